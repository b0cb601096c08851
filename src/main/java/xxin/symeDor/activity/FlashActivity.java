/*
 * Shows the files in FilePath.jQSaveFlashFolder in a two-column staggered grid, where each item
 * can be opened to save, share or delete it, and a batch mode deletes all checked items at once. A
 * toggle starts FloatWindowService with an inflated layout whose button copies the most recently
 * modified file under FilePath.tencentFlashPhotoPath into that folder. Disk work runs on plain
 * threads that post Message objects to MyHandler on the main looper, which swaps in the loaded
 * list or re-enables the button and shows the outcome. Access is gathered in steps:
 * requestPermission asks for one missing prerequisite, and each granted result calls it again for
 * the next.
 */
package xxin.symeDor.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.symeDor.dialog.DialogX;
import com.symeDor.dialog.DialogXUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import xxin.symeDor.JqApplication;
import xxin.symeDor.R;
import xxin.symeDor.adapter.FlashRecyclerAdapter;
import xxin.symeDor.entity.FlashEntity;
import xxin.symeDor.param.FilePath;
import xxin.symeDor.param.Params;
import xxin.symeDor.param.RequestCode;
import xxin.symeDor.service.FloatWindowService;
import xxin.symeDor.util.CodeUtils;
import xxin.symeDor.util.DateUtils;
import xxin.symeDor.util.DocumentFileUtils;
import xxin.symeDor.util.FileUtils;
import xxin.symeDor.util.OpenSystemUtils;
import xxin.symeDor.util.PermissionUtils;
import xxin.symeDor.util.ToastUtils;

/**
 * 闪照保存：列出已保存的闪照，悬浮窗按钮把TIM图片缓存中最新的一张保存下来
 */
public class FlashActivity extends BaseActivity {

    /**
     * What codes for MyHandler: one for a finished list load and three for the outcome of a save
     * from the floating button; every save message carries that button in obj.
     */
    private final int INIT_FLASH_LIST = 10001;
    private final int SAVE_FLASH_SUCCESS = 10002;
    private final int SAVE_FLASH_FAIL = 10003;
    private final int NOT_HAS_FLASH = 10004;

    private TextView titleText;
    private TextView notSaved;
    private LinearLayout back_layout;
    private RecyclerView recyclerView;
    private Button saveFlashPhoto;
    private Button batchOperation;

