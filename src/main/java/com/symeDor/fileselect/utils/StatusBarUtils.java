/*
 * Styles an activity's status bar: one method paints its background from a color resource, the
 * other switches its text and icons between dark and light by changing a single system UI flag.
 */
package com.symeDor.fileselect.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * 状态栏管理类
 */
public class StatusBarUtils {

	/**
	 * 设置状态栏颜色
	 * @param activity 当前活动
	 * @param colorResourceId 颜色资源id
	 */
	public static void setStatusBarColor(Activity activity, int colorResourceId) {
		Window window = activity.getWindow();
		// The background color only shows when the window draws system bar backgrounds and the bar
		// is not translucent, so both flags are set first.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(ContextCompat.getColor(activity, colorResourceId));
	}

	/**
	 * 设置状态栏文字颜色(6.0及以上), 其余的系统栏标记保持不变
	 * @param activity 当前活动
	 * @param dark true 深色文字, false 浅色文字
	 */
	public static void setStatusTextColor(Activity activity, boolean dark) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		View decorView = activity.getWindow().getDecorView();
		// The current flags are read first so that only the light-status-bar bit changes.
		int flags = decorView.getSystemUiVisibility();
		if (dark) {
			flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		} else {
			flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}
		decorView.setSystemUiVisibility(flags);
	}
}
