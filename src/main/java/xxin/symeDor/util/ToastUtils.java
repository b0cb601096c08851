package xxin.symeDor.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import xxin.symeDor.JqApplication;

public class ToastUtils {

    /**
     * 用全局context在主线程显示, 子线程调用时转到主线程
     * @param msg 提示内容
     */
    public static void show(String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(JqApplication.context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(JqApplication.context, msg, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * 任意线程调用, 通过activity在UI线程显示
     * @param msg 提示内容
     * @param activity 当前活动
     */
    public static void show(String msg, Activity activity) {
        activity.runOnUiThread(() -> Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show());
    }
}
