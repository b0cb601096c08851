/*
 * Plain mutable holder with no logic of its own; every value comes in through a setter, and the
 * file, list and flag are held by reference, not copied.
 */
package xxin.symeDor.entity;

import java.io.File;
import java.util.List;

/**
 * One voice category: a folder under FilePath.jQVoicePath and the voices in it. A folder whose
 * listing failed keeps voiceChildEntities at null.
 */
public class VoiceCateEntity {
    private String name;
    private File cateFile;
    /**
     * Can be null as well as empty, so callers check for null before iterating.
     */
    private List<VoiceChildEntity> voiceChildEntities;
    private int childNum;
    /**
     * Selection state for the whole category, kept apart from each child's own checked flag;
     * nothing in this class keeps the two in step.
     */
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public File getCateFile() {
        return cateFile;
    }

    public void setCateFile(File cateFile) {
        this.cateFile = cateFile;
    }

    public List<VoiceChildEntity> getVoiceChildEntities() {
        return voiceChildEntities;
    }

    public void setVoiceChildEntities(List<VoiceChildEntity> voiceChildEntities) {
        this.voiceChildEntities = voiceChildEntities;
    }

    public void setChildNum(int childNum) {
        this.childNum = childNum;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
