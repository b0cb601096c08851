package com.symeDor.fileselect;

import java.io.File;
import java.util.List;

/**
 * Called once when the picker finishes. In multi-choice the list can be empty if nothing was
 * picked.
 */
public interface FileSelectedListener {
    /**
     * 选中的文件结果
     *
     * @param list 文件list
     */
    void OnSelected(List<File> list);
}
