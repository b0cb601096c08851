package xxin.symeDor.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class OpenSystemUtils {

    /**
     * 用浏览器打开网页
     * @param activity 当前活动
     * @param url 网址
     */
    public static void openBrowser(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }

    /**
     * 打开系统无障碍设置
     * @param activity 当前活动
     */
    public static void openAccessibility(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
    }
}