    /**
     * Tracks whether the toggle last started FloatWindowService; it lives only in this instance
     * and starts false.
     */
    private boolean isStartWindow;
    private MyHandler myHandler;
    /**
     * The most recently shown dialog; button callbacks and onActivityResult dismiss it through
     * this field.
     */
    private DialogX dialogX;
    private DocumentFileUtils documentFileUtils;
    private FlashRecyclerAdapter flashRecyclerAdapter;
    /**
     * 与adapter持有的是同一个list，只通过notifyList整体替换
     */
    private List<FlashEntity> flashEntities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash);

        // Order matters: initData creates the list and handler that initView passes to the adapter
        // and the loader thread, and addListener needs the adapter that initView builds.
        findView();
        initData();
        initView();
        requestPermission();
        addListener();
    }

    private void findView() {
        titleText = findViewById(R.id.titleText);
        back_layout = findViewById(R.id.back_layout);
        notSaved = findViewById(R.id.notSaved);
        recyclerView = findViewById(R.id.recyclerView);
        saveFlashPhoto = findViewById(R.id.saveFlashPhoto);
        batchOperation = findViewById(R.id.batchOperation);
    }

    private void initData() {
        // onCreate runs on the main thread, so this handler's handleMessage runs there too and may
        // touch views.
        myHandler = new MyHandler(Looper.myLooper());
        flashEntities = new ArrayList<>();
        // The save folder is made before anything lists it or copies into it.
        FileUtils.createFolder(FilePath.jQSaveFlashFolder);
        // As in VideoActivity: null below API 30, so every use sits behind a SDK_INT >= R check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
            // From API 32 the grant is asked for FilePath.tencentTimPath itself; on API 30 and 31
            // the root is FilePath.externalData instead.
            documentFileUtils = new DocumentFileUtils(this, FilePath.tencentTimPath);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            documentFileUtils = new DocumentFileUtils(this, FilePath.externalData);
        }
    }

    private void initView() {
        setBack(back_layout);
        titleText.setText(getString(R.string.flashPhoto));
        saveFlashPhoto.setText(getString(R.string.saveFlashPhoto));
        batchOperation.setText(getString(R.string.operationMode));
        // 两列瀑布流，item左右各5dp边距，与adapter计算列宽时用的边距一致
        int margin = CodeUtils.dpToPx(5, this);
        flashRecyclerAdapter = new FlashRecyclerAdapter(this, flashEntities, 2, CodeUtils.dpToPx(10, this), margin, margin);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(flashRecyclerAdapter);
        // Loading starts only after the adapter exists, because the loaded list reaches the screen
        // through notifyFlashList and the adapter.
        initFlashListData();
    }

    /**
     * 动态申请权限，没有安装TIM时提示下载
     */
    private void requestPermission() {
        // Only the first missing prerequisite is asked for: the installed package first, then the
        // folder grant (API 32 and above only), then the overlay permission.
        if (!isTimInstalled()) {
            dialogX = DialogXUtil.showTwoButtonDialog(this, false, "温馨提示",
                    "  闪照需要在TIM中查看后保存，当前没有安装TIM，是否前往下载？", "去下载", "取消",
                    v -> {
                        dialogX.dismiss();
                        OpenSystemUtils.openBrowser(this, Params.qqTimDownloadUrl);
                    }, v -> dialogX.dismiss());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2 && !documentFileUtils.isPermission()) {
            // documentFileUtils is non-null here, since on API 32 and above initData always takes
            // its first branch.
            dialogX = DialogXUtil.showButtonDialog(this, "即将申请data目录下TIM私有目录的访问权限", "用于读取TIM中查看过的闪照", false, "我知道了", v -> documentFileUtils.requestPermission(this, RequestCode.TIM_ADD_DATA));
        } else if (!PermissionUtils.isFloatWindow(this)) {
            dialogX = DialogXUtil.showButtonDialog(this, "即将申请悬浮窗权限", "用于查看闪照时，实时显示保存按钮", false, "我知道了", v -> PermissionUtils.requestFloatWindow(this, RequestCode.FLOAT_WINDOW));
        }
    }

    private boolean isTimInstalled() {
        try {
            // Flags 0 asks for no extra detail; only whether the package resolves matters, and
            // NameNotFoundException means it is not there.
            getPackageManager().getPackageInfo(Params.qqTimPackageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 文件夹选择器返回的授权先保存，isPermission只认已保存的授权
        if (requestCode == RequestCode.TIM_ADD_DATA) {
            // A cancelled picker returns null data, so nothing is saved and the isPermission check
            // below fails.
            documentFileUtils.savePermission(requestCode, data);
        }
        if (requestCode == RequestCode.TIM_ADD_DATA && documentFileUtils.isPermission()) {
            ToastUtils.show("权限请求成功");
            dialogX.dismiss();
            // Calling requestPermission again moves on to the next missing prerequisite, so one
            // granted access leads straight to the next prompt.
            requestPermission();
        } else if (requestCode == RequestCode.FLOAT_WINDOW && PermissionUtils.isFloatWindow(this)) {
            ToastUtils.show("权限请求成功");
            dialogX.dismiss();
            requestPermission();
        } else {
            ToastUtils.show("权限请求失败");
        }
    }

    private void addListener() {
        //开启或关闭闪照保存悬浮窗
        saveFlashPhoto.setOnClickListener(v -> {
            // Without overlay permission the toggle only asks for it and keeps its state;
            // otherwise it flips between stopping and starting the service and relabels itself.
            if (!PermissionUtils.isFloatWindow(this)) {
                dialogX = DialogXUtil.showButtonDialog(this, "即将申请悬浮窗权限", "用于查看闪照时，实时显示保存按钮", false, "我知道了", view -> PermissionUtils.requestFloatWindow(this, RequestCode.FLOAT_WINDOW));
            } else if (isStartWindow) {
                saveFlashPhoto.setText(getString(R.string.saveFlashPhoto));
                stopService(new Intent(this, FloatWindowService.class));
                isStartWindow = false;
            } else {
                saveFlashPhoto.setText(getString(R.string.closeSaveFlashPhoto));
                startFloatWindow();
                isStartWindow = true;
            }
        });
        //进入批量模式，批量模式下删除选中项
        batchOperation.setOnClickListener(v -> {
            // The first press only turns batch mode on and relabels the button; a press while in
            // batch mode collects the checked entries and deletes them.
            if (!flashRecyclerAdapter.isBatchModel()) {
                flashRecyclerAdapter.setBatchModel(true);
                batchOperation.setText(getString(R.string.deleteSelected));
                return;
            }
            // Checked entries are copied out first, so the delete loop can remove them from
            // flashEntities without iterating the list it is changing.
            List<FlashEntity> checkEntities = new ArrayList<>();
            for (FlashEntity flashEntity : flashEntities) {
                if (flashEntity.isCheck()) {
                    checkEntities.add(flashEntity);
                }
            }
            // 没有选中项时直接退出批量模式
            if (checkEntities.isEmpty()) {
                exitBatchModel();
            } else {
                dialogX = DialogXUtil.showTwoButtonDialog(this, true, "温馨提示",
                        "  确定要删除选中的 " + checkEntities.size() + " 张闪照吗，删除后将无法恢复", "确定", "取消",
                        view -> {
                            dialogX.dismiss();
                            for (FlashEntity flashEntity : checkEntities) {
                                // An entry leaves the list only when its file was really deleted,
                                // so failed ones stay shown; exitBatchModel then clears their
                                // checks.
                                if (flashEntity.getFile().delete()) {
                                    flashEntities.remove(flashEntity);
                                }
                            }
                            exitBatchModel();
                            notifyFlashList();
                            ToastUtils.show("删除完毕");
                        }, view -> dialogX.dismiss());
            }
        });
        //批量模式下选中或取消选中
        flashRecyclerAdapter.setOnCheckGroupListener((position, entities) -> {
            // The entity comes from the list the adapter passes in, and only that item is redrawn
            // to show its new check state.
            FlashEntity flashEntity = entities.get(position);
            flashEntity.setCheck(!flashEntity.isCheck());
            flashRecyclerAdapter.notifyItemChanged(position);
        });
        //点击图片显示选项，同时关闭之前打开的选项
        flashRecyclerAdapter.setOnImgListener((position, flashEntity, optionGroup, delete, share, save) -> {
            // Tapping an already open item only closes that item; lastPosition keeps pointing at
            // it.
            if (flashEntity.isOpenOptions()) {
                flashEntity.setOpenOptions(false);
                optionGroup.setVisibility(View.GONE);
                return;
            }
            int lastPosition = flashRecyclerAdapter.getLastPosition();
            // lastPosition is -1 when nothing is open, and the size check skips a stored position
            // that no longer fits the list.
            if (lastPosition != -1 && lastPosition < flashEntities.size()) {
                flashEntities.get(lastPosition).setOpenOptions(false);
                // 上次的选项组已被回收复用时不再隐藏，它重新绑定时会按实体的状态显示
                if (flashRecyclerAdapter.getLastOptionGroup() != null && flashRecyclerAdapter.itemIsShowing(lastPosition)) {
                    flashRecyclerAdapter.getLastOptionGroup().setVisibility(View.GONE);
                }
            }
            flashEntity.setOpenOptions(true);
            optionGroup.setVisibility(View.VISIBLE);
            // The adapter remembers the opened position and its option views so the next tap on
            // another item can close them.
            flashRecyclerAdapter.setLastPosition(position);
            flashRecyclerAdapter.setLastOptionGroup(optionGroup);

            // 选项组会随item复用，按钮总是作用于当前打开选项的那一项(lastPosition)
            save.setOnClickListener(view -> saveToPicture(getOpenEntity().getFile()));
            share.setOnClickListener(view -> shareFlash(getOpenEntity().getFile()));
            delete.setOnClickListener(view -> {
                FlashEntity openEntity = getOpenEntity();
                if (openEntity.getFile().delete()) {
                    flashEntities.remove(openEntity);
                    // notifyFlashList resets lastPosition to -1 and closes every item, so an item
                    // has to be opened again before these buttons act.
                    notifyFlashList();
                    ToastUtils.show("删除成功");
                } else {
                    ToastUtils.show("删除失败");
                }
            });
        });
    }

    private FlashEntity getOpenEntity() {
        // Precondition: an item's options are open, so lastPosition is a valid index into
        // flashEntities.
        return flashEntities.get(flashRecyclerAdapter.getLastPosition());
    }

    private void exitBatchModel() {
        // Every check is cleared, whether or not its delete succeeded, so the next batch starts
        // with nothing selected.
        for (FlashEntity flashEntity : flashEntities) {
            flashEntity.setCheck(false);
        }
        flashRecyclerAdapter.setBatchModel(false);
        batchOperation.setText(getString(R.string.operationMode));
    }

    /**
     * 保存到公共图片目录并通知媒体库
     */
    private void saveToPicture(File file) {
        // The gallery copy keeps the saved file's name, and the media scan makes the new file
        // visible to gallery apps.
        File pictureFile = new File(FilePath.externalPicturePathJq + file.getName());
        if (FileUtils.copyFile(file, pictureFile, true, false)) {
            MediaScannerConnection.scanFile(this, new String[]{pictureFile.getPath()}, null, null);
            ToastUtils.show("已保存到相册");
        } else {
            ToastUtils.show("保存失败");
        }
    }

    /**
     * 复制到公共缓存目录后分享
     */
    private void shareFlash(File file) {
        // Each share copies to the single path FilePath.shareFlashPathJq, not to a name per
        // picture.
        File shareFile = new File(FilePath.shareFlashPathJq);
        if (!FileUtils.copyFile(file, shareFile, true, false)) {
            ToastUtils.show("分享失败");
            return;
        }
        // 没有FileProvider，放开file://类型uri的检查，否则API 24起分享会抛出异常
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
        startActivity(Intent.createChooser(intent, "分享闪照"));
    }

    /**
     * 刷新列表并关闭打开的选项
     */
    private void notifyFlashList() {
        // Closing every item and clearing the stored position and option group keeps the adapter
        // from hiding or targeting a view that now shows another entry.
        for (FlashEntity flashEntity : flashEntities) {
            flashEntity.setOpenOptions(false);
        }
        flashRecyclerAdapter.setLastPosition(-1);
        flashRecyclerAdapter.setLastOptionGroup(null);
        // After a reload flashEntities is the new list built by the loader thread, and this call
        // is what hands it to the adapter.
        flashRecyclerAdapter.notifyList(flashEntities);
        showOrHideTip();
    }

    private void showOrHideTip() {
        if (flashEntities.isEmpty()) {
            notSaved.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            notSaved.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 在子线程读取已保存的闪照，按修改时间从新到旧排列
     */
    private void initFlashListData() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<FlashEntity> entities = new ArrayList<>();
                // Only regular files directly in the save folder are read; a folder that cannot be
                // listed gives null, and an empty list is posted.
                File[] files = new File(FilePath.jQSaveFlashFolder).listFiles(File::isFile);
                if (files != null && files.length > 0) {
                    FileUtils.sortByDate(files, 0, files.length - 1);
                    for (int i = files.length - 1; i >= 0; i--) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // inJustDecodeBounds reads only the image header: outWidth and outHeight
                        // are filled in and no pixel memory is allocated.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(files[i].getPath(), options);
                        // 不是图片的文件读不出宽高，跳过（adapter按宽度算缩放比例）
                        if (options.outWidth <= 0 || options.outHeight <= 0) {
                            continue;
                        }
                        FlashEntity flashEntity = new FlashEntity();
                        flashEntity.setFile(files[i]);
                        flashEntity.setImgWidth(options.outWidth);
                        flashEntity.setImgHeight(options.outHeight);
                        entities.add(flashEntity);
                    }
                }
                // The list is built off the main thread and handed over whole in msg.obj;
                // flashEntities is replaced only on the main thread in MyHandler.
                Message msg = Message.obtain();
                msg.what = INIT_FLASH_LIST;
                msg.obj = entities;
                myHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 开启悬浮窗
     */
    private void startFloatWindow() {
        // Inflated with a null parent because the view goes into a floating window, not into this
        // activity's layout.
        View showView = LayoutInflater.from(this).inflate(R.layout.float_window_flash, null);
        JqApplication.getInstance().setFloatWindow(showView, null, () -> {
            Button saveButton = showView.findViewById(R.id.saveFlashPhoto_Window);
            saveButton.setOnClickListener(v -> saveNewestFlash(saveButton));
        });
        // The service is started only after the view and its setup callback have been handed to
        // the application object.
        startService(new Intent(this, FloatWindowService.class));
    }

    /**
     * 把TIM图片缓存中最新的一张复制到闪照文件夹
     */
    private void saveNewestFlash(Button saveButton) {
        //防止多次点击
        saveButton.setEnabled(false);
        new Thread() {
            @Override
            public void run() {
                super.run();
                DateUtils.init();
                // The target name is the current timestamp with a .png suffix, whatever format the
                // source file has.
                String savePath = FilePath.jQSaveFlashFolder + DateUtils.getTimeStamp() + ".png";
                int msgType;
                // From API 30 the cache folder is read through the granted document tree, below
                // that with plain File access.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    List<DocumentFile> fileList = new ArrayList<>();
                    // getDocumentFile with isFile false creates missing folders on the way down
                    // and returns null outside the granted root or on failure, which
                    // listDocumentFiles treats as an empty folder.
                    listDocumentFiles(documentFileUtils.getDocumentFile(FilePath.tencentFlashPhotoPath, false), fileList);
                    if (fileList.isEmpty()) {
                        msgType = NOT_HAS_FLASH;
                    } else {
                        DocumentFile[] files = fileList.toArray(new DocumentFile[0]);
                        documentFileUtils.sortByDate(files, 0, files.length - 1);
                        // After the ascending sort by modification time the last element is the
                        // newest file, and that one is copied.
                        msgType = FileUtils.copyUriToSd(FlashActivity.this, files[files.length - 1].getUri(), savePath) ? SAVE_FLASH_SUCCESS : SAVE_FLASH_FAIL;
                    }
                } else {
                    List<File> fileList = new ArrayList<>();
                    listFiles(new File(FilePath.tencentFlashPhotoPath), fileList);
                    if (fileList.isEmpty()) {
                        msgType = NOT_HAS_FLASH;
                    } else {
                        File[] files = fileList.toArray(new File[0]);
                        FileUtils.sortByDate(files, 0, files.length - 1);
                        msgType = FileUtils.copyFile(files[files.length - 1], new File(savePath), true, false) ? SAVE_FLASH_SUCCESS : SAVE_FLASH_FAIL;
                    }
                }
                Message msg = Message.obtain();
                msg.what = msgType;
                // The button rides along in msg.obj so the handler can re-enable it on each of the
                // three outcomes.
                msg.obj = saveButton;
                myHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 图片缓存按子文件夹存放，递归收集其中的文件
     */
    private void listFiles(File folder, List<File> fileList) {
        File[] files = folder.listFiles();
        // listFiles gives null for a folder that is missing or cannot be read, and that folder
        // then adds nothing.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                listFiles(file, fileList);
            } else {
                fileList.add(file);
            }
        }
    }

    private void listDocumentFiles(DocumentFile folder, List<DocumentFile> fileList) {
        if (folder == null) {
            return;
        }
        for (DocumentFile file : folder.listFiles()) {
            if (file.isDirectory()) {
                listDocumentFiles(file, fileList);
            } else {
                fileList.add(file);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关闭悬浮窗
        stopService(new Intent(this, FloatWindowService.class));
    }

    private class MyHandler extends Handler {

        public MyHandler(@NonNull Looper looper) {
            super(looper);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == INIT_FLASH_LIST) {
                // The unchecked cast matches what initFlashListData puts in obj for this message
                // code.
                flashEntities = (List<FlashEntity>) msg.obj;
                // 重新加载后没有打开的选项，也不保留批量选中
                notifyFlashList();
            } else if (msg.what == SAVE_FLASH_SUCCESS) {
                ((Button) msg.obj).setEnabled(true);
                ToastUtils.show("闪照保存成功");
                // A successful save reloads the whole list from disk so the new file shows up.
                initFlashListData();
            } else if (msg.what == SAVE_FLASH_FAIL) {
                ((Button) msg.obj).setEnabled(true);
                ToastUtils.show("闪照保存失败");
            } else if (msg.what == NOT_HAS_FLASH) {
                ((Button) msg.obj).setEnabled(true);
                ToastUtils.show("没有找到闪照，请先在TIM中查看闪照");
            }
        }
    }
}
