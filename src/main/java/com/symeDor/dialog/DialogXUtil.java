package com.symeDor.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Each method inflates a fresh layout, fills it, and returns a DialogX that has already been
 * shown.
 */
public class DialogXUtil {

    /**
     * 加载对话框
     * @param activity 当前活动作用域
     * @param title 标题文本
     */
    public static DialogX showLoadingDialog(Activity activity, String title) {
        // Neither the back key nor an outside touch closes it; keep the returned DialogX to
        // dismiss it.
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_loading,null,false);
        TextView dialog_title = view.findViewById(R.id.dialog_title);
        dialog_title.setText(title);
        // show() returns this, so the caller receives the live dialog.
        return new DialogX(activity).setView(view).setCancel(false).show();
    }


    public interface OnEditDialogOnSureButtonClick{
        /**
         * 编辑框确定对话框被点击回调
         * @param editText 编辑框实例
         */
        void ClickListener(EditText editText);
    }

    /**
     * 带编辑框和按钮对话框
     * @param activity 当前活动作用域
     * @param title 标题文本
     * @param content 编辑框默认文本
     * @param hint 编辑框提示文本
     * @param buttonName 按钮文本
     * @param inputType 编辑框输入类型
     * @param isCancel 是否可以取消
     * @param click 编辑框确定对话框被点击回调
     * @return DialogX
     */
    public static DialogX showEditButtonDialog(Activity activity, String title, String content, String hint, String buttonName, int inputType, boolean isCancel, OnEditDialogOnSureButtonClick click){
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_edit_button,null,false);
        TextView dialog_title = view.findViewById(R.id.dialog_title);
        EditText dialog_edit = view.findViewById(R.id.dialog_edit);
        Button dialog_button = view.findViewById(R.id.dialog_button);
        dialog_title.setText(title);
        dialog_edit.setHint(hint);
        // inputType takes android.text.InputType flags, for example TYPE_CLASS_NUMBER.
        dialog_edit.setInputType(inputType);
        dialog_edit.setText(content);
        dialog_button.setText(buttonName);
        // Clicking does not close the dialog; the callback gets the EditText and must dismiss the
        // returned DialogX itself. A null callback makes the button do nothing.
        dialog_button.setOnClickListener(v -> {
            if (click!=null){
                click.ClickListener(dialog_edit);
            }
        });
        // isCancel sets both back-key cancel and cancel on outside touch.
        return new DialogX(activity).setView(view).setCancel(isCancel).show();
    }

    public interface OnEditDialogOnCancelButtonClick{
        /**
         * 编辑框取消按钮被点击回调
         * @param editText 编辑框实例
         */
        void ClickListener(EditText editText);
    }

    /**
     * 带编辑框和两个按钮对话框
     * @param activity 当前活动作用域
     * @param title 标题文本
     * @param content 编辑框默认文本
     * @param hint 编辑框提示文本
     * @param confirmName 确认按钮文本
     * @param cancelName 取消按钮文本
     * @param inputType 编辑框输入类型
     * @param isCancel 是否可取消
     * @param onSure 编辑框确定按钮被点击回调
     * @param onCancel 编辑框取消按钮被点击回调
     * @return DialogX
     */
    public static DialogX showEditTwoButtonDialog(Activity activity, String title, String content, String hint, String confirmName, String cancelName, int inputType, boolean isCancel, OnEditDialogOnSureButtonClick onSure, OnEditDialogOnCancelButtonClick onCancel){
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_edit_two_button,null,false);
        TextView dialog_title = view.findViewById(R.id.dialog_title);
        EditText dialog_edit = view.findViewById(R.id.dialog_edit);
        Button dialog_button_sure = view.findViewById(R.id.dialog_button_sure);
        Button dialog_button_cancel = view.findViewById(R.id.dialog_button_cancel);
        dialog_title.setText(title);
        dialog_edit.setHint(hint);
        dialog_edit.setInputType(inputType);
        dialog_edit.setText(content);
        dialog_button_sure.setText(confirmName);
        dialog_button_cancel.setText(cancelName);
        // Neither button closes the dialog; each callback receives the same EditText, so the
        // cancel path can still read the typed text.
        dialog_button_sure.setOnClickListener(v -> {
            if (onSure!=null){
                onSure.ClickListener(dialog_edit);
            }
        });
        dialog_button_cancel.setOnClickListener(v -> {
            if (onCancel!=null){
                onCancel.ClickListener(dialog_edit);
            }
        });
        return new DialogX(activity).setView(view).setCancel(isCancel).show();
    }

    /**
     * 带一个按钮的对话框
     * @param activity 当前活动作用域
     * @param title 标题文本
     * @param message 内容文本
     * @param isCancel 是否可取消
     * @param buttonText 按钮文本
     * @param click 事件回调
     * @return DialogX
     */
    public static DialogX showButtonDialog(Activity activity, String title, String message, boolean isCancel, String buttonText, View.OnClickListener click){
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_one_button,null,false);
        TextView dialog_title = view.findViewById(R.id.dialog_title);
        TextView dialog_content = view.findViewById(R.id.dialog_content);
        Button dialog_button = view.findViewById(R.id.dialog_button);
        dialog_title.setText(title);
        dialog_content.setText(message);
        dialog_button.setText(buttonText);
        // The listener is attached as given; the dialog stays open after a click unless the
        // listener dismisses it.
        dialog_button.setOnClickListener(click);
        return new DialogX(activity).setView(view).setCancel(isCancel).show();
    }

    /**
     * 带两个按钮的对话框
     * @param activity 当前活动作用域
     * @param isCancel 是否可取消
     * @param title 标题文本
     * @param message 内容文本
     * @param confirmName 确认按钮文本
     * @param cancelName 取消按钮文本
     * @param onSure 确认按钮回调
     * @param onCancel 取消按钮回调
     * @return DialogX
     */
    public static DialogX showTwoButtonDialog(Activity activity, boolean isCancel, String title, String message, String confirmName, String cancelName, View.OnClickListener onSure, View.OnClickListener onCancel){
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_two_button,null,false);
        TextView dialog_title = view.findViewById(R.id.dialog_title);
        TextView dialog_content = view.findViewById(R.id.dialog_content);
        Button dialog_button_sure = view.findViewById(R.id.dialog_button_sure);
        Button dialog_button_cancel = view.findViewById(R.id.dialog_button_cancel);
        dialog_title.setText(title);
        dialog_content.setText(message);
        dialog_button_sure.setText(confirmName);
        dialog_button_cancel.setText(cancelName);
        // Both listeners are attached as given; a null one leaves its button with no action, and
        // neither closes the dialog on its own.
        dialog_button_sure.setOnClickListener(onSure);
        dialog_button_cancel.setOnClickListener(onCancel);
        return new DialogX(activity).setView(view).setCancel(isCancel).show();
    }

}
