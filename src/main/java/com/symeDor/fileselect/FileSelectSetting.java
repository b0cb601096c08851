/*
 * Fluent builder that fills one FileSelectConfig and launches FileListActivity with it.
 * Serializable settings travel in the intent bundle. The background drawable and the result
 * listener are written directly into FileListActivity's static fields, so they apply from the
 * moment the setter runs until a picker is destroyed. Each setter returns the same builder, and
 * start() launches with whatever has been set.
 */
package com.symeDor.fileselect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.List;

public class FileSelectSetting {
    private final Activity activity;
    private final FileSelectConfig fileSelectConfig;

    /**
     * Reached through FileSelect.rootDir; the root is checked only later, in
     * FileListActivity.initView.
     */
    protected FileSelectSetting(Activity activity, @NonNull File rootDir) {
        this.activity = activity;
        fileSelectConfig = new FileSelectConfig();
        fileSelectConfig.rootDirFile = rootDir;
    }


    /**
     * 设置背景图
     *
     * @param backgroundFile Drawable对象
     */
    public FileSelectSetting setBackgroundImg(@NonNull Drawable backgroundFile) {
        // Stored statically, so it applies to the next FileListActivity created from any builder
        // until a picker is destroyed.
        FileListActivity.backgroundFile = backgroundFile;
        return this;
    }


    /**
     * 设置文件过滤
     *
     * @param filetypes 后缀list
     */
    public FileSelectSetting setFiletypes(@Nullable List<String> filetypes) {
        fileSelectConfig.filetypes = filetypes;
        return this;
    }

    /**
     * 设置状态栏颜色
     *
     * @param colorResourceId 颜色资源id
     */
    public FileSelectSetting setStatusBar(@ColorRes int colorResourceId) {
        // Takes a color resource id, not a color value; 0 keeps the default.
        fileSelectConfig.statusBarColor = colorResourceId;
        return this;
    }

    /**
     * 设置状态栏文字颜色
     *
     * @param isDark true为状态栏黑色文字，反之白字
     */
    public FileSelectSetting setStatusBarTextColor(boolean isDark) {
        fileSelectConfig.statusBarTextIsDark = isDark;
        return this;
    }


    /**
     * 设置是否显示返回键
     *
     * @param isShow true为显示，反之不显示
     */
    public FileSelectSetting setShowBack(boolean isShow) {
        fileSelectConfig.isShowBack = isShow;
        return this;
    }

    /**
     * 设置标题文字
     *
     * @param text 标题
     */
    public FileSelectSetting setTitleText(String text) {
        fileSelectConfig.titleText = text;
        return this;
    }

    /**
     * 设置标题文字颜色
     *
     * @param colorResourceId 颜色资源id
     */
    public FileSelectSetting setTitleTextColor(@ColorRes int colorResourceId) {
        fileSelectConfig.titleTextColor = colorResourceId;
        return this;
    }

    /**
     * 设置单选还是多选
     *
     * @param singleChoice true 单选，false 多选
     */
    public FileSelectSetting setSingleChoice(boolean singleChoice) {
        fileSelectConfig.isSingleChoice = singleChoice;
        return this;
    }


    /**
     * 设置文件选择完成监听
     */
    public FileSelectSetting setFileSelectedListener(@NonNull FileSelectedListener fileSelectedListener) {
        // Stored statically like the background, and cleared when the picker is destroyed.
        FileListActivity.fileSelectedListener = fileSelectedListener;
        return this;
    }

    public void start() {
        Intent intent = new Intent(activity, FileListActivity.class);
        Bundle bundle = new Bundle();
        // This key must match the one FileListActivity.initData reads.
        bundle.putSerializable("fileSelectConfig", fileSelectConfig);
        intent.putExtras(bundle);

        activity.startActivity(intent);
    }

}
