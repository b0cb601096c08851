/*
 * Plain mutable holder for a single voice entry: a display name, the file, its length and a
 * selection flag, with no logic beyond setters and getters.
 */
package xxin.symeDor.entity;

import java.io.File;

/**
 * One voice file inside a category; size is the file length in bytes.
 */
public class VoiceChildEntity {
    private String name;
    private File voiceFile;
    private long size;
    /**
     * Selection state that each entry keeps on its own, apart from its category's flag.
     */
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public File getVoiceFile() {
        return voiceFile;
    }

    public void setVoiceFile(File voiceFile) {
        this.voiceFile = voiceFile;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
