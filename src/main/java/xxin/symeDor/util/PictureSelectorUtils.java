package xxin.symeDor.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.style.BottomNavBarStyle;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;

import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;

import xxin.symeDor.R;

/**
 * PictureSelector 的裁剪、压缩引擎与样式。裁剪和压缩都写到调用方给的 outPath，调用方从该路径读图。
 */
public class PictureSelectorUtils {

    /**
     * 裁剪引擎：把选中的图片交给 UCrop，结果写到 outPath。isSquare 为 true 时裁成 1:1，false 时不限比例。
     */
    public static class MyCropEngine implements CropFileEngine {
        private final Activity activity;
        private final String outPath;
        private final boolean isSquare;

        public MyCropEngine(Activity activity, String outPath, boolean isSquare) {
            this.activity = activity;
            this.outPath = outPath;
            this.isSquare = isSquare;
        }

        @Override
        public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
            UCrop uCrop = UCrop.of(srcUri, Uri.fromFile(new File(outPath)));
            if (isSquare) {
                uCrop.withAspectRatio(1, 1);
            }
            uCrop.start(activity, fragment, requestCode);
        }
    }

    /**
     * 压缩引擎：用 Luban 把图片压缩到 outPath（不论原图大小都压缩，保证 outPath 上是结果）。
     */
    public static class MyCompressFileEngine implements CompressFileEngine {
        private final String outPath;

        public MyCompressFileEngine(String outPath) {
            this.outPath = outPath;
        }

        @Override
        public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
            File outFile = new File(outPath);
            Luban.with(context).load(source).ignoreBy(0)
                    .setTargetDir(outFile.getParent())
                    .setRenameListener(filePath -> outFile.getName())
                    .setCompressListener(new OnNewCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(String source, File compressFile) {
                            if (call != null) {
                                call.onCallback(source, compressFile.getAbsolutePath());
                            }
                        }

                        @Override
                        public void onError(String source, Throwable e) {
                            if (call != null) {
                                call.onCallback(source, null);
                            }
                        }
                    }).launch();
        }
    }

    /**
     * 选择器样式：状态栏、标题栏、底栏用 blue_light。
     */
    public static PictureSelectorStyle myStyle(Activity activity) {
        int color = ContextCompat.getColor(activity, R.color.blue_light);
        SelectMainStyle mainStyle = new SelectMainStyle();
        mainStyle.setStatusBarColor(color);
        mainStyle.setDarkStatusBarBlack(false);
        TitleBarStyle titleBarStyle = new TitleBarStyle();
        titleBarStyle.setTitleBackgroundColor(color);
        BottomNavBarStyle bottomNavBarStyle = new BottomNavBarStyle();
        bottomNavBarStyle.setBottomNarBarBackgroundColor(color);
        PictureSelectorStyle style = new PictureSelectorStyle();
        style.setSelectMainStyle(mainStyle);
        style.setTitleBarStyle(titleBarStyle);
        style.setBottomBarStyle(bottomNavBarStyle);
        return style;
    }
}
