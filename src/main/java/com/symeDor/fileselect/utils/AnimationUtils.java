package com.symeDor.fileselect.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 动画管理类
 */
public class AnimationUtils {

	/**
	 * 平移动画控件
	 * @param view
	 * @param fromX
	 * @param toX
	 * @param fromY
	 * @param toY
	 * @param duration
	 * @param listener
	 */
	public static void TranslateAnimation(View view, float fromX, float toX, float fromY, float toY, long duration,Animation.AnimationListener listener){
		// Offsets are pixels from the view's current place; fillAfter is unset, so the view
		// redraws at its start afterwards.
		TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
		animation.setDuration(duration);
		animation.setAnimationListener(listener);
		view.startAnimation(animation);
	}
}
