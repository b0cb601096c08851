/*
 * Manages a local library of voice clips, stored as category folders of audio files under
 * FilePath.jQVoicePath. From this library the user can download zipped packs, import, rename,
 * move, delete and play clips, and copy a chosen clip over the newest recording in the bound
 * account's dated voice folder through a float window. Disk, network and conversion work runs on
 * plain threads or OkHttp callbacks, which post Message codes to MyHandler on the main looper; the
 * handler closes dialogs, shows progress and refreshes the lists. voiceCateEntities is the one
 * model read by both list adapters and by every worker thread. Startup flows through
 * requestPermission, initBindQQ, showBindQQ, checkVoicePack, initVoiceListData and finally
 * showVoiceList.
 */
package xxin.symeDor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symeDor.dialog.DialogX;
import com.symeDor.dialog.DialogXProgressUtil;
import com.symeDor.dialog.DialogXUtil;
import com.symeDor.fileselect.FileSelect;
import com.symeDor.silkdecode.SilkUtils;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import xxin.symeDor.JqApplication;
import xxin.symeDor.R;
import xxin.symeDor.adapter.FileImportAdapter;
import xxin.symeDor.adapter.VoiceDownloadAdapter;
import xxin.symeDor.adapter.VoiceExpandableAdapter;
import xxin.symeDor.adapter.VoiceWindowExpandableAdapter;
import xxin.symeDor.entity.VoiceCateEntity;
import xxin.symeDor.entity.VoiceChildEntity;
import xxin.symeDor.param.FilePath;
import xxin.symeDor.param.RequestCode;
import xxin.symeDor.service.FloatWindowService;
import xxin.symeDor.util.AnimUtils;
import xxin.symeDor.util.ClientUtils;
import xxin.symeDor.util.DateUtils;
import xxin.symeDor.util.DocumentFileUtils;
import xxin.symeDor.util.FileUtils;
import xxin.symeDor.util.OpenSystemUtils;
import xxin.symeDor.util.PermissionUtils;
import xxin.symeDor.util.PhoneInfoUtils;
import xxin.symeDor.util.SharedUtils;
import xxin.symeDor.util.StreamUtils;
import xxin.symeDor.util.StringUtils;
import xxin.symeDor.util.ToastUtils;
import xxin.symeDor.util.ZipUtils;
import xxin.symeDor.view.PinnedHeaderExpandableListView;

/**
 * The adapter calls childCheck and groupCheck when a row's select icon is tapped in batch mode.
 * Both update the shared selection count and the select-all label kept by this activity.
 */
public class VoiceActivity extends BaseActivity implements VoiceExpandableAdapter.OnChildCheck, VoiceExpandableAdapter.OnGroupCheck {
    /**
     * Handler message codes; they must stay distinct.
     */
    private final int VOICE_BATCH_MOVE = 10008;
    private final int REPLACE_VOICE_FAIL = 10012;
    private final int VOICE_BATCH_DELETE = 10006;
    private final int VOICE_UNZIP_SUCCESS = 10005;
    private final int INIT_VOICE_LIST_DATA = 10009;
    private final int REPLACE_VOICE_SUCCESS = 10011;
    private final int INIT_BATCH_DELETE_DATA = 10010;
    private final int VOICE_BATCH_DELETE_CATE = 10007;
    private final int VOICE_LIST_DOWNLOAD_FAIL = 10004;
    private final int VOICE_LIST_DOWNLOAD_SUCCESS = 10003;
    private final int VOICE_LIST_DOWNLOAD_LIST_FAIL = 10002;
    private final int VOICE_LIST_DOWNLOAD_LIST_SUCCESS = 10001;
    private final int VOICE_CONVERT_SUCCESS = 10013;
    private final int VOICE_CONVERT_FAIL = 10014;

