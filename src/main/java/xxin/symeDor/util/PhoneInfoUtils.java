package xxin.symeDor.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PhoneInfoUtils {

    /**
     * 获取软件版本号(versionCode)
     * @param context context
     * @return versionCode, 获取失败为0
     */
    public static int getPackageCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 获取屏幕宽度
     * @param context context
     * @return 宽度像素
     */
    public static int getScreenWidthPixel(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕高度
     * @param context context
     * @return 高度像素
     */
    public static int getScreenHeightPixel(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
