/*
 * Lets the user pick a short video, plays it muted in a loop as a preview, then clears the folder
 * at FilePath.tencentVideoHeadPath and opens a floating window whose button overwrites the mp4
 * files there with the chosen video. Until a video is shown, a Timer makes the ViewFlipper
 * alternate between two icons. Timer ticks, folder-clearing callbacks and the copy thread report
 * back through MyHandler, which runs on the main looper and updates the views. The calls run in
 * this order: chooseVideo, then startReplace and clearFolder, then the DELETE_FOLDER progress
 * dialog and startFloatWindow, then replaceVideoAvatar, which ends in REPLACE_OVER or
 * NOT_HAS_VIDEO.
 */
package xxin.symeDor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.documentfile.provider.DocumentFile;

import com.symeDor.dialog.DialogX;
import com.symeDor.dialog.DialogXProgressUtil;
import com.symeDor.dialog.DialogXUtil;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import xxin.symeDor.JqApplication;
import xxin.symeDor.R;
import xxin.symeDor.engine.GlideEngine;
import xxin.symeDor.param.FilePath;
import xxin.symeDor.param.RequestCode;
import xxin.symeDor.service.FloatWindowService;
import xxin.symeDor.util.DocumentFileUtils;
import xxin.symeDor.util.FileUtils;
import xxin.symeDor.util.JqUtils;
import xxin.symeDor.util.OpenSystemUtils;
import xxin.symeDor.util.PermissionUtils;
import xxin.symeDor.util.PictureSelectorUtils;
import xxin.symeDor.util.ToastUtils;

public class VideoActivity extends BaseActivity {

    private final String TAG = "VideoActivity(dev)";

    /**
     * 图标切换间隔，在2200和200之间交替
     */
    private int viewReplaceTime = 2200;

    /**
     * Message codes that MyHandler dispatches on; they only need to be distinct from one another.
     */
    private final int DELETE_FOLDER = 10002;
    private final int REPLACE_VIEW = 10001;
    /**
     * 替换完成
     */
    private final int REPLACE_OVER = 10003;
    /**
     * 没有动态头像
     */
    private final int NOT_HAS_VIDEO = 10004;

    /**
     * Set to true once startReplace begins clearing, and never set back in this class, so later
     * presses only show the "already started" toast.
     */
    private boolean isStartWindow;

    private TextView titleText;

    private LinearLayout back_layout;

    /**
     * 选择视频
     */
    private Button chooseVideo;

    /**
     * 选中视频的路径
     */
    private String videoPath;

    /**
     * 视频播放
     */
    private VideoView videoView;

    /**
     * 切换头像
     */
    private ViewFlipper viewFlipper;

    /**
     * 开始替换
     */
    private Button startReplace;

    /**
     * 前去学习
     */
    private Button visitCourse;

    private CardView app_icon;

    /**
     * Holds a one-shot Timer; startTimer cancels it and creates a new one for every tick, so at
     * most one tick is pending.
     */
    private Timer timer;

    /**
     * 与dialog回调公有
     */
    private MyHandler myHandler;

    /**
     * 设置对话框
     */
    private DialogX dialogX;

