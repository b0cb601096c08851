/*
 * Lets the user pick and crop a picture, scale it, lower its opacity and push the result into the
 * tencentPhotoPath folder. Two seek bars set size and transparency. setAvatar rebuilds the preview
 * from the untouched avatarBitmap each time. Saving writes the preview to jQTranAvatar and starts
 * a chain that MyHandler steps through on the main thread: clear the photo folder, show a progress
 * dialog, run JqUtils.startCycleReplace, then clear the tencentHeadPath folder on success.
 * isReplaceExecute rejects new saves until the JqUtils callback reports back.
 */
package xxin.symeDor.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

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

import xxin.symeDor.R;
import xxin.symeDor.engine.GlideEngine;
import xxin.symeDor.param.FilePath;
import xxin.symeDor.util.BitmapUtils;
import xxin.symeDor.util.FileUtils;
import xxin.symeDor.util.JqUtils;
import xxin.symeDor.util.OpenSystemUtils;
import xxin.symeDor.util.PictureSelectorUtils;
import xxin.symeDor.util.ToastUtils;

public class TranActivity extends BaseActivity {

    private static final String TAG = "TranActivity(dev)";

    private DialogX dialogX;
    private TextView controlAvatarSizeTips,controlAvatarTransparentTips;
    private Button chooseAvatar, saveAndReplace,visitCourse;
    private ImageView transparentAvatar;
    /**
     * Bound in initData to the Looper of onCreate's thread, so every UI step of the replace chain
     * runs there whichever thread a callback uses.
     */
    private MyHandler myHandler;

    private File tencentPhotoDir;
    /**
     * sizeValue is a position on the size bar, shown with a percent sign; transparentValue is also
     * shown as a percent.
     */
    private int sizeValue,transparentValue;
    private SeekBar controlAvatarSize,controlAvatarTransparent;
    private Bitmap avatarBitmap;//透明头像原始Bitmap
    /**
     * Raised when saveAndReplace starts the cache clear and lowered in startCycleReplace's callback;
     * while it is raised, saveAndReplace returns at once.
     */
    private boolean isReplaceExecute;
    /**
     * Distinct message codes, so handleMessage can route each step of the replace chain.
     */
    private final int DELETE_FOLDER = 10001;
    private final int REPLACE_AVATAR_SUCCESS = 10002;
    private final int REPLACE_AVATAR_FAIL = 10003;
    private final int CLEAR_HEAD_CACHE = 10004;

    //标题栏
    private TextView titleText;
    private LinearLayout back_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findView, which looks up every view the later steps use.
        setContentView(R.layout.activity_tran);

