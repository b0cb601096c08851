/*
 * Holds the settings that travel serialized in the intent to FileListActivity; a color field holds
 * a resource id, and 0 means unset.
 */
package com.symeDor.fileselect;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class FileSelectConfig implements Serializable {
    public File rootDirFile;
    public int statusBarColor = 0;
    public boolean statusBarTextIsDark = false;
    public boolean isShowBack = false;
    public String titleText = "FileSelect";
    public int titleTextColor = 0;
    public boolean isSingleChoice;
    public List<String> filetypes;

}
