package xxin.symeDor.util;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import xxin.symeDor.param.FilePath;
import xxin.symeDor.param.RequestCode;

/**
 * 权限工具类。储存权限的结果在 onRequestPermissionsResult 返回, 其余的在 onActivityResult 返回
 */
public class PermissionUtils {

    /**
     * 是否有储存写入权限
     */
    public static boolean isWritePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 申请储存读写权限
     */
    public static void requestWrite(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }

    /**
     * 是否有所有文件访问权限, 安卓11以下为true
     */
    public static boolean isAllFilePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager(Environment.getExternalStorageDirectory());
        }
        return true;
    }

    /**
     * 进入本软件的所有文件访问权限设置
     */
    public static void requestAllFilePermission(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 是否有 Android/data 目录的访问授权(已保存的授权), 安卓11以下为true
     */
    public static boolean isDataPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return new DocumentFileUtils(context, FilePath.externalData).isPermission();
        }
        return true;
    }

    /**
     * 打开系统文件夹选择器申请 Android/data 目录的访问授权, 请求码 RequestCode.DATA_DIR
     */
    public static void requestData(Activity activity) {
        new DocumentFileUtils(activity, FilePath.externalData).requestPermission(activity, RequestCode.DATA_DIR);
    }

    /**
     * 保存 Android/data 目录的访问授权
     * @param data onActivityResult 返回的 intent
     */
    public static void saveDataPermission(Context context, Intent data) {
        new DocumentFileUtils(context, FilePath.externalData).savePermission(RequestCode.DATA_DIR, data);
    }

    /**
     * 通知是否开启
     */
    public static boolean isNotify(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 进入本软件的通知设置
     */
    public static void requestNotify(Activity activity, int requestCode) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName()));
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 是否有悬浮窗权限
     */
    public static boolean isFloatWindow(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    /**
     * 进入本软件的悬浮窗权限设置
     */
    public static void requestFloatWindow(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 无障碍服务是否开启
     * @param serviceClassName 服务的完整类名
     */
    public static boolean isAccessibilityOn(Context context, String serviceClassName) {
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(services)) {
            return false;
        }
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(services);
        for (String service : splitter) {
            ComponentName componentName = ComponentName.unflattenFromString(service);
            if (componentName != null && componentName.getPackageName().equals(context.getPackageName())
                    && componentName.getClassName().equals(serviceClassName)) {
                return true;
            }
        }
        return false;
    }
}
