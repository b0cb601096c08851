package com.symeDor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

/**
 * Builder-style wrapper around a Dialog; each setter returns this so calls can be chained.
 */
public class DialogX {
    private final Dialog dialog;
    private final Activity activity;

    public DialogX(Activity activity) {
        this.activity = activity;
        this.dialog = new Dialog(activity);
        // Transparent window background, so only the inflated layout's own background is drawn.
        this.dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    public DialogX setView(View view) {
        dialog.setContentView(view);
        return this;
    }

    public DialogX setCancel(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public DialogX show() {
        // Skipped when already showing or when the activity is finishing.
        if (!dialog.isShowing()&&!activity.isFinishing()){
            dialog.show();
        }
        return this;
    }

    public void dismiss(){
        // A finishing activity still closes its dialog; only a destroyed one has no window left.
        if (dialog.isShowing()&&!activity.isDestroyed()){
            dialog.dismiss();
        }
    }

    public Window getWindow(){
        return dialog!=null?dialog.getWindow():null;
    }
}
