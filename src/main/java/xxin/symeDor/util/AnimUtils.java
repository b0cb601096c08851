package xxin.symeDor.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import xxin.symeDor.R;

public class AnimUtils {
    public static void viewRotateClockwise(Context context, View view){
        Animation rotate = AnimationUtils.loadAnimation(context, R.anim.rotate_clockwise);
        rotate.setFillAfter(true);
        view.startAnimation(rotate);
    }

    public static void viewRotateCounterclockwise(Context context, View view){
        Animation rotate = AnimationUtils.loadAnimation(context, R.anim.rotate_counterclockwise);
        rotate.setFillAfter(true);
        view.startAnimation(rotate);
    }

    public static void viewRightIn(Context context, View view){
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.right_in);
        view.startAnimation(animation);
    }

    public static void viewRightOut(Context context, View view){
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.right_out);
        view.startAnimation(animation);
    }

    public static void viewLeftIn(Context context, View view){
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.left_in);
        view.startAnimation(animation);
    }

    public static void viewLeftOut(Context context, View view){
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.left_out);
        view.startAnimation(animation);
    }

    public static void viewBottomOut(Context context, View view){
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.bottom_out);
        view.startAnimation(animation);
    }

    public static void viewBottomIn(Context context, View view){
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.bottom_in);
        view.startAnimation(animation);
    }

    public static void viewTopOut(Context context, View view){
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.top_out);
        view.startAnimation(animation);
    }

    public static void viewTopIn(Context context, View view){
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.top_in);
        view.startAnimation(animation);
    }
}