    /**
     * documentFile工具
     */
    private DocumentFileUtils documentFileUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView and addListener use the views from findView, and
        // requestPermission reads documentFileUtils, which initData creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        findView();
        initData();
        initView();
        requestPermission();
        addListener();
    }

    /**
     * 动态申请权限
     */
    private void requestPermission() {
        // On S_V2 and later the folder grant is checked first; the float-window check is reached
        // only when that grant exists, or after onActivityResult calls this method again. Both
        // dialogs cannot be cancelled, and their only button starts the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2 && !documentFileUtils.isPermission()) {
            dialogX = DialogXUtil.showButtonDialog(VideoActivity.this, "即将申请data目录下QQ私有目录的访问权限", "用于更换动态头像时替换头像文件", false, "我知道了", v -> documentFileUtils.requestPermission(this, RequestCode.QQ_ADD_DATA));
        } else if (!PermissionUtils.isFloatWindow(VideoActivity.this)) {
            dialogX = DialogXUtil.showButtonDialog(VideoActivity.this, "即将申请悬浮窗权限", "用于更换动态头像时，实时显示更换按钮", false, "我知道了", v -> PermissionUtils.requestFloatWindow(VideoActivity.this, RequestCode.FLOAT_WINDOW));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The grant is saved before isPermission is checked below, so the check sees the result
        // that just came back.
        if (requestCode == RequestCode.QQ_ADD_DATA) {
            //保存授权后再检查
            documentFileUtils.savePermission(requestCode, data);
        }
        // On success, the dialog is closed and requestPermission runs again so the next missing
        // permission is asked for; once both are granted it shows nothing. Any other request code,
        // or a denied request, gets the failure toast.
        if (requestCode == RequestCode.QQ_ADD_DATA && documentFileUtils.isPermission()) {
            ToastUtils.show("权限请求成功");
            dialogX.dismiss();
            requestPermission();
        } else if (requestCode == RequestCode.FLOAT_WINDOW && PermissionUtils.isFloatWindow(VideoActivity.this)) {
            ToastUtils.show("权限请求成功");
            dialogX.dismiss();
            requestPermission();
        } else {
            ToastUtils.show("权限请求失败");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-null videoPath means the preview is in video mode, so playback resumes after the
        // activity returns to the foreground.
        if (videoPath != null) {
            videoView.start();
        }
    }

    private void initData() {
        // Looper.myLooper() in onCreate is the main looper, so handleMessage can touch views
        // safely.
        myHandler = new MyHandler(Looper.myLooper());
        // Below R, documentFileUtils stays null; every use of it elsewhere is guarded by SDK >= R
        // or S_V2. API R up to S_V2 uses the FilePath.externalData root instead of
        // FilePath.tencentPath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
            documentFileUtils = new DocumentFileUtils(this, FilePath.tencentPath);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            documentFileUtils = new DocumentFileUtils(this, FilePath.externalData);
        }
    }

    private void addListener() {
        chooseVideo.setOnClickListener(view -> {
            chooseVideo();
        });
        //替换动态文件
        startReplace.setOnClickListener(view -> {
            startReplace();
        });
        visitCourse.setOnClickListener(v -> {
            OpenSystemUtils.openBrowser(this, "https://course.example/78.html");
        });
        // Restarting on completion makes the preview loop.
        videoView.setOnCompletionListener(mp -> {
            Log.d(TAG, "addListener: 播放完毕");
            videoView.start();
        });
        videoView.setOnPreparedListener(mp -> {
            // Volume 0 on both channels mutes the preview.
            mp.setVolume(0f, 0f);
        });
    }

    /**
     * 开始替换
     */
    private void startReplace() {
        // There are three cases: start clearing once, ask for a video when none is chosen, or
        // report that the window already runs.
        if (videoPath != null && !isStartWindow) {
            ToastUtils.show("开始替换");
            isStartWindow = true;
            clearFolder();
        } else if (videoPath == null) {
            ToastUtils.show("请先选中视频");
        } else {
            ToastUtils.show("悬浮窗已启动");
        }
    }

    /**
     * 清理目录文件
     */
    private void clearFolder() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            DocumentFile documentFile = documentFileUtils.getDocumentFile(FilePath.tencentVideoHeadPath, false);
            // Each callback posts the total and deleted counts as arg1 and arg2; the handler turns
            // them into the progress dialog on the main thread.
            documentFileUtils.clearFolder(documentFile, (count, deleteCount, result) -> {
                Log.d(TAG, "callBack: 总量 = " + count + ", 已删除 = " + deleteCount + ", 删除结果 = " + result);
                Message msg = Message.obtain();
                msg.what = DELETE_FOLDER;
                msg.arg1 = count;
                msg.arg2 = deleteCount;
                myHandler.sendMessage(msg);
            });

        } else {
            File videoHeadFolder = new File(FilePath.tencentVideoHeadPath);
            // The folder is created first so the legacy File path has a directory to clear.
            FileUtils.createFolder(videoHeadFolder.getPath());
            //删除目录中的文件
            FileUtils.clearFolder(videoHeadFolder, (count, deleteCount, result) -> {
                Log.d(TAG, "callBack: 总量 = " + count + ", 已删除 = " + deleteCount + ", 删除结果 = " + result);
                Message msg = Message.obtain();
                msg.what = DELETE_FOLDER;
                msg.arg1 = count;
                msg.arg2 = deleteCount;
                myHandler.sendMessage(msg);
            });
        }
    }

    /**
     * 选择视频
     */
    private void chooseVideo() {
        // Single-selection mode with direct return means onResult receives one item, which is why
        // result.get(0) is read without a size check.
        PictureSelector.create(this).openGallery(SelectMimeType.ofVideo()).setImageEngine(GlideEngine.createGlideEngine()).setImageSpanCount(4).setSelectionMode(SelectModeConfig.SINGLE).isDirectReturnSingle(true).isPreviewAudio(false).isPreviewImage(false).isPreviewVideo(true).isGif(false).isWebp(false).isBmp(false).isDisplayCamera(true).setSelectorUIStyle(PictureSelectorUtils.myStyle(this)).forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                videoPath = result.get(0).getPath();
                long videoSize = JqUtils.getVideoSize(videoPath, VideoActivity.this);
                //大于3M
                if (videoSize > 3000000L) {
                    ToastUtils.show("视频大小不能超过3M");
                    videoPath = null;
                    startTimer();
                    return;
                }
                startVideo();
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel: 没有选中视频");
            }
        });
    }

    /**
     * 开始视频
     */
    private void startVideo() {
        // The timer and any queued REPLACE_VIEW must go first, because a late tick would call
        // startTimer, which hides videoView again.
        stopTimer();
        app_icon.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        //选中视频的路径有两种：以 /storage 开头的磁盘地址，或以 content:// 开头的 uri
        if (videoPath.startsWith("/storage")) {
            videoView.setVideoPath(videoPath);
        } else if (videoPath.startsWith("content://")) {
            videoView.setVideoURI(Uri.parse(videoPath));
        }
        videoView.start();
    }

    private void findView() {
        titleText = findViewById(R.id.titleText);
        chooseVideo = findViewById(R.id.chooseVideo);
        videoView = findViewById(R.id.video_view);
        viewFlipper = findViewById(R.id.viewFlipper);
        app_icon = findViewById(R.id.app_icon);
        startReplace = findViewById(R.id.startReplace);
        visitCourse = findViewById(R.id.visitCourse);
        back_layout = findViewById(R.id.back_layout);
    }

    private void initView() {
        //设置返回按钮
        setBack(back_layout);
        //设置标题
        titleText.setText(getString(R.string.videoAvatar));

        ImageView playImage = new ImageView(this);
        ImageView playImageOff = new ImageView(this);

        playImage.setImageResource(R.drawable.app_icon);
        playImageOff.setImageResource(R.drawable.app_icon_off);

        // The flipper gets exactly two children, so each showNext toggles between the normal and
        // the "off" icon.
        viewFlipper.addView(playImage);
        viewFlipper.addView(playImageOff);
        startTimer();
    }

    /**
     * 开启计时器,替换图片
     */
    private void startTimer() {
        // Calling startTimer also switches the screen back to icon mode.
        app_icon.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        timer = new Timer();
        // The tick flips the interval before the next schedule. Starting at 2200, the first tick
        // fires after 2200 ms, sets 200 and shows the off icon; the next fires 200 ms later, sets
        // 2200 and shows the normal icon. The off icon therefore flashes for 200 ms between 2200
        // ms showings of the normal icon.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                //交替使用两种切换间隔
                viewReplaceTime = viewReplaceTime == 2200 ? 200 : 2200;
                myHandler.sendEmptyMessage(REPLACE_VIEW);
            }
        }, viewReplaceTime);
    }

    private void stopTimer() {
        if (timer != null) {
            // cancel ends the Timer's thread, so no further ticks are posted from it.
            timer.cancel();
            timer.purge();
        }
        //已发出的切换消息一并移除, 否则它会重新开启计时器并隐藏预览
        myHandler.removeMessages(REPLACE_VIEW);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer and its queued messages keeps the handler from touching views after
        // the activity is gone.
        stopTimer();
        //关闭服务
        Intent intent = new Intent(VideoActivity.this, FloatWindowService.class);
        stopService(intent);
    }

    /**
     * 显示删除 当前文件/文件夹的进度的弹窗
     */
    private void showDeleteDialog(int count, int deleteCount) {
        // startFloatWindow is called only from this listener, so the floating button appears only
        // after the clearing dialog finishes.
        DialogXProgressUtil.showProgressDialog(VideoActivity.this, count, deleteCount, "正在清理缓存...", (dialog, progressBar, remainValue, totalValue) -> {
            dialog.dismiss();
            ToastUtils.show("缓存清理完毕,可以去替换头像了");
            startFloatWindow();
        });
    }

    /**
     * 开启悬浮窗
     */
    private void startFloatWindow() {
        View showView = LayoutInflater.from(this).inflate(R.layout.float_window_video, null);
        // The callback wires the button inside the inflated floating view; that same Button is
        // passed on and comes back in msg.obj, so the handler re-enables the right one.
        JqApplication.getInstance().setFloatWindow(showView, null, () -> {
            Button startReplace = showView.findViewById(R.id.startReplace);
            //开始替换
            startReplace.setOnClickListener(v -> {
                replaceVideoAvatar(startReplace);
            });
        });
        //显示悬浮窗
        startService(new Intent(this, FloatWindowService.class));
    }

    /**
     * 替换视频文件
     */
    private void replaceVideoAvatar(Button startReplace) {
        if (videoPath == null) {
            ToastUtils.show("请先选择视频");
            return;
        }
        ToastUtils.show("正在替换");
        startReplace.setText("正在替换..");
        //防止多次点击
        startReplace.setEnabled(false);

        // Copying runs off the main thread; the result is posted to myHandler because views may
        // only be changed on the main thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String path;
                // A content URI is copied to FilePath.jQVideoHead so that a File can be built from
                // it. If the copy fails, or the path is not a content URI, videoPath is used
                // directly.
                if (videoPath.startsWith("content://") && FileUtils.copyUriToSd(JqApplication.context, Uri.parse(videoPath), FilePath.jQVideoHead)) {
                    //将 content://类型的视频复制到其他目录下
                    path = FilePath.jQVideoHead;
                } else {
                    path = videoPath;
                }
                //先检查缓存目录下有没有视频，没有的话提示用户先录制动态头像
                int msgType = REPLACE_OVER;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    DocumentFile targetFile = documentFileUtils.getDocumentFile(FilePath.tencentVideoHeadPath, false);
                    DocumentFile[] files = targetFile.listFiles();
                    if (files.length == 0) {
                        msgType = NOT_HAS_VIDEO;
                    } else {
                        // Every entry with type video/mp4 is overwritten with the same source, and
                        // other entries are left alone. A folder without any mp4 still ends in
                        // REPLACE_OVER.
                        for (DocumentFile file : files) {
                            String fileType = file.getType();
                            if (fileType != null && fileType.equals("video/mp4")) {
                                documentFileUtils.copyFile(new File(path), file);
                            }
                        }
                    }
                } else {
                    File video = new File(FilePath.tencentVideoHeadPath);
                    File[] files = video.listFiles();
                    // File.listFiles returns null when the path is not a readable directory; that
                    // case is treated the same as an empty folder.
                    if (files == null || files.length == 0) {
                        msgType = NOT_HAS_VIDEO;
                    } else {
                        for (File file : files) {
                            String fileType = FileUtils.getFileType(file);
                            if (!TextUtils.isEmpty(fileType) && fileType.equals("mp4")) {
                                FileUtils.copyFile(new File(path), file, true, false);
                            }
                        }
                    }
                }
                // The message carries the floating Button in obj so that the handler can restore
                // its text and enabled state.
                Message msg = Message.obtain();
                msg.what = msgType;
                msg.obj = startReplace;
                myHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * This is an inner class so it can reach the activity's views and timer methods directly.
     */
    private class MyHandler extends Handler {

        public MyHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Each REPLACE_VIEW shows the next icon and schedules the following tick, so the chain
            // runs until stopTimer removes it.
            if (msg.what == REPLACE_VIEW) {
                viewFlipper.showNext();
                startTimer();
            } else if (msg.what == DELETE_FOLDER) {
                showDeleteDialog(msg.arg1, msg.arg2);
            } else if (msg.what == REPLACE_OVER) {
                ToastUtils.show("替换完毕，点击使用即可");
                Button startReplace = (Button) msg.obj;
                startReplace.setEnabled(true);
                startReplace.setText("开始替换");
            } else if (msg.what == NOT_HAS_VIDEO) {
                ToastUtils.show("请先录制动态头像");
                Button startReplace = (Button) msg.obj;
                startReplace.setEnabled(true);
                startReplace.setText("开始替换");
            }
        }
    }
}
