package com.symeDor.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import xxin.symeDor.AppTestCase;
import xxin.symeDor.activity.BombActivity;

public class DialogXUtilTest extends AppTestCase {

    /** Each dialog of the library shows its title and its buttons call back. */
    @Test
    public void dialogsShowTitleAndCallBack() {
        Activity a = Robolectric.buildActivity(BombActivity.class).setup().get();
        List<String> calls = new ArrayList<>();

        DialogX loading = DialogXUtil.showLoadingDialog(a, "加载中");
        shows("加载中");
        latestDialog().onBackPressed();
        assertTrue(latestDialog().isShowing());
        loading.dismiss();
        assertFalse(latestDialog().isShowing());

        DialogXUtil.showEditButtonDialog(a, "改名", "旧名", "名称", "保存", InputType.TYPE_CLASS_TEXT, true,
                e -> calls.add("edit:" + e.getText()));
        shows("改名");
        type("新名");
        clickInDialog("保存");

        DialogXUtil.showEditTwoButtonDialog(a, "新分类", "", "名称", "好", "算了", InputType.TYPE_CLASS_TEXT, false,
                e -> calls.add("sure:" + e.getText()), e -> calls.add("cancel:" + e.getText()));
        shows("新分类");
        type("搞笑");
        clickInDialog("好");
        clickInDialog("算了");

        DialogXUtil.showButtonDialog(a, "提示一", "内容一", false, "我知道了", v -> calls.add("one"));
        shows("提示一");
        clickInDialog("我知道了");

        DialogXUtil.showTwoButtonDialog(a, true, "提示二", "内容二", "是", "否", v -> calls.add("yes"), v -> calls.add("no"));
        shows("提示二");
        clickInDialog("是");
        clickInDialog("否");

        DialogXProgressUtil.showProgressDialog(a, 3, 1, "清理中", null);
        shows("清理中");
        shows("总数: 3");
        shows("剩余数: 2");
        DialogXProgressUtil.showProgressDialog(a, 3, 3, "清理中", (d, bar, remain, total) -> {
            calls.add("over:" + bar.getProgress() + "," + remain.getText());
            d.dismiss();
        });
        assertFalse(latestDialog().isShowing());
        DialogXProgressUtil.showProgressDialog(a, 2, 1, "导入中", null);
        Dialog importing = latestDialog();
        DialogXProgressUtil.showProgressDialog(a, 2, 2, "导入中", null);
        assertFalse(importing.isShowing());
        DialogXProgressUtil.showProgressDialog(a, 4, 1, "移动中", null);
        shows("移动中");
        shows("总数: 4");
        DialogXProgressUtil.showProgressDialog(a, 4, 4, "移动中", null);
        assertFalse(latestDialog().isShowing());

        assertEquals(Arrays.asList("edit:新名", "sure:搞笑", "cancel:搞笑", "one", "yes", "no", "over:3,剩余数: 0"), calls);
    }

    private static void shows(String text) {
        assertTrue(latestDialog().isShowing());
        assertNotNull(text, findByText(latestDialog().getWindow().getDecorView(), text));
    }

    private static void type(String text) {
        EditText edit = latestDialog().findViewById(R.id.dialog_edit);
        edit.setText(text);
    }
}