    private TextView bindQQ;
    private TextView notSaveVoice;
    private TextView titleText;
    private PinnedHeaderExpandableListView expandableList;
    private VoiceExpandableAdapter voiceExpandableAdapter;
    private VoiceWindowExpandableAdapter voiceWindowExpandableAdapter;
    /**
     * Filled on an OkHttp callback thread by initVoiceDownloadListData and read on the main thread
     * only after VOICE_LIST_DOWNLOAD_LIST_SUCCESS arrives. The download dialog uses its indices as
     * item positions.
     */
    private String[] voiceDownloadUrlArr;
    private MyHandler myHandler;
    /**
     * Category folders found by the last initVoiceListData. showOrHideTip reads it to choose
     * between the empty tip and the list, and the download dialog reads it to spot a pack whose
     * name already exists.
     */
    private File[] voiceCateArr;
    /**
     * Zip being written by downloadVoicePack. unVoicePack later extracts the same file, so it must
     * not be replaced between the last progress message and the unzip.
     */
    private File downloadVoiceFile;
    private File jQVoiceFolder;
    private String userQQ;
    private Button downloadVoice;
    private Button operationMode;
    private Button visitCourse;
    private Button checkAll;
    private Button delete;
    private Button cancelOperationMode;
    private Button importVoice;
    private Button startVoice;
    private Button move;
    private Button newCate;
    private LinearLayout optionGroup1;
    private LinearLayout optionGroup2;
    private DialogX dialogX;
    /**
     * Running total of voice files across all categories. It rises on load and import, falls on
     * successful delete, and is compared with the adapter's checked count to decide whether
     * select-all should read as check or clear.
     */
    public static int voiceNum;
    private DocumentFileUtils documentFileUtils;
    private LinearLayout back_layout;
    private List<VoiceCateEntity> voiceCateEntities;
    /**
     * Mirrors whether the float window service was started from this screen. The start button and
     * the window's close button both flip or reset it.
     */
    private boolean isStartWindow;
    /**
     * Stays false until initTencentVoiceDir's worker has found the target folder and its newest
     * file. startReplaceVoice refuses to run while it is false, and rebinding the account clears
     * it again.
     */
    private boolean isInitSuccessTencentVoiceDir;
    /**
     * Allows one replacement at a time. replaceVoice raises it before starting its thread, and
     * MyHandler lowers it on REPLACE_VOICE_SUCCESS or REPLACE_VOICE_FAIL.
     */
    private boolean isStartReplace;
    /**
     * Plain File view of the target folder, used below API 30. documentVoiceFolder is the
     * document-tree view used from API 30 on.
     */
    private File voiceFolder;
    private DocumentFile documentVoiceFolder;
    /**
     * Name of the newest file seen at the last scan or replaced at the last swap. If the newest
     * file still has this name, nothing new has been recorded, and replacement is refused.
     */
    private File lastVoiceFile;
    private DocumentFile lastDocumentVoiceFile;
    /**
     * Built in showBindQQ from the bound account number and the current month and day, so it
     * points at one day's folder and must be rebuilt when the account changes.
     */
    private String tencentVoicePath;
    /**
     * One player for the whole screen. It is created in initData, reset before every clip in
     * initMediaPlay, and released in onDestroy.
     */
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData has to run first: requestPermission uses documentFileUtils, and the workers
        // post to myHandler. findView must also come before initView and addListener, which touch
        // the view fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice);
        //初始化数据
        initData();
        //实例化组件
        findView();
        //初始化视图
        initView();
        //申请权限
        requestPermission();
        //添加监听
        addListener();
    }

    //播放音乐需要的操作, 准备失败时返回false
    private boolean initMediaPlay(String musicPath) {
        try {
            // reset returns the player to its idle state from any earlier play, which
            // setDataSource needs. prepare is synchronous, so the clip is loaded before this
            // method returns true.
            mediaPlayer.reset();
            //设置播放的音频文件的路径
            mediaPlayer.setDataSource(musicPath);
            //播放前的准备工作
            mediaPlayer.prepare();

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    //开始播放音乐
    private void playMusic(String musicPath) {
        // start is called only after a successful prepare. On an IOException the player stays idle
        // and nothing plays.
        if (initMediaPlay(musicPath)) {
            mediaPlayer.start();
        }
    }

    //开始播放音乐
    private void playSilkMusic(final String musicPath) {
        // Every silk clip is converted into this same single cache file. The previous result is
        // deleted before the next conversion writes to it.
        FileUtils.deleteFile(FilePath.jQVoiceSilkCache);
        // This loading dialog is closed by MyHandler on VOICE_CONVERT_SUCCESS or
        // VOICE_CONVERT_FAIL. On success the handler then plays the cache file on the main thread.
        dialogX = DialogXUtil.showLoadingDialog(this, "正在转换silk文件");
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The conversion blocks, so it runs on this worker thread. Only its boolean result
                // crosses back, as one of two message codes.
                if (SilkUtils.convertSilkToMp3(VoiceActivity.this, musicPath, FilePath.jQVoiceSilkCache, 44100)) {
                    myHandler.sendEmptyMessage(VOICE_CONVERT_SUCCESS);
                } else {
                    myHandler.sendEmptyMessage(VOICE_CONVERT_FAIL);
                }
            }
        }.start();
    }

    //停止播放音乐
    private void stopMusic() {
        mediaPlayer.stop();
    }

    //导入语音到选定好的分类
    private void importVoice(final File... files) {
        // The user first picks a destination category in the grid dialog. Each selected file is
        // then copied into that folder under its own name. A successful copy raises voiceNum and
        // inserts the clip at index 0 of that group. A failed copy shows a toast naming the file.
        // The dialog is closed and the final toast shown after the loop, whatever the per-file
        // results.
        showVoiceCateListDialog((position, importCate) -> {
            for (File file : files) {
                // For example, a.mp3 imported into category folder .../funny becomes
                // .../funny/a.mp3. A file of that name already in the folder is passed to
                // FileUtils.copyFile as the target.
                File newFile = new File(importCate.getPath() + "/" + file.getName());
                if (FileUtils.copyFile(file, newFile, false, false)) {
                    voiceNum++;
                    voiceExpandableAdapter.addChildItem(position, 0, newFile);
                    notifyVoiceFloatWindowListData();
                } else {
                    ToastUtils.show(file.getName() + "导入失败");
                }
            }
            dialogX.dismiss();
            ToastUtils.show("导入成功");
        }, "请选择要导入的分类");
    }

    /**
     * Shared by import and move. The caller's listener receives the tapped position and category.
     * The dialog is stored in dialogX so that listener can dismiss it.
     */
    private void showVoiceCateListDialog(FileImportAdapter.OnRecyclerItemClickListener onChildClickListener, String tipText) {
        @SuppressLint("InflateParams") View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_list, null, false);
        TextView dialogTitle = inflate.findViewById(R.id.dialog_title);
        RecyclerView recyclerView = inflate.findViewById(R.id.recyclerView);
        dialogTitle.setText(tipText);
        // Three columns of categories, scrolling vertically, built from voiceCateEntities as it
        // stands when the dialog opens.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        FileImportAdapter fileImportAdapter = new FileImportAdapter(this, voiceCateEntities);
        fileImportAdapter.setOnRecyclerItemClickListener(onChildClickListener);
        recyclerView.setAdapter(fileImportAdapter);
        recyclerView.setLayoutManager(gridLayoutManager);
        dialogX = new DialogX(this).setView(inflate).setCancel(true);
        WindowManager.LayoutParams lp = dialogX.getWindow().getAttributes();
        // Integer division runs first, so a 2400 px tall display gives 2400 / 3 * 2 = 1600 px. The
        // attributes object is changed before show.
        lp.height = getResources().getDisplayMetrics().heightPixels / 3 * 2;
        dialogX.show();
    }

    //按钮的监听
    private void addListener() {
        //换绑QQ
        bindQQ.setOnClickListener(v -> dialogX = DialogXUtil.showEditButtonDialog(VoiceActivity.this,
                "换绑QQ",
                userQQ, "输入QQ",
                "确定",
                InputType.TYPE_CLASS_NUMBER, false, editText -> {
                    // The same rule as in initBindQQ applies: empty input is rejected, and only 5
                    // to 10 characters are accepted. For example, 12345 binds, while 1234 or an
                    // 11-digit entry shows the format toast.
                    userQQ = editText.getText().toString();
                    if (TextUtils.isEmpty(userQQ)) {
                        ToastUtils.show("QQ不可为空");

                    } else if (userQQ.length() >= 5 && userQQ.length() <= 10) {
                        // Clearing the flag blocks replacement while showBindQQ rescans the new
                        // account's folder on a worker thread. The worker sets the flag again when
                        // it finishes.
                        isInitSuccessTencentVoiceDir = false;
                        dialogX.dismiss();
                        SharedUtils.putString(VoiceActivity.this, "bindQQ", userQQ);
                        ToastUtils.show("绑定成功");
                        showBindQQ();
                    } else {
                        ToastUtils.show("QQ格式错误");
                    }
                }));

        //下载语音列表弹窗
        downloadVoice.setOnClickListener(v -> initVoiceDownloadListData());
        //进入多选模式
        operationMode.setOnClickListener(v -> {
            // Acts only outside batch mode and once a list is shown. It swaps the normal button row
            // for the batch row.
            if (voiceExpandableAdapter != null && !voiceExpandableAdapter.isBatchModel()) {
                voiceExpandableAdapter.setBatchModel(true);
                optionGroup1.setVisibility(View.GONE);
                optionGroup2.setVisibility(View.VISIBLE);
                // Visibility is switched first, so the animations play on rows already in their
                // final state.
                AnimUtils.viewLeftOut(this, optionGroup1);
                AnimUtils.viewRightIn(this, optionGroup2);
            }
        });
        //访问教程
        visitCourse.setOnClickListener(v -> OpenSystemUtils.openBrowser(this, "https://www.voicepack.example/cyrj/80.html"));
        //导入自定义语音
        importVoice.setOnClickListener(v -> {
            // Only these extensions show in the picker. Silk clips are recognised later by their
            // header bytes, not by extension.
            List<String> filters = new ArrayList<>();
            filters.add("mp3");
            filters.add("slk");
            filters.add("silk");
            filters.add("aac");
            filters.add("m4a");
            filters.add("wav");
            filters.add("amr");
            // The picker starts at external storage and allows several files. Its list is turned
            // into an array for importVoice's varargs.
            FileSelect.create(VoiceActivity.this)
                    .rootDir(new File(FilePath.externalPath))
                    .setFiletypes(filters)
                    .setBackgroundImg(FileUtils.getPathDrawable(this, FilePath.softBack))
                    .setStatusBar(R.color.blue_light)
                    .setStatusBarTextColor(true)
                    .setShowBack(true)
                    .setTitleText("选择文件")
                    .setTitleTextColor(R.color.black)
                    .setSingleChoice(false)
                    .setFileSelectedListener(files -> importVoice(files.toArray(new File[0]))).start();
        });

        //全选或者取消全选
        checkAll.setOnClickListener(v -> {
            // This acts only in batch mode. When every voice is checked, for example 12 of 12, it
            // clears all checks; otherwise it checks all. The label always shows the action the
            // next tap will take.
            if (voiceExpandableAdapter.isBatchModel()) {
                if (voiceNum == voiceExpandableAdapter.getCheckChildNum()) {
                    voiceExpandableAdapter.checkNotAll();
                    checkAll.setText(getResources().getString(R.string.checkAll));
                } else {
                    voiceExpandableAdapter.checkAll();
                    checkAll.setText(getResources().getString(R.string.clearCheckAll));
                }
            }
        });
        //取消多选模式
        cancelOperationMode.setOnClickListener(v -> {
            // Leaving batch mode also clears every check, so a later batch session starts with
            // nothing selected and the label reads check-all.
            if (voiceExpandableAdapter.isBatchModel()) {
                voiceExpandableAdapter.setBatchModel(false);
                voiceExpandableAdapter.checkNotAll();
                checkAll.setText(getResources().getString(R.string.checkAll));
                optionGroup1.setVisibility(View.VISIBLE);
                optionGroup2.setVisibility(View.GONE);
                AnimUtils.viewRightOut(this, optionGroup2);
                AnimUtils.viewLeftIn(this, optionGroup1);
            }
        });
        //批量删除
        delete.setOnClickListener(v -> {
            // A category alone or a voice alone is enough to enable delete. The confirm text
            // quotes both counts, and confirming hands off to initBatchDeleteData, which closes
            // this dialog first.
            if (voiceExpandableAdapter.getCheckChildNum() == 0 && voiceExpandableAdapter.getCheckGroupNum() == 0) {
                ToastUtils.show("请先选中要删除的文件或分类");
            } else {
                dialogX = DialogXUtil.showTwoButtonDialog(VoiceActivity.this, true, "温馨提示",
                        "  确定要删除此 " + voiceExpandableAdapter.getCheckGroupNum() + " 个分类和 " + voiceExpandableAdapter.getCheckChildNum() + " 个语音文件吗，删除后将无法恢复",
                        "确定", "取消", view -> initBatchDeleteData(), view -> dialogX.dismiss());
            }
        });
        //启动变音窗口
        startVoice.setOnClickListener(v -> {
            // Without overlay permission the toggle is left unchanged and the permission is
            // requested.
            if (PermissionUtils.isFloatWindow(VoiceActivity.this)) {
                if (isStartWindow) {
                    startVoice.setText("开始变音");
                    stopVoiceWindow();
                } else {
                    startVoice.setText("停止变音");
                    startVoiceWindow();
                }
                // The flag changes only in the branch that really started or stopped the service.
                isStartWindow = !isStartWindow;
            } else {
                dialogX = DialogXUtil.showButtonDialog(VoiceActivity.this,
                        "即将申请悬浮窗权限",
                        "  用于显示一个替换语音的窗口", false,
                        "我知道了", view -> PermissionUtils.requestFloatWindow(VoiceActivity.this, RequestCode.FLOAT_WINDOW));
            }
        });

        //批量移动
        move.setOnClickListener(v -> {
            // Only checked voices are moved. Checked categories with no checked voices give the
            // same toast as an empty selection.
            if (voiceExpandableAdapter.getCheckChildNum() != 0) {
                showVoiceCateListDialog((importPosition, moveCateFolder) -> {
                    dialogX.dismiss();
                    startBatchMove(importPosition, moveCateFolder);
                }, "请选择要导入哪个分类中");
            } else {
                ToastUtils.show("请先选中要移动的文件");
            }
        });

        //创建新分类
        newCate.setOnClickListener(v -> dialogX = DialogXUtil.showEditTwoButtonDialog(VoiceActivity.this,
                "创建新分类",
                "",
                "请输入分类名",
                "确定",
                "取消",
                InputType.TYPE_CLASS_TEXT,
                true, this::createNewCate, editText -> dialogX.dismiss()));

    }

    /**
     * An empty name shows a toast and leaves the dialog open. Otherwise the dialog closes and the
     * folder jQVoicePath + title is created. On success a category with an empty child list is
     * added at the end of the model, and both lists are refreshed.
     */
    private void createNewCate(EditText editText) {
        String title = editText.getText().toString();
        if (!TextUtils.isEmpty(title)) {
            dialogX.dismiss();
            File newCate = new File(FilePath.jQVoicePath + title);
            if (FileUtils.createFolder(newCate.getPath())) {
                VoiceCateEntity voiceCateEntity = new VoiceCateEntity();
                voiceCateEntity.setCateFile(newCate);
                voiceCateEntity.setVoiceChildEntities(new ArrayList<>());
                voiceCateEntity.setName(newCate.getName());
                voiceCateEntities.add(voiceCateEntity);
                voiceExpandableAdapter.notifyList(voiceCateEntities);
                notifyVoiceFloatWindowListData();
                ToastUtils.show("创建成功");
            } else {
                ToastUtils.show("创建失败");
            }
        } else {
            ToastUtils.show("分类名不可为空");
        }
    }

    //批量移动文件
    private void startBatchMove(final int importPosition, final File moveCateFolder) {
        // Runs off the main thread and rewrites voiceCateEntities in place. Each checked voice is
        // copied into the destination folder, its entity is repointed to the new file and moved to
        // the head of the destination list, and then it is removed from its source list.
        new Thread() {
            @Override
            public void run() {
                super.run();
                int currentNum = 0;
                // Voices already moved sit at the front of the destination list; they are not
                // visited again there.
                int movedNum = 0;
                outer:
                for (VoiceCateEntity voiceCateEntity : voiceCateEntities) {
                    List<VoiceChildEntity> voiceChildEntities = voiceCateEntity.getVoiceChildEntities();
                    // The index runs backwards, so remove(x) never shifts an unvisited child. For
                    // the destination category, the lower bound movedNum skips the entities just
                    // inserted at its front.
                    for (int x = voiceChildEntities.size() - 1; x >= (voiceCateEntity == voiceCateEntities.get(importPosition) ? movedNum : 0); x--) {
                        VoiceChildEntity voiceChildEntity = voiceChildEntities.get(x);
                        if (voiceChildEntity.isChecked()) {
                            File childFile = voiceChildEntity.getVoiceFile();
                            // The target keeps the clip's name inside the destination folder. When
                            // it equals the current path, the clip is already there: it is counted
                            // but not copied.
                            File file = new File(moveCateFolder.getPath() + "/" + childFile.getName());
                            //判断是否同一个文件夹 如果同一个就直接跳过
                            if (!childFile.getPath().equals(file.getPath())) {
                                if (FileUtils.copyFile(childFile, file, true, true)) {
                                    //把新的Child实体类添加到移动到的list然后移除原来list中的实体类
                                    voiceChildEntity.setVoiceFile(file);
                                    voiceCateEntities.get(importPosition).getVoiceChildEntities().add(0, voiceChildEntity);
                                    voiceChildEntities.remove(x);
                                    movedNum++;
                                }
                            }

                            // One progress message goes out per checked voice visited, whether or
                            // not it moved. arg1 is the live checked count and arg2 is how many
                            // have been visited, so MyHandler refreshes the lists when the two
                            // meet.
                            Message message = Message.obtain();
                            message.what = VOICE_BATCH_MOVE;
                            message.arg1 = voiceExpandableAdapter.getCheckChildNum();
                            currentNum++;
                            message.arg2 = currentNum;
                            message.obj = "正在移动文件";
                            message.sendingUid = importPosition;
                            myHandler.sendMessage(message);
                            // Stops as soon as every checked voice is visited. For example, with 3
                            // checked, the third visit breaks both loops without scanning the
                            // remaining categories.
                            if (currentNum == voiceExpandableAdapter.getCheckChildNum()) {
                                break outer;
                            }
                        }
                    }
                }
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a grant, requestPermission runs again to move on to the next missing permission or
        // to binding. The tree grant is saved first: isPermission reads the saved grants.
        if (requestCode == RequestCode.QQ_ADD_DATA) {
            documentFileUtils.savePermission(requestCode, data);
        }
        if (requestCode == RequestCode.QQ_ADD_DATA && documentFileUtils.isPermission()) {
            dialogX.dismiss();
            ToastUtils.show("权限请求成功");
            requestPermission();
        } else if (requestCode == RequestCode.FLOAT_WINDOW && PermissionUtils.isFloatWindow(this)) {
            dialogX.dismiss();
            ToastUtils.show("权限请求成功");
            requestPermission();
        } else if (requestCode == RequestCode.FLOAT_WINDOW) {
            ToastUtils.show("权限请求失败");
        }
    }

    //通知语音悬浮窗数据改变
    private void notifyVoiceFloatWindowListData() {
        // The float adapter exists only after startVoiceWindow has run once. Before that, changes
        // to the model need no second refresh.
        if (voiceWindowExpandableAdapter != null) {
            voiceWindowExpandableAdapter.notifyDataSetChanged();
        }
    }

    //启动变音窗口
    private void startVoiceWindow() {
        // Builds the window view here and hands it to the application object. FloatWindowService,
        // started at the end, takes it from there.
        @SuppressLint("InflateParams") View voiceWindow = LayoutInflater.from(this).inflate(R.layout.float_window_voice, null);
        voiceWindow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        PinnedHeaderExpandableListView expandableList = voiceWindow.findViewById(R.id.expandableList);
        ViewGroup.LayoutParams params = expandableList.getLayoutParams();
        // The list is sized from the screen: on a 1080 x 2400 display it gets 1080 * 2 / 3 = 720
        // px wide and 2400 / 3 = 800 px tall.
        params.width = PhoneInfoUtils.getScreenWidthPixel(this) * 2 / 3;
        params.height = PhoneInfoUtils.getScreenHeightPixel(this) / 3;
        ImageView appIcon = voiceWindow.findViewById(R.id.appIcon);
        LinearLayout buttonGroup = voiceWindow.findViewById(R.id.buttonGroup);
        TextView floatTitle = voiceWindow.findViewById(R.id.floatTitle);
        Button windowCloseButton = voiceWindow.findViewById(R.id.closeFloatWindow);
        Button miniListButton = voiceWindow.findViewById(R.id.miniList);
        // The float list is bound before the view is handed over, so it already holds
        // voiceCateEntities when shown.
        initFloatVoiceList(expandableList);
        //把布局传到service进行显示
        JqApplication.getInstance().setFloatWindow(voiceWindow, appIcon, () -> {
            windowCloseButton.setOnClickListener(v -> {
                startVoice.setText("开始变音");
                stopVoiceWindow();
                isStartWindow = false;

            });
            //缩小语音列表按钮事件
            miniListButton.setOnClickListener(v -> {
                // Minimising hides everything but the app icon. Tapping the icon shows the title,
                // buttons and list again.
                buttonGroup.setVisibility(View.GONE);
                floatTitle.setVisibility(View.GONE);
                expandableList.setVisibility(View.GONE);

            });
            //显示语音列表
            appIcon.setOnClickListener(v -> {
                buttonGroup.setVisibility(View.VISIBLE);
                floatTitle.setVisibility(View.VISIBLE);
                expandableList.setVisibility(View.VISIBLE);
            });
        });
        Intent floatWindowIntent = new Intent(this, FloatWindowService.class);
        // The service is started only after setFloatWindow has stored the view it is to show.
        startService(floatWindowIntent);
    }

    private void initFloatVoiceList(PinnedHeaderExpandableListView expandableList) {
        // This adapter is given the same voiceCateEntities list as the main one. Changes made
        // through either screen therefore appear in both after notifyVoiceFloatWindowListData.
        voiceWindowExpandableAdapter = new VoiceWindowExpandableAdapter(this, voiceCateEntities, expandableList);
        expandableList.setAdapter(voiceWindowExpandableAdapter);
        expandableList.setGroupIndicator(null);
        expandableList.setChildIndicator(null);
        expandableList.setDivider(getDrawable(R.color.transparent));
        expandableList.setChildDivider(getDrawable(R.color.transparent));
        // Tapping a clip in the float list starts a replacement with that clip unless one is
        // already running. The false return leaves the list's default click handling in place.
        expandableList.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            if (!isStartReplace) {
                File voiceSourceFile = voiceCateEntities.get(groupPosition).getVoiceChildEntities().get(childPosition).getVoiceFile();
                startReplaceVoice(voiceSourceFile);
            } else {
                ToastUtils.show("已有替换任务执行中");
            }
            return false;
        });
        // The play button reads the file's header. Silk data goes through conversion and the cache
        // file; anything else plays directly.
        voiceWindowExpandableAdapter.setOnChildItemPlayClick((groupPosition, childPosition) -> {
            File voiceSourceFile = voiceCateEntities.get(groupPosition).getVoiceChildEntities().get(childPosition).getVoiceFile();
            if (FileUtils.checkFileByDataHeader(voiceSourceFile, FileUtils.FILE_HEADER_SILK)) {
                playSilkMusic(voiceSourceFile.getPath());
            } else {
                playMusic(voiceSourceFile.getPath());
            }
        });
        setFloatExpandablePinnedHeader(expandableList);
    }

    //替换语音
    private void startReplaceVoice(File sourcePath) {
        // Both paths replace the newest recording in the target folder. API 30 and above reach it
        // through the document tree granted to documentFileUtils; lower levels use plain File
        // access.
        if (isInitSuccessTencentVoiceDir) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                replaceVoice30Plus(sourcePath);
            } else {
                replaceVoice29Minus(sourcePath);
            }
        } else {
            ToastUtils.show("数据缓冲中，稍等两秒");
        }
    }

    //安卓11以下替换语音
    private void replaceVoice29Minus(File sourcePath) {
        // listFiles returns null if the folder can't be read, and empty if nothing is recorded
        // yet; both give the record-first toast. The entry that FileUtils.sortByDate places last
        // is taken as the target.
        File[] files = voiceFolder.listFiles();
        if (files != null && files.length > 0) {
            FileUtils.sortByDate(files, 0, files.length - 1);
            final File lastFile = files[files.length - 1];
            // If the target still has the name of the last file replaced or scanned, no new
            // recording has appeared since. That file is left alone.
            if (lastVoiceFile != null && lastVoiceFile.getName().equals(lastFile.getName())) {
                ToastUtils.show("请先录制语音");
            } else {
                replaceVoice(() -> {
                    isStartReplace = true;
                    // Success records the overwritten file as lastVoiceFile, so the same recording
                    // can't be replaced twice in a row.
                    if (FileUtils.copyFile(sourcePath, lastFile, true, false)) {
                        lastVoiceFile = lastFile;
                        myHandler.sendEmptyMessage(REPLACE_VOICE_SUCCESS);
                    } else {
                        myHandler.sendEmptyMessage(REPLACE_VOICE_FAIL);
                    }
                });
            }
        } else {
            ToastUtils.show("请先录制");
        }
    }

    //安卓11以上替换语音
    private void replaceVoice30Plus(File sourcePath) {
        //替换最后一个语音
        DocumentFile[] documentFiles = documentVoiceFolder.listFiles();
        // Same steps as replaceVoice29Minus, over DocumentFile entries sorted by
        // documentFileUtils.sortByDate. The extra null check is there because DocumentFile.getName
        // can return null.
        if (documentFiles.length > 0) {
            documentFileUtils.sortByDate(documentFiles, 0, documentFiles.length - 1);
            final DocumentFile lastDocumentFile = documentFiles[documentFiles.length - 1];
            if (lastDocumentVoiceFile != null && lastDocumentVoiceFile.getName() != null && lastDocumentVoiceFile.getName().equals(lastDocumentFile.getName())) {
                ToastUtils.show("请先录制语音");
            } else {
                replaceVoice(() -> {
                    isStartReplace = true;
                    // The copy writes the chosen clip into the existing document. On success that
                    // document becomes lastDocumentVoiceFile.
                    if (documentFileUtils.copyFile(sourcePath, lastDocumentFile)) {
                        lastDocumentVoiceFile = lastDocumentFile;
                        myHandler.sendEmptyMessage(REPLACE_VOICE_SUCCESS);
                    } else {
                        myHandler.sendEmptyMessage(REPLACE_VOICE_FAIL);
                    }
                });
            }
        } else {
            ToastUtils.show("请先录制语音");
        }
    }

    private void replaceVoice(Runnable runnable) {
        // Raised before the worker starts, so a second tap in the meantime is turned away.
        isStartReplace = true;
        // The runnable ends by posting a result code. MyHandler then clears isStartReplace on the
        // main thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                runnable.run();
            }
        }.start();
    }

    private void setFloatExpandablePinnedHeader(PinnedHeaderExpandableListView voiceList) {
        // The header view is inflated once. The binder refills its name and arrow for whichever
        // group is pinned at the top of the float list.
        @SuppressLint("InflateParams") View headerView = LayoutInflater.from(this).inflate(R.layout.activity_voice_group_item, null);
        headerView.setBackground(getDrawable(R.drawable.round_top_stroke_back));
        voiceList.setWindowPinnedHeader(headerView, (v, groupPosition, isExpanded) -> {
            TextView folderName = v.findViewById(R.id.folderName);
            ImageView folderStatus = v.findViewById(R.id.folderStatus);
            folderName.setText(voiceCateEntities.get(groupPosition).getName());
            if (isExpanded) {
                folderStatus.setImageDrawable(getDrawable(R.drawable.arrow_down));
            } else {
                folderStatus.setImageDrawable(getDrawable(R.drawable.arrow_right));
            }
        });
    }

    //关闭窗口
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The float window service is stopped together with the screen, then the shared player is
        // stopped and released. Playback can't be used after release.
        stopVoiceWindow();
        stopMusic();
        mediaPlayer.release();
    }

    //停止窗口
    private void stopVoiceWindow() {
        Intent floatWindowIntent = new Intent(this, FloatWindowService.class);
        stopService(floatWindowIntent);
    }

    /**
     * Closes the confirm dialog, shows a loading dialog, and gathers the checked categories and
     * checked voices in one pass over the model on a worker thread. The two lists travel to
     * MyHandler inside a CheckData.
     */
    private void initBatchDeleteData() {
        dialogX.dismiss();
        dialogX = DialogXUtil.showLoadingDialog(this, "正在获取选中项");
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<File> voiceFileList = new ArrayList<>();
                List<File> voiceCateFileList = new ArrayList<>();
                for (VoiceCateEntity cateEntity : voiceCateEntities) {
                    if (cateEntity.isChecked()) {
                        voiceCateFileList.add(cateEntity.getCateFile());
                    }
                    List<VoiceChildEntity> voiceChildEntities = cateEntity.getVoiceChildEntities();
                    // A category whose folder listing was null in initVoiceListData has no child
                    // list, hence the null check before iterating.
                    if (voiceChildEntities != null && voiceChildEntities.size() > 0) {
                        for (VoiceChildEntity childEntity : voiceChildEntities) {
                            if (childEntity.isChecked()) {
                                voiceFileList.add(childEntity.getVoiceFile());
                            }
                        }
                    }
                }
                CheckData checkData = new CheckData(voiceFileList, voiceCateFileList);
                Message msg = Message.obtain();
                msg.what = INIT_BATCH_DELETE_DATA;
                msg.obj = checkData;
                myHandler.sendMessage(msg);
            }
        }.start();
    }

    //批量删除
    private void startBatchDelete(CheckData checkData) {
        // Voices are deleted before categories. A category whose checked voices were all its files
        // is then empty by the time its folder is deleted.
        List<File> voiceFileList = checkData.getVoiceFileList();
        List<File> voiceCateFileList = checkData.getVoiceCateFileList();

        // This total drives the progress dialog. Every delete, done or failed, raises currentNum,
        // and the handler refreshes when arg2 reaches this total. For example, 3 files plus 1
        // category give 4.
        final int allNum = voiceFileList.size() + voiceCateFileList.size();
        new Thread() {
            @Override
            public void run() {
                super.run();
                int currentNum = 0;
                for (File file : voiceFileList) {
                    // A failed delete is counted and reported too; the reloaded list still shows it.
                    if (file.delete()) {
                        voiceNum--;
                    }
                    currentNum++;
                    Message message = Message.obtain();
                    message.obj = "正在删除，请稍等";
                    message.arg1 = allNum;
                    message.arg2 = currentNum;
                    message.what = VOICE_BATCH_DELETE;
                    myHandler.sendMessage(message);
                }
                // File.delete removes a directory only when it is empty. Its result is not checked
                // here, and the step is counted either way, so progress still reaches allNum.
                for (File file : voiceCateFileList) {
                    file.delete();
                    currentNum++;
                    Message message = Message.obtain();
                    message.obj = "正在删除，请稍等";
                    message.arg1 = allNum;
                    message.arg2 = currentNum;
                    message.what = VOICE_BATCH_DELETE_CATE;
                    myHandler.sendMessage(message);
                }
            }
        }.start();
    }

    //语音列表不为空时隐藏提示
    private void showOrHideTip() {
        // The choice rests on voiceCateArr, the last folder listing, not on the entity list. A
        // null array, as before the first load, shows the tip.
        if (voiceCateArr != null && voiceCateArr.length > 0) {
            notSaveVoice.setVisibility(View.GONE);
            expandableList.setVisibility(View.VISIBLE);
        } else {
            notSaveVoice.setVisibility(View.VISIBLE);
            expandableList.setVisibility(View.GONE);
        }
    }

    //检测语音包是否存在
    private void checkVoicePack() {
        // listFiles with a directory filter counts only category folders, so loose files at the
        // top level don't count as a library. null, on an unreadable folder, is treated like
        // empty.
        File[] files = jQVoiceFolder.listFiles(File::isDirectory);
        showOrHideTip();
        if (files == null || files.length <= 0) {
            // With no categories the user is offered the download list. Otherwise the list loads
            // straight away.
            dialogX = DialogXUtil.showTwoButtonDialog(this, true, "提示",
                    "  当前没有语音文件，需要下载一些吗", "下载一些", "不需要了",
                    view -> {
                        dialogX.dismiss();
                        initVoiceDownloadListData();
                    }, view -> dialogX.dismiss());

        } else {
            Log.d("TAG", "checkVoiceFileList: 加载列表");
            initVoiceListData();
        }
    }

    //初始化语音列表数据
    private void initVoiceListData() {
        // Categories are re-read on every call, which is how downloads, deletes and category
        // renames show up.
        voiceCateArr = FileUtils.orderByName(jQVoiceFolder, 10002);
        dialogX = DialogXUtil.showLoadingDialog(this, "语音文件加载中");
        // The model and voiceNum are cleared only when the model already holds data. The worker
        // then refills the same list object that both adapters hold.
        if (voiceCateEntities != null && voiceCateEntities.size() > 0) {
            voiceCateEntities.clear();
            voiceNum = 0;
        }
        if (voiceCateArr != null && voiceCateArr.length > 0) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // Each category folder becomes one entity, and each file in it becomes a child
                    // entry with name, File and size. The counter voiceNum is raised once per file
                    // found.
                    for (final File cateFile : voiceCateArr) {
                        VoiceCateEntity voiceCateEntity = new VoiceCateEntity();
                        voiceCateEntity.setName(cateFile.getName());
                        voiceCateEntity.setCateFile(cateFile);
                        File[] cateFiles = FileUtils.orderByName(cateFile, VOICE_LIST_DOWNLOAD_LIST_SUCCESS);
                        // A null listing leaves the category without a child list or child count.
                        // Later loops check for that null.
                        if (cateFiles != null) {
                            List<VoiceChildEntity> voiceChildEntities = new ArrayList<>();
                            for (File childFile : cateFiles) {
                                voiceNum++;
                                VoiceChildEntity voiceChildEntity = new VoiceChildEntity();
                                voiceChildEntity.setName(childFile.getName());
                                voiceChildEntity.setVoiceFile(childFile);
                                voiceChildEntity.setSize(FileUtils.getFileSize(childFile.getPath()));
                                voiceChildEntities.add(voiceChildEntity);
                            }
                            voiceCateEntity.setChildNum(cateFiles.length);
                            voiceCateEntity.setVoiceChildEntities(voiceChildEntities);
                        }
                        voiceCateEntities.add(voiceCateEntity);
                    }
                    // Posted only after the whole model is built, so showVoiceList sees complete
                    // data.
                    myHandler.sendEmptyMessage(INIT_VOICE_LIST_DATA);
                }
            }.start();
        } else {
            // Nothing to load: the loading dialog opened above is closed here, and the tip is
            // shown.
            Log.d("TAG", "initVoiceListData: 列表为空");
            showOrHideTip();
            dialogX.dismiss();
        }
    }

    //初始化语音列表
    private void initVoiceDownloadListData() {
        // Fetches the pack list as text. The array is produced by StringUtils.splitStringToArray
        // with ".zip" as its separator argument. Both outcomes reach MyHandler as message codes,
        // because OkHttp runs these callbacks off the main thread.
        dialogX = DialogXUtil.showLoadingDialog(this, "列表加载中");
        ClientUtils.getInstance().url("https://files.voicepack.example/voicePack/voiceList.txt").get(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                Log.d("语音下载列表加载", "onFailure: 加载失败");
                myHandler.sendEmptyMessage(VOICE_LIST_DOWNLOAD_LIST_FAIL);
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                ResponseBody body = response.body();
                // A non-2xx status or a missing body is reported the same way as a network
                // failure. In that case the response is closed.
                if (response.isSuccessful() && body != null) {
                    String voicePackList = StreamUtils.readStreamText(body.byteStream());
                    voiceDownloadUrlArr = StringUtils.splitStringToArray(voicePackList, ".zip");
                    myHandler.sendEmptyMessage(VOICE_LIST_DOWNLOAD_LIST_SUCCESS);
                } else {
                    response.close();
                    Log.d("语音下载列表加载", "onFailure: 加载失败");
                    myHandler.sendEmptyMessage(VOICE_LIST_DOWNLOAD_LIST_FAIL);
                }
            }
        });

    }

    //展示下载语音包列表
    private void showDownloadVoiceListDialog() {
        // Lists voiceDownloadUrlArr in a three-column grid. A tap passes the item position and its
        // name. That name is checked against the existing category folders before downloading.
        @SuppressLint("InflateParams") View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_list, null, false);
        TextView dialogTitle = inflate.findViewById(R.id.dialog_title);
        RecyclerView recyclerView = inflate.findViewById(R.id.recyclerView);
        dialogTitle.setText("下载语音包");
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        VoiceDownloadAdapter voiceDownloadAdapter = new VoiceDownloadAdapter(Arrays.asList(voiceDownloadUrlArr), this);
        voiceDownloadAdapter.setRecyclerItemClickListener((position, child) -> {
            dialogX.dismiss();
            boolean isExist = false;
            if (voiceCateArr != null && voiceCateArr.length > 0) {
                for (File file : voiceCateArr) {
                    if (file.getName().equals(child)) {
                        isExist = true;
                        break;
                    }
                }
            }
            // A pack already present as a category asks for confirmation. Cancelling reopens this
            // list, while confirming downloads over the same name.
            if (isExist) {
                dialogX = DialogXUtil.showTwoButtonDialog(this, true, "提示",
                        "  该语音包已存在，是否继续下载？", "下载", "取消",
                        view -> {
                            dialogX.dismiss();
                            downloadVoicePack(voiceDownloadUrlArr[position], child);
                        }, view -> {
                            dialogX.dismiss();
                            showDownloadVoiceListDialog();
                        });
            } else {
                downloadVoicePack(voiceDownloadUrlArr[position], child);
            }
        });
        recyclerView.setAdapter(voiceDownloadAdapter);
        recyclerView.setLayoutManager(gridLayoutManager);
        dialogX = new DialogX(this).setView(inflate).setCancel(true);
        WindowManager.LayoutParams lp = dialogX.getWindow().getAttributes();
        // Same two-thirds height as the category dialog, taken from PhoneInfoUtils instead: 2400
        // px gives 1600 px.
        lp.height = PhoneInfoUtils.getScreenHeightPixel(this) * 2 / 3;
        dialogX.show();
    }

    //下载语音包
    private void downloadVoicePack(String url, final String voicePackName) {
        // Streams the zip to <jQVoicePath><name>.zip on OkHttp's thread. The progress messages
        // also drive the unzip, as described below.
        ClientUtils.getInstance().url(url).get(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                myHandler.sendEmptyMessage(VOICE_LIST_DOWNLOAD_FAIL);
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                ResponseBody body = response.body();
                if (response.isSuccessful() && body != null) {
                    InputStream inputStream = body.byteStream();
                    // Each chunk of up to 1024 bytes sends a progress message, and the handler
                    // starts unzipping when arg2 equals arg1. A 3000-byte body reports 1024, 2048
                    // and 3000, and unzips on the last. Both values are cast to int. contentLength
                    // is -1 when the size is unknown; then one more message with the read length as
                    // both values follows the download.
                    long allLength = body.contentLength();
                    long currentLength = 0;
                    downloadVoiceFile = new File(FilePath.jQVoicePath + voicePackName + ".zip");
                    // The file is created through FileUtils before the stream opens it for
                    // writing.
                    FileUtils.createFile(downloadVoiceFile.getPath());
                    FileOutputStream fileOutputStream = new FileOutputStream(downloadVoiceFile);
                    byte[] bytes = new byte[1024];
                    int len;
                    while ((len = inputStream.read(bytes)) != -1) {
                        currentLength += len;
                        fileOutputStream.write(bytes, 0, len);
                        Message msg = Message.obtain();
                        msg.what = VOICE_LIST_DOWNLOAD_SUCCESS;
                        msg.arg1 = (int) allLength;
                        msg.arg2 = (int) currentLength;
                        msg.obj = "正在下载";
                        myHandler.sendMessage(msg);
                    }
                    // The stream and body are closed after the loop. They are not closed if read
                    // or write throws, which OkHttp reports to its own callback handling.
                    fileOutputStream.close();
                    body.close();
                    if (allLength == -1) {
                        Message msg = Message.obtain();
                        msg.what = VOICE_LIST_DOWNLOAD_SUCCESS;
                        msg.arg1 = msg.arg2 = (int) currentLength;
                        msg.obj = "正在下载";
                        myHandler.sendMessage(msg);
                    }
                } else {
                    response.close();
                    myHandler.sendEmptyMessage(VOICE_LIST_DOWNLOAD_FAIL);
                }
            }
        });
    }

    //初始化数据
    private void initData() {
        //从sharedPreferences中获取绑定的qq号
        userQQ = SharedUtils.getString(this, "bindQQ");
        //获取语音包的文件夹
        jQVoiceFolder = new File(FilePath.jQVoicePath);
        //创建jQ文件夹结构
        FileUtils.createFolder(FilePath.jQVoicePath);
        //实例化handler
        myHandler = new MyHandler(Looper.myLooper());
        voiceCateEntities = new ArrayList<>();
        voiceNum = 0;
        mediaPlayer = new MediaPlayer();
        // documentFileUtils is built only from API 30 on: over FilePath.tencentPath from API 32,
        // over FilePath.externalData on 30 and 31. Below API 30 it stays null, and every use is
        // behind a matching SDK check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
            documentFileUtils = new DocumentFileUtils(this, FilePath.tencentPath);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            documentFileUtils = new DocumentFileUtils(this, FilePath.externalData);
        }
    }

    /**
     * Shows the bound number and builds the target path as
     * <tencentMobileQQPath><number>/ptt/<year-month>/<day>, in the DateUtils.yyyyMM and
     * DateUtils.d formats. It then rescans that folder in the background.
     */
    public void showBindQQ() {
        bindQQ.setText("当前绑定的QQ: " + userQQ + "，点击可修改");
        DateUtils.init();
        tencentVoicePath = FilePath.tencentMobileQQPath + userQQ + "/ptt/" + DateUtils.getNowTime(DateUtils.yyyyMM) + "/" + DateUtils.getNowTime(DateUtils.d);
        initTencentVoiceDir();
    }

    //初始化QQ语音文件夹
    private void initTencentVoiceDir() {
        // Runs on a worker thread. It finds the target folder, records its newest entry as the
        // baseline for the "no new recording" check, and only then raises
        // isInitSuccessTencentVoiceDir.
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // From API 30 the folder comes through documentFileUtils. An empty folder sets
                    // the baseline to null, so the first replacement is allowed.
                    documentVoiceFolder = documentFileUtils.getDocumentFile(tencentVoicePath, false);
                    DocumentFile[] documentFiles = documentVoiceFolder.listFiles();
                    if (documentFiles.length > 0) {
                        documentFileUtils.sortByDate(documentFiles, 0, documentFiles.length - 1);
                        lastDocumentVoiceFile = documentFiles[documentFiles.length - 1];
                    } else {
                        lastDocumentVoiceFile = null;
                    }
                } else {
                    // Below API 30 the folder is created if missing. An empty listing leaves
                    // lastVoiceFile as it was.
                    voiceFolder = new File(tencentVoicePath);
                    FileUtils.createFolder(tencentVoicePath);
                    File[] voiceFiles = voiceFolder.listFiles();
                    if (voiceFiles != null && voiceFiles.length > 0) {
                        FileUtils.sortByDate(voiceFiles, 0, voiceFiles.length - 1);
                        lastVoiceFile = voiceFiles[voiceFiles.length - 1];
                    }
                }
                isInitSuccessTencentVoiceDir = true;
            }
        }.start();
    }

    //实例化组件
    private void findView() {
        // Looks up every widget from activity_voice. The listeners wired later depend on these
        // fields, so none of them may be null.
        titleText = findViewById(R.id.titleText);
        bindQQ = findViewById(R.id.bindQQ);
        notSaveVoice = findViewById(R.id.notSaveVoice);
        expandableList = findViewById(R.id.expandableList);
        downloadVoice = findViewById(R.id.downloadVoice);
        operationMode = findViewById(R.id.operationMode);
        visitCourse = findViewById(R.id.visitCourse);
        importVoice = findViewById(R.id.importVoice);
        checkAll = findViewById(R.id.checkAll);
        delete = findViewById(R.id.delete);
        cancelOperationMode = findViewById(R.id.cancelOperationMode);
        optionGroup1 = findViewById(R.id.optionGroup1);
        optionGroup2 = findViewById(R.id.optionGroup2);
        back_layout = findViewById(R.id.back_layout);
        startVoice = findViewById(R.id.startVoice);
        move = findViewById(R.id.move);
        newCate = findViewById(R.id.newCate);
    }

    //初始化视图
    private void initView() {
        //设置返回按钮
        setBack(back_layout);
        //设置标题文本
        titleText.setText(getResources().getString(R.string.voiceChange));
    }

    //申请权限
    private void requestPermission() {
        // Permissions are asked for one at a time: the document-tree grant on API 32 and above,
        // then overlay permission, and only with both in place does binding start. Each grant
        // returns through onActivityResult, which calls this method again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2 && !documentFileUtils.isPermission()) {
            dialogX = DialogXUtil.showButtonDialog(this, "即将申请data目录下QQ私有目录的访问权限",
                    "用于更换QQ语音文件", false, "我知道了",
                    view -> documentFileUtils.requestPermission(this, RequestCode.QQ_ADD_DATA));
        } else if (!PermissionUtils.isFloatWindow(VoiceActivity.this)) {
            dialogX = DialogXUtil.showButtonDialog(VoiceActivity.this, "即将申请悬浮窗权限",
                    "  用于显示一个替换语音的窗口", false,
                    "我知道了", view -> PermissionUtils.requestFloatWindow(VoiceActivity.this, RequestCode.FLOAT_WINDOW));
        } else {
            initBindQQ();
        }

    }

    //初始化qq绑定
    private void initBindQQ() {
        //判断权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2 && !documentFileUtils.isPermission()) {
            // The tree-grant check is repeated here, so binding never starts from API 32 without
            // access to the target folder.
            return;
        }
        // Without a saved number the user must bind one (5 to 10 characters) before the library
        // loads. With a saved one, the path is built and the library loaded at once.
        if (TextUtils.isEmpty(userQQ)) {
            dialogX = DialogXUtil.showEditButtonDialog(this,
                    "请先绑定当前使用的QQ", "", "输入QQ",
                    "确定", InputType.TYPE_CLASS_NUMBER, false, editText -> {
                        userQQ = editText.getText().toString();
                        if (TextUtils.isEmpty(userQQ)) {
                            ToastUtils.show("QQ不可为空");

                        } else if (userQQ.length() >= 5 && userQQ.length() <= 10) {
                            dialogX.dismiss();
                            SharedUtils.putString(this, "bindQQ", userQQ);
                            ToastUtils.show("绑定成功");
                            showBindQQ();
                            checkVoicePack();
                        } else {
                            ToastUtils.show("QQ格式错误");
                        }
                    });
        } else {
            showBindQQ();
            checkVoicePack();
        }
    }

    //显示语音列表
    private void showVoiceList() {
        // The first call builds the adapter and wires every listener once. Later calls only hand
        // the refilled list to the existing adapter, so listeners aren't stacked.
        showOrHideTip();
        //判断之前是否有初始化过adapter 有直接通知更新
        if (voiceExpandableAdapter != null) {
            voiceExpandableAdapter.setVoiceCateEntities(voiceCateEntities);
            notifyVoiceFloatWindowListData();
        } else {
            voiceExpandableAdapter = new VoiceExpandableAdapter(voiceCateEntities, VoiceActivity.this, expandableList);
            expandableList.setAdapter(voiceExpandableAdapter);
            // Rows slide in from the right, each starting 0.1 of the animation's duration after
            // the one before.
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.right_in);
            LayoutAnimationController controller = new LayoutAnimationController(anim);
            controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
            controller.setDelay(0.1f);
            expandableList.setLayoutAnimation(controller);
            notifyVoiceFloatWindowListData();
            //隐藏默认group指示器和child指示器
            expandableList.setGroupIndicator(null);
            expandableList.setChildIndicator(null);
            expandableList.setDivider(getDrawable(R.color.transparent));
            expandableList.setChildDivider(getDrawable(R.color.transparent));
            //子项的点击事件
            expandableList.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
                File voiceFile = voiceCateEntities.get(groupPosition).getVoiceChildEntities().get(childPosition).getVoiceFile();
                if (FileUtils.checkFileByDataHeader(voiceFile, FileUtils.FILE_HEADER_SILK)) {
                    playSilkMusic(voiceFile.getPath());
                } else {
                    playMusic(voiceFile.getPath());
                }
                return false;
            });
            //子项目的长按事件
            expandableList.setOnItemLongClickListener(new OnChildLongClickListener());
            //动态设置组件的文本和状态图标
            setExpandablePinnedHeader();
            //选中或者取消选好
            voiceExpandableAdapter.setOnChildCheck(this);
            voiceExpandableAdapter.setOnGroupCheck(this);
        }
    }

    private void setExpandablePinnedHeader() {
        // A pinned header for the main list. Besides name and arrow it shows the category's
        // checked state while batch mode is on.
        @SuppressLint("InflateParams") View headerView = LayoutInflater.from(this).inflate(R.layout.activity_voice_group_item, null);
        headerView.setBackground(getDrawable(R.drawable.round_top_stroke_back));
        expandableList.setPinnedHeader(headerView, checkAll, (v, groupPosition, isExpanded) -> {
            VoiceCateEntity voiceCateEntity = voiceCateEntities.get(groupPosition);
            TextView folderName = v.findViewById(R.id.folderName);
            ImageView folderStatus = v.findViewById(R.id.folderStatus);
            ImageView selectIcon = v.findViewById(R.id.selectIcon);
            folderName.setText(voiceCateEntities.get(groupPosition).getName());
            if (isExpanded) {
                folderStatus.setImageDrawable(getDrawable(R.drawable.arrow_down));
            } else {
                folderStatus.setImageDrawable(getDrawable(R.drawable.arrow_right));
            }
            //多选模式选择图标显示与隐藏
            if (voiceExpandableAdapter.isBatchModel()) {
                folderStatus.setVisibility(View.GONE);
                selectIcon.setVisibility(View.VISIBLE);
                if (voiceCateEntity.isChecked()) {
                    selectIcon.setImageDrawable(getDrawable(R.drawable.checked));
                } else {
                    selectIcon.setImageDrawable(getDrawable(R.drawable.unchecked));
                }
            } else {
                folderStatus.setVisibility(View.VISIBLE);
                selectIcon.setVisibility(View.GONE);
            }

        });
    }

    //全选或者取消全选本组
    @Override
    public void groupCheck(int groupPosition, final ImageView selectIcon) {
        // The category's checked flag decides the direction: a checked category clears all its
        // children, otherwise all are checked. The select-all label is then set by comparing
        // voiceNum with the checked count.
        if (voiceCateEntities.get(groupPosition).isChecked()) {
            voiceExpandableAdapter.checkNotAllChild(groupPosition);
        } else {
            voiceExpandableAdapter.checkAllChild(groupPosition);
        }
        if (voiceNum == voiceExpandableAdapter.getCheckChildNum()) {
            checkAll.setText(getResources().getString(R.string.clearCheckAll));
        } else {
            checkAll.setText(getResources().getString(R.string.checkAll));
        }
    }

    //选中取消子项
    @Override
    public void childCheck(int groupPosition, int childPosition, ImageView selectIcon) {
        // Flips the child's flag and icon and moves the adapter's count by one. For example, 4 of
        // 5 checked plus one more tap gives 5 of 5, and the label switches to clear-all.
        VoiceChildEntity voiceChildEntity = voiceCateEntities.get(groupPosition).getVoiceChildEntities().get(childPosition);
        if (voiceChildEntity.isChecked()) {
            selectIcon.setImageDrawable(getDrawable(R.drawable.unchecked));
            voiceChildEntity.setChecked(false);
            voiceExpandableAdapter.setCheckChildNum(voiceExpandableAdapter.getCheckChildNum() - 1);
        } else {
            selectIcon.setImageDrawable(getDrawable(R.drawable.checked));
            voiceChildEntity.setChecked(true);
            voiceExpandableAdapter.setCheckChildNum(voiceExpandableAdapter.getCheckChildNum() + 1);
        }
        if (voiceNum == voiceExpandableAdapter.getCheckChildNum()) {
            checkAll.setText(getResources().getString(R.string.clearCheckAll));
        } else {
            checkAll.setText(getResources().getString(R.string.checkAll));
        }
    }

    public class OnChildLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // The flat row position is turned into a packed position. A child index of -1 means
            // the long press landed on a category row.
            long packedPosition = expandableList.getExpandableListPosition(position);
            final int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
            final int childPosition = ExpandableListView.getPackedPositionChild(packedPosition);
            if (childPosition != -1) {
                final File voiceFile = voiceCateEntities.get(groupPosition).getVoiceChildEntities().get(childPosition).getVoiceFile();
                dialogX = DialogXUtil.showEditTwoButtonDialog(VoiceActivity.this, "重命名语音",
                        FileUtils.getFileName(voiceFile),
                        "请输入文件名",
                        "确定",
                        "取消",
                        InputType.TYPE_CLASS_TEXT,
                        true, editText -> {
                            dialogX.dismiss();
                            String newName = editText.getText().toString();
                            if (!TextUtils.isEmpty(newName)) {
                                // The extension is kept: renaming hello.mp3 to hi gives <same
                                // folder>/hi.mp3. Only the base name is edited.
                                String newFilePath = voiceFile.getParent() + "/" + newName + "." + FileUtils.getFileType(voiceFile);
                                File newFile = new File(newFilePath);
                                // An existing voice of that name is not replaced.
                                if ((newFile.equals(voiceFile) || !newFile.exists()) && voiceFile.renameTo(newFile)) {
                                    ToastUtils.show("重命名成功");
                                    // A voice rename updates just that row. A category rename
                                    // reloads everything, because every child's File path changes
                                    // with the folder.
                                    voiceExpandableAdapter.updateChildItem(groupPosition, childPosition, newFile);
                                    notifyVoiceFloatWindowListData();
                                } else {
                                    ToastUtils.show("重命名失败");
                                }
                            } else {
                                ToastUtils.show("文件名不可为空");
                            }
                        }, editText -> dialogX.dismiss());

            } else {
                // Expanded categories can't be renamed. The press is still consumed, so no other
                // long-click handling runs.
                if (expandableList.isGroupExpanded(groupPosition)) {
                    ToastUtils.show("分类展开时无法修改名称");
                    return true;
                } else {
                    final File cateFile = voiceCateEntities.get(groupPosition).getCateFile();
                    dialogX = DialogXUtil.showEditTwoButtonDialog(VoiceActivity.this, "重命名分类",
                            FileUtils.getFileName(cateFile),
                            "请输入分类名",
                            "确定", "取消",
                            InputType.TYPE_CLASS_TEXT,
                            true, editText -> {
                                dialogX.dismiss();
                                String newCateName = editText.getText().toString();
                                if (!TextUtils.isEmpty(newCateName)) {
                                    String newCatePath = cateFile.getParent() + "/" + newCateName;
                                    if (cateFile.renameTo(new File(newCatePath))) {
                                        ToastUtils.show("重命名成功");
                                        initVoiceListData();
                                    } else {
                                        ToastUtils.show("重命名失败");
                                    }
                                } else {
                                    ToastUtils.show("分类名不可为空");
                                }
                            }, editText -> dialogX.dismiss());
                }
            }
            // Returning true consumes the long press, so it isn't also treated as a click.
            return true;
        }
    }

    //解压资源压缩包
    private void unVoicePack() {
        // Extracts the downloaded zip into the library folder. The flag arguments are passed
        // through to ZipUtils as they are, and completion is posted as VOICE_UNZIP_SUCCESS, which
        // reloads the list.
        dialogX = DialogXUtil.showLoadingDialog(VoiceActivity.this, "正在解压");
        ZipUtils.unZip(downloadVoiceFile.getPath(), jQVoiceFolder.getPath(), false, true, zipPath -> myHandler.sendEmptyMessage(VOICE_UNZIP_SUCCESS));
    }

    private void showProgressDialog(int max, int progress, String tipText) {
        // Each call passes the latest max and progress to DialogXProgressUtil. The listener given
        // here dismisses the dialog when that utility invokes it.
        DialogXProgressUtil.showProgressDialog(this, max, progress, tipText,
                (dialog, progressBar, remainValue, totalValue) -> dialog.dismiss());
    }

    /**
     * Created in initData on the looper of onCreate's thread, the main looper. Every worker result
     * passes through here, so the UI and dialogs are only touched on the main thread.
     */
    private class MyHandler extends Handler {
        MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == VOICE_LIST_DOWNLOAD_LIST_SUCCESS) {
                // A successful request can still yield no array. That case is reported as a parse
                // failure instead of opening an empty dialog.
                if (voiceDownloadUrlArr != null) {
                    dialogX.dismiss();
                    showDownloadVoiceListDialog();
                } else {
                    dialogX.dismiss();
                    ToastUtils.show("数据解析失败");
                }
            } else if (msg.what == VOICE_LIST_DOWNLOAD_LIST_FAIL) {
                dialogX.dismiss();
                ToastUtils.show("数据加载失败");
            } else if (msg.what == VOICE_LIST_DOWNLOAD_SUCCESS) {
                showProgressDialog(msg.arg1, msg.arg2, (String) msg.obj);
                // The unzip starts on the message whose progress equals the total, which is the
                // final chunk when the length is known.
                if (msg.arg1 == msg.arg2) {
                    ToastUtils.show("下载完毕，开始解压");
                    unVoicePack();
                }
            } else if (msg.what == VOICE_LIST_DOWNLOAD_FAIL) {
                dialogX.dismiss();
                ToastUtils.show("语音包下载失败");
            } else if (msg.what == VOICE_UNZIP_SUCCESS) {
                //刷新一下列表
                dialogX.dismiss();
                Log.d("TAG", "handleMessage: 解压完毕");
                initVoiceListData();
            } else if (msg.what == INIT_VOICE_LIST_DATA) {
                dialogX.dismiss();
                ToastUtils.show("加载完毕");
                showVoiceList();
            } else if (msg.what == INIT_BATCH_DELETE_DATA) {
                dialogX.dismiss();
                CheckData checkData = (CheckData) msg.obj;
                startBatchDelete(checkData);
            } else if (msg.what == VOICE_BATCH_DELETE || msg.what == VOICE_BATCH_DELETE_CATE) {
                showProgressDialog(msg.arg1, msg.arg2, (String) msg.obj);
                // Once the last deletion is counted, both selection counts are reset and the model
                // is rebuilt from disk. Files that weren't removed therefore show up again.
                if (msg.arg1 == msg.arg2) {
                    ToastUtils.show("删除完毕");
                    voiceExpandableAdapter.setCheckChildNum(0);
                    voiceExpandableAdapter.setCheckGroupNum(0);
                    //初始化数据
                    initVoiceListData();
                }
            } else if (msg.what == VOICE_BATCH_MOVE) {
                showProgressDialog(msg.arg1, msg.arg2, (String) msg.obj);
                // The move thread has already rewritten the model. The lists are redrawn from it
                // only once every checked voice has been visited.
                if (msg.arg1 == msg.arg2) {
                    voiceExpandableAdapter.notifyList(voiceCateEntities);
                    notifyVoiceFloatWindowListData();
                }
            } else if (msg.what == REPLACE_VOICE_SUCCESS) {
                ToastUtils.show("替换成功");
                // Lowering the flag here, on the main thread, lets the next replacement start.
                isStartReplace = false;
            } else if (msg.what == REPLACE_VOICE_FAIL) {
                ToastUtils.show("替换失败");
                isStartReplace = false;
            } else if (msg.what == VOICE_CONVERT_SUCCESS) {
                dialogX.dismiss();
                // The converted clip is always read from the single cache path written by
                // playSilkMusic.
                playMusic(FilePath.jQVoiceSilkCache);
            } else if (msg.what == VOICE_CONVERT_FAIL) {
                dialogX.dismiss();
                ToastUtils.show("播放失败");
            }
        }
    }

    /**
     * Carries the two lists gathered by initBatchDeleteData from its worker thread to MyHandler in
     * a single Message.obj. The constructor takes voice files first, then category folders.
     */
    private static class CheckData {
        private final List<File> voiceCateFileList;
        private final List<File> voiceFileList;

        CheckData(List<File> voiceFileList, List<File> voiceCateFileList) {
            this.voiceCateFileList = voiceCateFileList;
            this.voiceFileList = voiceFileList;
        }

        public List<File> getVoiceFileList() {
            return voiceFileList;
        }

        public List<File> getVoiceCateFileList() {
            return voiceCateFileList;
        }
    }


}
