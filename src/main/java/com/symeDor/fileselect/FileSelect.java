/*
 * Captures the launching Activity from an Activity, a Context or a Fragment, and opens a
 * FileSelectSetting builder for a chosen root directory.
 */
package com.symeDor.fileselect;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.io.File;

public class FileSelect {

    private final Activity activity;


    public static FileSelect create(@NonNull Activity activity) {
        return new FileSelect(activity);
    }

    public static FileSelect create(@NonNull Context context) {
        return new FileSelect(context);
    }

    public static FileSelect create(@NonNull Fragment fragment) {
        return new FileSelect(fragment);
    }


    /**
     * The context must be an Activity, because it is cast to one.
     */
    private FileSelect(Context context) {
        this((Activity) context);
    }

    /**
     * Uses the fragment's host activity, which is null while the fragment is not attached.
     */
    private FileSelect(Fragment fragment) {
        this(fragment.getActivity());
    }

    private FileSelect(Activity activity) {
        this.activity = activity;
    }


    public FileSelectSetting rootDir(@NonNull File file) {
        return new FileSelectSetting(activity, file);
    }

}