        //获取id
        findView();
        //初始化数据
        initData();
        //初始化View
        initView();
        //加载头像并设定图片、透明度大小
        loadAvatar();
        //如果安卓版本为11及以上,弹出不兼容提示框
        checkSDKVersion();
        //事件监听
        addListener();
        //调试头像大小和透明度
        controlAvatar();

    }
    private void findView(){
        titleText = findViewById(R.id.titleText);
        transparentAvatar = findViewById(R.id.transparentAvatar);
        controlAvatarSize = findViewById(R.id.controlAvatarSize);
        controlAvatarTransparent = findViewById(R.id.controlAvatarTransparent);
        controlAvatarSizeTips = findViewById(R.id.controlAvatarSizeTips);
        controlAvatarTransparentTips = findViewById(R.id.controlAvatarTransparentTips);
        chooseAvatar = findViewById(R.id.chooseAvatar);
        saveAndReplace = findViewById(R.id.saveAndReplace);
        visitCourse = findViewById(R.id.visitCourse);

        back_layout = findViewById(R.id.back_layout);
    }
    /**
     * Must run before loadAvatar and the listeners; tencentPhotoDir is the folder that every later
     * step clears or fills.
     */
    private void initData(){
        //创建当前线程的Handler
        myHandler = new MyHandler(Looper.myLooper());
        //QQ头像缓存文件夹
        tencentPhotoDir = new File(FilePath.tencentPhotoPath);

    }

    private void initView(){
        setBack(back_layout);
        titleText.setText(getString(R.string.transparentAvatar));
    }

    //加载图片
    private void loadAvatar(){
        //初始化图片及大小调节
        avatarBitmap = BitmapUtils.drawable2Bitmap(transparentAvatar.getDrawable());
        // The bars' current values are reused, so a newly chosen picture appears at the size and
        // transparency already set.
        transparentValue = controlAvatarTransparent.getProgress();
        sizeValue = controlAvatarSize.getProgress();
        //先将图片设置大小和背景
        setAvatar();

    }
    //如果安卓版本为11及以上,弹出不兼容提示框
    private void checkSDKVersion(){
        // VERSION_CODES.R is Android 11; the dialog's only button dismisses it and finishes the
        // activity, but the rest of onCreate has already run.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            dialogX = DialogXUtil.showButtonDialog(this,"当前设备不支持此功能","使用透明头像功能，请在安卓10及以前的系统版本手机，安卓11及以后的版本均不可使用，若无低版本系统的手机，建议使用VMOS虚拟机等",false,"我知道了",v -> {
                dialogX.dismiss();
                TranActivity.this.finish();
            });
        }
    }

    //事件监听
    private void addListener(){


        //选择图片
        chooseAvatar.setOnClickListener(v -> chooseAvatar());

        //保存图片并替换
        saveAndReplace.setOnClickListener(v -> saveAndReplace());

        //跳转到教程页面
        visitCourse.setOnClickListener(v -> {
            OpenSystemUtils.openBrowser(TranActivity.this,"https://course.example/cyrj/76.html");
        });
    }

    /**
     * 保存透明头像并替换 为文件夹所有图片
     */
    private void saveAndReplace() {
        //替换正在执行则直接返回
        if(isReplaceExecute){
            ToastUtils.show("替换执行中");
            return;
        }
        //获取透明头像的Bitmap,转换为文件，保存到jQTranAvatar
        File file = new File(FilePath.jQTranAvatar);

        // The drawable on screen, already scaled and faded, is what gets saved, not avatarBitmap.
        Bitmap bitmap = BitmapUtils.drawable2Bitmap(transparentAvatar.getDrawable());
        //保存
        if(FileUtils.saveBitmap(bitmap,file)){
            ToastUtils.show("保存成功,正在清理缓存");
            //执行替换，替换前需创建目录
            FileUtils.createFolder(tencentPhotoDir.getPath());
            //清除缓存并重新打开QQ后方可看到效果, 从清理开始即算替换执行中
            isReplaceExecute = true;
            // The flag was raised just above, so a second press is refused from the start of the
            // folder clear until the JqUtils callback.
            clearTencentPhotoCache();
        }else {
            // A failed save leaves isReplaceExecute down, so the user can simply press again.
            ToastUtils.show("保存失败");
        }
    }

    private void clearTencentPhotoCache(){
        // Only forwards the counts in a DELETE_FOLDER message; the logged result does not change
        // what happens next.
        FileUtils.clearFolder(tencentPhotoDir, (totalFileLength, deleteFileLength, result) -> {
            Log.d(TAG, "callBack: 总量 = " + totalFileLength + ", 已删除 = "
                    + deleteFileLength + ", 删除结果 = " + result);
            Message message = Message.obtain();
            message.what = DELETE_FOLDER;
            // arg1 carries the total and arg2 the deleted count for showDeleteDialog.
            message.arg1 = totalFileLength;
            message.arg2 = deleteFileLength;
            myHandler.sendMessage(message);
        });
    }
    //清理QQ头像缓存
    private void clearHeadCache(){
        FileUtils.clearFolder(new File(FilePath.tencentHeadPath), (totalFileLength, deleteFileLength, result) -> {
            // Posts only when every file is gone: 4 of 4 (or 0 of 0 on an empty folder) sends
            // CLEAR_HEAD_CACHE, while 2 of 4 sends nothing.
            if(totalFileLength == deleteFileLength){
                //清理完毕，提示重新打开QQ
                myHandler.sendEmptyMessage(CLEAR_HEAD_CACHE);
            }
        });

    }



    //清理缓存弹框
    private void showDeleteDialog(int total, int deleted) {
        // The listener passed here is the only route to startCycleReplace; it dismisses the dialog
        // before the replace begins.
        DialogXProgressUtil.showProgressDialog(TranActivity.this, total,
                deleted, "正在清理缓存", (dialog, progressBar, remainValue, totalValue) -> {
                    dialog.dismiss();
                    ToastUtils.show("缓存清理完毕,可以去替换头像了(一定要快喔!)");
                    startCycleReplace();
                });
    }


    //开始替换头像
    private void startCycleReplace(){
        // Set again although saveAndReplace already raised it; it drops only after the JqUtils
        // callback has posted success or failure.
        isReplaceExecute = true;
        JqUtils.startCycleReplace(tencentPhotoDir, result -> {
            if(result){
                myHandler.sendEmptyMessage(REPLACE_AVATAR_SUCCESS);
            }else {
                myHandler.sendEmptyMessage(REPLACE_AVATAR_FAIL);
            }
            isReplaceExecute = false;
        });
    }

    /**
     * 选择图片并裁剪
     */
    private void chooseAvatar(){
        //注意，所有拿到的图片路径均在FilePath.jQCropImgPath  的路径
        //开启选取照片
        PictureSelector.create(TranActivity.this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setImageSpanCount(4)// 每行显示个数
                .setSelectionMode(SelectModeConfig.SINGLE)// 单选
                .isDirectReturnSingle(true)//单选时，选择图像后是否立即返回
                .isPreviewAudio(false)//预览音频
                .isPreviewImage(true)//预览图片
                .isPreviewVideo(false)//预览视频
                .isGif(false)//显示gif
                .isWebp(false)//显示webp(本功能不需要此部分)
                .isBmp(false)//显示bmp(本功能不需要此部分)
                .setCropEngine(new PictureSelectorUtils.MyCropEngine(TranActivity.this, FilePath.jQCropImgPath, true))//裁剪引擎
                .isDisplayCamera(true)//显示相机
                .setSelectorUIStyle(PictureSelectorUtils.myStyle(TranActivity.this))//样式
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    // The result list is ignored and the crop is read from jQCropImgPath; the
                    // image must be shown before loadAvatar, which captures it as the new
                    // original.
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        //选择过后处理的事情
                        Bitmap bitmap = FileUtils.getPathBitmap(FilePath.jQCropImgPath);
                        transparentAvatar.setImageBitmap(bitmap);
                        loadAvatar();
                    }
                    @Override
                    public void onCancel() {
                        //取消 页面，什么也不用干呢
                        Log.d(TAG, "onCancel: 没有选择图片");
                    }
                });
    }

    //透明调试
    private void controlAvatar(){
        controlAvatarSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Any progress from 0 to the bar's max is taken as it is; no clamp is applied on
                // this bar.
                sizeValue = progress;
                setAvatar();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        controlAvatarTransparent.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                transparentValue = progress;
                setAvatar();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Always works from avatarBitmap, so sliding a bar back restores from the original instead of
     * compounding earlier scaling or fading.
     */
    private void setAvatar(){
        //提示  为 —— %
        controlAvatarSizeTips.setText(getResources().getString(R.string.avatar_size) + ":" + sizeValue + "%");
        controlAvatarTransparentTips.setText(getResources().getString(R.string.avatar_transparent) + ":" + transparentValue + "%");
        //处理后的图片
        Bitmap zoomBitmap = BitmapUtils.zoomBitmap(avatarBitmap, sizeValue,controlAvatarSize.getMax());
        Bitmap transparent = BitmapUtils.setBitmapTransparent(zoomBitmap,transparentValue);
        transparentAvatar.setImageBitmap(transparent);
    }


    //handler,主要操作UI
    private class MyHandler extends Handler {
        public MyHandler(Looper looper) {
            super(looper);
        }

        /**
         * Each code maps to one step: REPLACE_AVATAR_SUCCESS starts clearHeadCache,
         * REPLACE_AVATAR_FAIL only shows a toast, and any other code is ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == DELETE_FOLDER){
                //清理目录
                int total = msg.arg1;
                int deleted = msg.arg2;
                showDeleteDialog(total,deleted);

            }else if(msg.what == REPLACE_AVATAR_SUCCESS){
                ToastUtils.show("替换成功,正在清理旧头像缓存");
                //清理旧头像缓存
                clearHeadCache();

            }else if(msg.what == REPLACE_AVATAR_FAIL){
                ToastUtils.show("替换失败,请再次尝试");
            }else if(msg.what == CLEAR_HEAD_CACHE) {
                ToastUtils.show("清理后台并重新打开QQ即可看到效果");
            }
        }
    }
}
