package com.symeDor.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Holds one shared progress dialog in static fields, so repeated calls update the same views.
 */
public class DialogXProgressUtil {
    private static DialogX dialogX;
    @SuppressLint("StaticFieldLeak")
    private static TextView remainValue;
    @SuppressLint("StaticFieldLeak")
    private static TextView totalValue;
    @SuppressLint("StaticFieldLeak")
    private static ProgressBar progressBar;

    public interface ProgressDialogOnOverListener{
        /**
         * 总数加载完毕回调
         * @param dialog 对话框实例
         * @param progressBar 进度条对象实例
         * @param remainValue 剩余数量
         * @param totalValue 总数
         */
        void OnOverListener(DialogX dialog, ProgressBar progressBar,  TextView remainValue, TextView totalValue);
    }

    /**
     * 进度对话框
     * @param activity 当前活动作用域
     * @param total 总数
     * @param nowValue 当前已完成的数
     * @param title 加载标题
     * @param listener 总数加载完毕回调
     */
    public static void showProgressDialog(Activity activity, int total, int nowValue, String title,  ProgressDialogOnOverListener listener){
        // Title, total and max are applied only when the dialog is first built; later calls keep
        // them.
        if (dialogX==null){
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.dialog_progress,null,false);
            TextView dialog_title = view.findViewById(R.id.dialog_title);
            remainValue = view.findViewById(R.id.remainValue);
            totalValue = view.findViewById(R.id.totalValue);
            progressBar = view.findViewById(R.id.progress);
            dialog_title.setText(title);
            totalValue.setText("总数: "+total);
            progressBar.setMax(total);
            dialogX = new DialogX(activity).setView(view).setCancel(false);
        }
        // Example: total 10 and nowValue 3 show remaining 7 with the bar at 3.
        remainValue.setText("剩余数: "+(total-nowValue));
        progressBar.setProgress(nowValue);
        if (total==nowValue){
            // The listener decides whether to dismiss, without one the dialog is dismissed here;
            // the shared references are then cleared so the next call builds a new dialog.
            if (listener!=null){
                listener.OnOverListener(dialogX, progressBar, remainValue, totalValue);
            }else {
                dialogX.dismiss();
            }
            dialogX = null;
            progressBar = null;
            remainValue = null;
            totalValue = null;
        }else {
            dialogX.show();
        }
    }
}
