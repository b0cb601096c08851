/*
 * Shows the home screen: a list of feature modules, plus a sliding side panel holding settings and
 * links. onCreate runs findView, initData, initView, addListener and checkVersion in that order.
 * checkVersion posts an AES-encrypted JSON of the version code and package name, then decrypts the
 * reply. The reply goes through handler to the looper that handler was created on, where Gson
 * fills softDataEntity and showDialog may offer an update. Cache cleanup reports its counts
 * through myHandler, which drives a progress dialog. The three module lists are parallel: one
 * position in each describes the same module.
 */
package xxin.symeDor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.google.gson.Gson;
import com.symeDor.dialog.DialogX;
import com.symeDor.dialog.DialogXProgressUtil;
import com.symeDor.dialog.DialogXUtil;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import xxin.symeDor.R;
import xxin.symeDor.adapter.HomeRecyclerAdapter;
import xxin.symeDor.engine.GlideEngine;
import xxin.symeDor.entity.AppEntity;
import xxin.symeDor.entity.SoftDataEntity;
import xxin.symeDor.param.FilePath;
import xxin.symeDor.util.AESEncryptUtils;
import xxin.symeDor.util.AnimUtils;
import xxin.symeDor.util.ClientUtils;
import xxin.symeDor.util.FileUtils;
import xxin.symeDor.util.JqUtils;
import xxin.symeDor.util.OpenSystemUtils;
import xxin.symeDor.util.PhoneInfoUtils;
import xxin.symeDor.util.PictureSelectorUtils;
import xxin.symeDor.util.ToastUtils;
import xxin.symeDor.view.CircleImageView;

