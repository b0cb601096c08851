/*
 * Per-file display state: the File, a checked flag, image width and height, a shown height and an
 * options-open flag. Each field has a plain setter and getter. Equality and hashing use all six
 * fields, so a change to any field after the object goes into a HashSet or becomes a HashMap key
 * leaves it under its old hash, and it can no longer be found there.
 */
package xxin.symeDor.entity;

import java.io.File;
import java.util.Objects;

public class FlashEntity {
    private File file;
    private boolean isCheck;
    private int imgWidth;
    private int imgHeight;
    /**
     * Starts at -1 instead of Java's default 0, so a height that was never set reads as -1.
     */
    private int showHeight = -1;
    private boolean isOpenOptions;

    public void setFile(File file) {
        this.file = file;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public void setShowHeight(int showHeight) {
        this.showHeight = showHeight;
    }

    public void setOpenOptions(boolean openOptions) {
        isOpenOptions = openOptions;
    }

    public File getFile() {
        return file;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public int getShowHeight() {
        return showHeight;
    }

    public boolean isOpenOptions() {
        return isOpenOptions;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() rather than using instanceof means an instance of a subclass never
        // equals a plain FlashEntity.
        if (o == null || getClass() != o.getClass()) return false;
        FlashEntity flashEntity = (FlashEntity) o;
        // Objects.equals treats two null files as equal, so two entries without a file can still
        // match.
        return isCheck == flashEntity.isCheck && imgWidth == flashEntity.imgWidth && imgHeight == flashEntity.imgHeight && showHeight == flashEntity.showHeight && isOpenOptions == flashEntity.isOpenOptions && Objects.equals(file, flashEntity.file);
    }

    @Override
    public int hashCode() {
        // This uses the same six fields as equals, so objects that are equal always hash alike.
        return Objects.hash(file, isCheck, imgWidth, imgHeight, showHeight, isOpenOptions);
    }
}
