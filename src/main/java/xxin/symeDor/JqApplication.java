/*
 * Records the application in static fields at creation, initializes the date utility, fills the
 * static path strings in FilePath from shared external storage and the app's own external cache
 * and files directories, and creates three of those folders. It also keeps single slots for a
 * floating-window view pair with its Runnable and for one shared view, which other code sets and
 * reads through getInstance(). MultiDex is installed in attachBaseContext, which runs before
 * onCreate.
 */
package xxin.symeDor;

import android.content.Context;
import android.os.Environment;
import android.view.View;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import xxin.symeDor.param.FilePath;
import xxin.symeDor.util.DateUtils;
import xxin.symeDor.util.FileUtils;

public class JqApplication extends MultiDexApplication {

    /**
     * Null until onCreate runs; set to this application in initData.
     */
    public static Context context;

    private static JqApplication instance;

    private View floatWindowView;//悬浮窗显示内容
    private View floatEventView;//悬浮窗显示内容的名
    private Runnable floatWindowRunnable;//被提示的线程
    private View publicView;//用于全局的view

    @Override
    public void onCreate() {
        super.onCreate();

        initData();
    }

    /**
     * 初始化变量
     */
    private void initData() {
        context = this;
        instance = this;
        //初始化时间工具
        DateUtils.init();
        //手机在SD卡的根目录地址
        FilePath.externalPath = Environment.getExternalStorageDirectory().getPath();
        // externalPath from getPath() has no trailing slash, so the appended parts begin with one.
        FilePath.externalData = FilePath.externalPath + "/Android/data/";
        FilePath.externalPathJq = FilePath.externalPath + "/SymeDor/";
        // Each base path ends in a slash, so this yields <external>/SymeDor/cache/.
        FilePath.externalPathCacheJq = FilePath.externalPathJq + "cache/";
        FilePath.shareFlashPathJq = FilePath.externalPathCacheJq + "shareFlashTemp.png";

        //公共文件地址
        FilePath.externalPicturePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/";
        // The File returned here is joined through its string path, then "/SymeDor/" is appended.
        FilePath.externalPicturePathJq = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/SymeDor/";

        //私有文件地址
        //私有app临时文件存放地址
        FilePath.jQPrivateCache = getExternalCacheDir().getPath();
        //私有存放的文件地址
        FilePath.jQPrivateFile =getExternalFilesDir("").getPath();
        //临时视频头像预览地址
        FilePath.jQVideoHead = getExternalCacheDir()+"/videoHead.mp4";
        //临时图片头像预览地址
        FilePath.jQCropImgPath = getExternalCacheDir()+"/CROP.jpg";
        // These are only file paths; nothing here creates the files.
        FilePath.softHeader = getExternalCacheDir()+"/softHeader.jpg";
        FilePath.softBack = getExternalCacheDir()+"/softBack.jpg";
        FilePath.jQTranAvatar = getExternalCacheDir()+"/TranAvatar.png";
        //私有闪照保存地址
        FilePath.jQSaveFlashFolder = getExternalFilesDir("flashPhoto") + "/";
        //声音目录
        FilePath.jQVoicePath = getExternalFilesDir("voice") + "/";
        FilePath.jQVoiceCache = getExternalCacheDir() + "/voice/";
        // A file path inside jQVoiceCache, which already ends in a slash; it is not created here.
        FilePath.jQVoiceSilkCache = FilePath.jQVoiceCache + "convert_silk_temp";


        //          创建软件必备文件
        FileUtils.createFolder(FilePath.externalPathCacheJq);
        // Only these three folders are created here, and only after every path above has been set.
        FileUtils.createFolder(FilePath.externalPicturePathJq);
        FileUtils.createFolder(FilePath.jQVoiceCache);
    }

    /**
     * Returns the object set in initData; a call before onCreate constructs a new JqApplication
     * with no base context.
     */
    public static JqApplication getInstance() {
        if (instance == null) {
            instance = new JqApplication();
        }
        return instance;
    }

    //悬浮窗显示内容 和 名称
    public void setFloatWindow(View floatView,View floatEventView, Runnable floatWindowRunnable) {
        // All three are replaced together; the getters below return the last values set, or null
        // before any call.
        this.floatWindowView = floatView;
        this.floatEventView = floatEventView;
        this.floatWindowRunnable = floatWindowRunnable;
    }

    public View getFloatWindowView() {
        return floatWindowView;
    }

    public View getFloatEventView() {
        return floatEventView;
    }

    public Runnable getFloatWindowRunnable() {
        return floatWindowRunnable;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs here so classes from secondary dex files can be loaded before onCreate.
        MultiDex.install(this);
    }

    //用于全局的view
    public View getPublicView() {
        return publicView;
    }

    /**
     * One slot; each call overwrites the previous view.
     */
    public void setPublicView(View publicView) {
        this.publicView = publicView;
    }

}