public class HomeActivity2 extends BaseActivity {
    private SlidingPaneLayout slidPane;
    private ImageButton side_button;
    /**
     * Set in onPanelOpened and cleared in onPanelClosed. onKeyDown reads it to decide whether Back
     * closes the panel. The close callback reads it so the button rotates back only after it was
     * rotated open.
     */
    private boolean isSidePanelOpened = false;
    private LinearLayout main_window;
    private CircleImageView header;
    private TextView soft_set;
    /**
     * Starts false, so the first click on soft_set shows the three settings entries and the next
     * click hides them again.
     */
    private boolean isSoftSet;
    private TextView clean_cache;
    private TextView set_hear;
    private TextView set_back;
    /**
     * Holds the most recently shown two-button dialog. Each button callback dismisses through this
     * field, so opening a new dialog replaces the reference the older callbacks would use.
     */
    private DialogX dialogX;
    private TextView about_we;
    private TextView soft_group;
    private TextView communication_group;
    /**
     * Same toggle pattern as isSoftSet, for the three "about" entries.
     */
    private boolean isAboutWe;
    private TextView official_website;
    private TextView share_friends;
    private LinearLayout back_layout;
    private TextView more_app;
    private TextView check_update;
    private HomeRecyclerAdapter homeRecyclerAdapter;
    /**
     * moduleName, moduleInfo and moduleClass are filled in the same order. Entry i in each list is
     * one module: names and info feed the adapter, and the class is started when row i is clicked.
     */
    private List<String> moduleName;
    private List<String> moduleInfo;
    private List<Class<? extends Activity>> moduleClass;
    private Gson gson;
    private AppEntity appEntity;
    private SoftDataEntity softDataEntity;
    private MyHandler myHandler;
    /**
     * SHOW_DIALOG and CLEAR_FOLDER are both 10001. They are checked by different handlers (handler
     * and myHandler), so the equal values never meet in one handleMessage.
     */
    private final int SHOW_DIALOG = 10001;
    private static final int CLEAR_FOLDER = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home2);
        // findView must run first because every later step touches the views. initData must
        // precede initView, which attaches homeRecyclerAdapter. checkVersion needs appEntity and
        // gson from initData.
        findView();
        initData();
        initView();
        addListener();
        checkVersion();
    }

    /**
     * Wires the side-panel entries. The group and update listeners read softDataEntity, which is
     * set only after the version reply has been handled in handler; until then they do nothing.
     */
    private void addListener() {
        soft_group.setOnClickListener(v -> {
            if (softDataEntity != null) {
                JqUtils.jumpQQGroup(softDataEntity.getGroup_no(), HomeActivity2.this);
            }
        });
        communication_group.setOnClickListener(v -> {
            // Uses a fixed group number, so this entry works before the server reply arrives,
            // unlike soft_group.
            JqUtils.jumpQQGroup("123456789", HomeActivity2.this);
        });
        official_website.setOnClickListener(v -> {
            String userMainPageUrl = "https://www.toolbox.example/QQxg/75.html";
            OpenSystemUtils.openBrowser(HomeActivity2.this, userMainPageUrl);
        });
        share_friends.setOnClickListener(v -> {
            JqUtils.shareText(HomeActivity2.this, "QQ万能工具箱，无需ROOT即可使用所有功能，下载链接：https://share.toolbox.example/iiH4709ej0ha");
        });
        more_app.setOnClickListener(v -> {
            String userMainPageUrl = "https://toolbox.example/soft";
            OpenSystemUtils.openBrowser(HomeActivity2.this, userMainPageUrl);
        });
        check_update.setOnClickListener(v -> {
            if (softDataEntity == null) {
                return;
            }
            if (softDataEntity.isDialog_update_control()) {
                checkVersion();
            } else {
                ToastUtils.show("暂无更新");
            }
        });
        soft_set.setOnClickListener(v -> {
            if (isSoftSet) {
                clean_cache.setVisibility(View.GONE);
                set_hear.setVisibility(View.GONE);
                set_back.setVisibility(View.GONE);
            } else {
                clean_cache.setVisibility(View.VISIBLE);
                set_hear.setVisibility(View.VISIBLE);
                set_back.setVisibility(View.VISIBLE);
            }
            isSoftSet = !isSoftSet;
        });
        // Confirm clears the cache folder. Each callback from FileUtils.clearFolder becomes a
        // message to myHandler, which shows the progress dialog on the looper captured in
        // initData.
        clean_cache.setOnClickListener(v -> {
            dialogX = DialogXUtil.showTwoButtonDialog(HomeActivity2.this, true, "确定要清理极Q工具箱的缓存文件吗", "  缓存文件清理之后还会产生，建议仅在卸载软件前清理（已经保存到相册的闪照不会清空）", "确定", "取消", confirmView -> {
                dialogX.dismiss();
                FileUtils.clearFolder(new File(FilePath.externalPathJq), (total, deleted, result) -> {
                    // arg1 carries the total and arg2 the deleted count. The result flag is not
                    // forwarded; the handler never sees it.
                    Message message = Message.obtain();
                    message.arg1 = total;
                    message.arg2 = deleted;
                    message.what = CLEAR_FOLDER;
                    myHandler.sendMessage(message);
                });
            }, cancelView -> dialogX.dismiss());
        });
        set_hear.setOnClickListener(v -> {
            dialogX = DialogXUtil.showTwoButtonDialog(HomeActivity2.this, true, "修改头像图片", " 可以选择一张图片作为头像或者恢复默认头像", "选择图片", "恢复默认", confirmView -> {
                dialogX.dismiss();
                headerImgChoose();
            }, cancelView -> {
                dialogX.dismiss();
                File file = new File(FilePath.softHeader);
                if (file.exists()) {
                    if (file.delete()) {
                        header.setImageDrawable(getDrawable(R.drawable.app_icon));
                    }
                }
            });
        });
        set_back.setOnClickListener(v -> {
            dialogX = DialogXUtil.showTwoButtonDialog(HomeActivity2.this, true, "修改软件背景", "  可以选择一张图片作为背景或者恢复默认背景", "选择图片", "恢复默认", confirmView -> {
                dialogX.dismiss();
                backImgChoose();
            }, cancelView -> {
                dialogX.dismiss();
                File file = new File(FilePath.softBack);
                if (file.exists()) {
                    if (file.delete()) {
                        back_layout.setBackground(null);
                    }
                }
            });
        });
        about_we.setOnClickListener(v -> {
            if (isAboutWe) {
                soft_group.setVisibility(View.GONE);
                communication_group.setVisibility(View.GONE);
                official_website.setVisibility(View.GONE);
            } else {
                soft_group.setVisibility(View.VISIBLE);
                communication_group.setVisibility(View.VISIBLE);
                official_website.setVisibility(View.VISIBLE);
            }
            isAboutWe = !isAboutWe;
        });
        side_button.setOnClickListener(v -> {
            slidPane.openPane();
        });
        //页面滑动监听
        slidPane.setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(@NonNull View panel, float slideOffset) {
                // Shrinks the main window as the panel opens: slideOffset 0 gives scale 1.0 and 1
                // gives 0.9. For example, half open (0.5) gives 1.0 - 0.05 = 0.95.
                float results = 1.0f - 0.1f * slideOffset;
                main_window.setScaleX(results);
                main_window.setScaleY(results);
            }

            @Override
            public void onPanelOpened(@NonNull View panel) {
                isSidePanelOpened = true;
                AnimUtils.viewRotateClockwise(HomeActivity2.this, side_button);
            }

            @Override
            public void onPanelClosed(@NonNull View panel) {
                // onPanelClosed can fire without a matching open. The flag makes sure the
                // counter-clockwise rotation only undoes an earlier clockwise one.
                if (isSidePanelOpened) {
                    isSidePanelOpened = false;
                    AnimUtils.viewRotateCounterclockwise(HomeActivity2.this, side_button);
                }
            }
        });
    }

    /**
     * The crop and compress engines both target FilePath.softHeader. onResult therefore ignores
     * the returned list and reloads the bitmap from that fixed path.
     */
    private void headerImgChoose() {
        PictureSelector.create(HomeActivity2.this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setCropEngine(new PictureSelectorUtils.MyCropEngine(HomeActivity2.this, FilePath.softHeader, true))
                .setImageSpanCount(4)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .isDirectReturnSingle(true)
                .isPreviewAudio(false)
                .isPreviewImage(true)
                .isPreviewVideo(false)
                .isGif(false)
                .isWebp(false)
                .isBmp(false)
                .isDisplayCamera(true)
                .setSelectorUIStyle(PictureSelectorUtils.myStyle(HomeActivity2.this))
                .setCompressEngine(new PictureSelectorUtils.MyCompressFileEngine(FilePath.softHeader))
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        Bitmap pathBitmap = FileUtils.getPathBitmap(FilePath.softHeader);
                        header.setImageBitmap(pathBitmap);
                    }

                    @Override
                    public void onCancel() {
                        Log.d("TAG", "onCancel: 没有选择图片");
                    }
                });
    }

    /**
     * Same flow as headerImgChoose, but writes to FilePath.softBack and shows the result as the
     * back_layout background instead of the header image.
     */
    private void backImgChoose() {
        PictureSelector.create(HomeActivity2.this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setImageSpanCount(4)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .isDirectReturnSingle(true)
                .isPreviewAudio(false)
                .isPreviewImage(true)
                .isPreviewVideo(false)
                .isGif(false)
                .isWebp(false)
                .isBmp(false)
                .isDisplayCamera(true)
                .setCropEngine(new PictureSelectorUtils.MyCropEngine(HomeActivity2.this, FilePath.softBack, false))
                .setCompressEngine(new PictureSelectorUtils.MyCompressFileEngine(FilePath.softBack))
                .setSelectorUIStyle(PictureSelectorUtils.myStyle(HomeActivity2.this))
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // Reads the processed image from the fixed path rather than from the
                        // result list. Whatever the engines wrote there is what is shown.
                        Bitmap pathBitmap = FileUtils.getPathBitmap(FilePath.softBack);
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), pathBitmap);
                        back_layout.setBackground(drawable);
                    }

                    @Override
                    public void onCancel() {
                        Log.d("TAG", "onCancel: 没有选择图片");
                    }
                });
    }

    private void initView() {
        setBack(back_layout);
        // A custom header is applied only when the saved file exists; otherwise the layout's
        // default image stays.
        if (new File(FilePath.softHeader).exists()) {
            Bitmap pathBitmap = FileUtils.getPathBitmap(FilePath.softHeader);
            header.setImageBitmap(pathBitmap);
        }
        // Sets a 200-pixel parallax shift for the panel. The transparent fade colour stops the
        // main content from being tinted while the panel is open.
        slidPane.setParallaxDistance(200);
        slidPane.setSliderFadeColor(Color.TRANSPARENT);
        RecyclerView recycler = findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recycler.setAdapter(homeRecyclerAdapter);
        recycler.setLayoutManager(linearLayoutManager);
        homeRecyclerAdapter.setItemClick((position -> {
            // The bounds check keeps a row without a matching class from throwing. With the twelve
            // classes added, positions 0 to 11 open activities and any higher position only shows
            // a toast.
            if (position < moduleClass.size()) {
                startActivity(new Intent(HomeActivity2.this, moduleClass.get(position)));
            } else {
                ToastUtils.show("没有添加这个页面^_^");
            }
        }));
    }

    private void initData() {
        // onCreate runs on the main thread, so myHandler handles cleanup messages on the UI
        // looper.
        myHandler = new MyHandler(Looper.myLooper());
        appEntity = new AppEntity();
        gson = new Gson();
        moduleName = new ArrayList<>();
        moduleInfo = new ArrayList<>();
        moduleClass = new ArrayList<>();
        addModuleName();
        addModuleInfo();
        addModuleClass();
        // Built only after the add methods have run, so the adapter receives the filled lists.
        homeRecyclerAdapter = new HomeRecyclerAdapter(moduleName, moduleInfo, HomeActivity2.this);
    }

    /**
     * Order must match addModuleName and addModuleInfo. For example, index 6 is IntimacyActivity,
     * which lines up with R.string.intimacy and R.string.intimacyInfo.
     */
    private void addModuleClass() {
        moduleClass.add(TranActivity.class);
        moduleClass.add(SquareActivity.class);
        moduleClass.add(VideoActivity.class);
        moduleClass.add(FlashActivity.class);
        moduleClass.add(VoiceActivity.class);
        moduleClass.add(DiyActivity.class);
        moduleClass.add(IntimacyActivity.class);
        moduleClass.add(ForceActivity.class);
        moduleClass.add(GroupNickActivity.class);
        moduleClass.add(PraiseActivity.class);
        moduleClass.add(CareActivity.class);
        moduleClass.add(ModelActivity.class);
    }

    private void addModuleInfo() {
        moduleInfo.add(getString(R.string.transparentAvatarInfo));
        moduleInfo.add(getString(R.string.squareAvatarInfo));
        moduleInfo.add(getString(R.string.videoAvatarInfo));
        moduleInfo.add(getString(R.string.flashPhotoInfo));
        moduleInfo.add(getString(R.string.voiceChangeInfo));
        moduleInfo.add(getString(R.string.diyBubbleInfo));
        moduleInfo.add(getString(R.string.intimacyInfo));
        moduleInfo.add(getString(R.string.forcedChatInfo));
        moduleInfo.add(getString(R.string.groupNickNameInfo));
        moduleInfo.add(getString(R.string.PraiseInfo));
        moduleInfo.add(getString(R.string.SpecialCareInfo));
        moduleInfo.add(getString(R.string.ModelSetInfo));
    }

    private void addModuleName() {
        moduleName.add(getString(R.string.transparentAvatar));
        moduleName.add(getString(R.string.squareAvatar));
        moduleName.add(getString(R.string.videoAvatar));
        moduleName.add(getString(R.string.flashPhoto));
        moduleName.add(getString(R.string.voiceChange));
        moduleName.add(getString(R.string.diyBubble));
        moduleName.add(getString(R.string.intimacy));
        moduleName.add(getString(R.string.forcedChat));
        moduleName.add(getString(R.string.groupNickName));
        moduleName.add(getString(R.string.Praise));
        moduleName.add(getString(R.string.SpecialCare));
        moduleName.add(getString(R.string.ModelSet));
    }

    private void findView() {
        side_button = findViewById(R.id.side_button);
        main_window = findViewById(R.id.main_window);
        slidPane = findViewById(R.id.slidPane);
        header = findViewById(R.id.header);
        soft_set = findViewById(R.id.soft_set);
        clean_cache = findViewById(R.id.clean_cache);
        set_hear = findViewById(R.id.set_hear);
        set_back = findViewById(R.id.set_back);
        about_we = findViewById(R.id.about_we);
        soft_group = findViewById(R.id.soft_group);
        communication_group = findViewById(R.id.communication_group);
        official_website = findViewById(R.id.official_website);
        share_friends = findViewById(R.id.share_friends);
        back_layout = findViewById(R.id.back_layout);
        more_app = findViewById(R.id.more_app);
        check_update = findViewById(R.id.check_update);
    }

    /**
     * Called from onCreate and again from the check-update entry, so every call rebuilds the
     * request from the current package info.
     */
    private void checkVersion() {
        // The numeric package version code is sent as a string.
        appEntity.setVersion(String.valueOf(PhoneInfoUtils.getPackageCode(this)));
        appEntity.setPackageName(getPackageName());
        // 将数据转化成JSON串
        String json = gson.toJson(appEntity);
        // AESEncryptUtils uses the same key string here as in decrypt below, so the request and
        // the reply must both use that key.
        String encrypt = AESEncryptUtils.encrypt(json, "YOUR_AES_KEY_16B");
        // Only the content-type label changes here; the body is the encrypted text as produced.
        MediaType mediaType = MediaType.parse("text/x-markdown; charset=utf-8");
        RequestBody body = RequestBody.create(encrypt, mediaType);
        ClientUtils.getInstance()
                .url("https://software.toolbox.example/check/parseInfo")
                .post(body, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure finishes the home activity after the toast, not just
                        // the check.
                        ToastUtils.show("请求失败", HomeActivity2.this);
                        finish();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        ResponseBody body = response.body();
                        // Requires both a 2xx status and a body. In every other case the response
                        // is closed and the activity finishes, the same as a network failure.
                        if (response.isSuccessful() && body != null) {
                            // body.string() reads the whole reply and closes the body. The
                            // decrypted text is then passed in a Message, so parsing and the
                            // dialog run on handler's looper rather than in the callback.
                            String decrypt = AESEncryptUtils.decrypt(body.string(), "YOUR_AES_KEY_16B");
                            Message message = Message.obtain();
                            message.what = SHOW_DIALOG;
                            message.obj = decrypt;
                            handler.sendMessage(message);
                        } else {
                            response.close();
                            ToastUtils.show("请求失败", HomeActivity2.this);
                            finish();
                        }
                    }
                });
    }

    /**
     * Created while the activity is being constructed, bound to that thread's looper. It handles
     * only SHOW_DIALOG.
     */
    private final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == SHOW_DIALOG) {
                Log.d("TAG", "handleMessage: " + msg.obj);
                // Assigning softDataEntity here is what enables the soft_group and check_update
                // listeners, which do nothing while it is null.
                softDataEntity = gson.fromJson((String) msg.obj, SoftDataEntity.class);
                showDialog();
            }
        }
    };

    private void showDialog() {
        String group_no = softDataEntity.getGroup_no();
        boolean dialog_update_control = softDataEntity.isDialog_update_control();
        boolean forced_update = softDataEntity.isForced_update();
        String dialog_update_link = softDataEntity.getDialog_update_link();
        String dialog_update_title = softDataEntity.getDialog_update_title();
        String dialog_update_content = softDataEntity.getDialog_update_content();
        // No dialog at all unless dialog_update_control is true. The first button opens the link
        // without dismissing, so the dialog stays up.
        if (dialog_update_control) {
            // forced_update flips three things: the flag argument (!forced_update), the second
            // label ("更多软件" vs "暂不更新"), and that button's action. For example, forced_update true
            // passes false, shows "更多软件", and its click jumps to group_no without dismissing.
            dialogX = DialogXUtil.showTwoButtonDialog(HomeActivity2.this, !forced_update,
                    dialog_update_title, dialog_update_content, "立即下载", forced_update ? "更多软件" : "暂不更新",
                    view -> {
                        OpenSystemUtils.openBrowser(HomeActivity2.this, dialog_update_link);
                    }, view -> {
                        if (forced_update) {
                            JqUtils.jumpQQGroup(group_no, HomeActivity2.this);
                        } else {
                            dialogX.dismiss();
                        }
                    });
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the panel is open, Back only closes it and returns false. Otherwise the default
        // Back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && isSidePanelOpened) {
            slidPane.closePane(); // 关闭SlidingPaneLayout
            return false; // 屏蔽掉默认的返回事件
        } else {
            return super.onKeyDown(keyCode, event); // 恢复默认的返回事件
        }
    }

    /**
     * Receives cleanup progress. Each message refreshes the progress dialog with total/deleted.
     * The dialog callback then removes the emptied root folder.
     */
    private class MyHandler extends Handler {
        public MyHandler(@Nullable Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Every message reopens the progress dialog with total and deleted. Its completion
            // callback deletes the root folder, which succeeds only if the folder is now empty. On
            // success it toasts and finishes; if the delete fails because the folder is absent, it
            // reports no cache; if the folder still exists, nothing is shown.
            if (msg.what == CLEAR_FOLDER) {
                int total = msg.arg1;
                int deleted = msg.arg2;
                DialogXProgressUtil.showProgressDialog(HomeActivity2.this, total, deleted, "正在清理缓存文件", (dialog, progressBar, remainValue, totalValue) -> {
                    dialog.dismiss();
                    File externalCacheDir = new File(FilePath.externalPathJq);
                    if (externalCacheDir.delete()) {
                        ToastUtils.show("缓存清理完毕");
                        finish();
                    } else if (!externalCacheDir.exists()) {
                        ToastUtils.show("没有缓存文件");
                    }
                });
            }
        }
    }
}
