/*
 * A Serializable record of per-app settings in four groups: identifiers and contact strings, app
 * name, package and version, a home dialog block, and an update dialog block. The only constructor
 * takes all eighteen fields at once, and there is no no-argument constructor, so an instance can
 * be built only with a full set of values. After that, each field can be changed through its
 * setter and read through its getter, with is-prefixed getters for the booleans. toString writes
 * the fields out as JSON-shaped text in the constructor's parameter order.
 */
package xxin.symeDor.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class SoftDataEntity implements Serializable {
    /**
     * These eleven String fields may be null, because neither the constructor nor the setters
     * check them. soft_version_code is text, so comparing two versions means parsing it first, or
     * "10" sorts before "9".
     */
    private String group_no, contact_me, more_soft, soft_name, soft_package_name, soft_version_code, home_dialog_title, home_dialog_content, dialog_update_link, dialog_update_title, dialog_update_content;
    /**
     * Both are primitive ints, so they can never be null.
     */
    private int soft_id, home_dialog_version;
    /**
     * These five flags are primitive booleans, each set only by the constructor or its own setter.
     */
    private boolean home_dialog_control, home_dialog_display_control, dialog_update_control, forced_update, dialog_update_display_control;

    //构造方法

    public SoftDataEntity(int soft_id, String group_no, String contact_me, String more_soft, String soft_name, String soft_package_name, String soft_version_code, boolean home_dialog_control, int home_dialog_version, boolean home_dialog_display_control, String home_dialog_title, String home_dialog_content, boolean dialog_update_control, boolean forced_update, String dialog_update_link, String dialog_update_title, String dialog_update_content, boolean dialog_update_display_control) {
        // Assignment follows the parameter order, which differs from the order of the field
        // declarations. Several neighbouring parameters share a type, such as the runs of Strings
        // and the adjacent booleans dialog_update_control and forced_update. Passing two of them
        // in swapped order still compiles and silently stores each value in the other's field.
        this.soft_id = soft_id;
        this.group_no = group_no;
        this.contact_me = contact_me;
        this.more_soft = more_soft;
        this.soft_name = soft_name;
        this.soft_package_name = soft_package_name;
        this.soft_version_code = soft_version_code;
        this.home_dialog_control = home_dialog_control;
        this.home_dialog_version = home_dialog_version;
        this.home_dialog_display_control = home_dialog_display_control;
        this.home_dialog_title = home_dialog_title;
        this.home_dialog_content = home_dialog_content;
        this.dialog_update_control = dialog_update_control;
        this.forced_update = forced_update;
        this.dialog_update_link = dialog_update_link;
        this.dialog_update_title = dialog_update_title;
        this.dialog_update_content = dialog_update_content;
        this.dialog_update_display_control = dialog_update_display_control;
    }

    //set get方法
    public void setGroup_no(String group_no) {
        // Setters overwrite the field as given, with no validation, so null or empty strings are
        // accepted.
        this.group_no = group_no;
    }

    public void setContact_me(String contact_me) {
        this.contact_me = contact_me;
    }

    public void setMore_soft(String more_soft) {
        this.more_soft = more_soft;
    }

    public void setSoft_id(int soft_id) {
        this.soft_id = soft_id;
    }

    public void setSoft_name(String soft_name) {
        this.soft_name = soft_name;
    }

    public void setSoft_package_name(String soft_package_name) {
        this.soft_package_name = soft_package_name;
    }

    public void setSoft_version_code(String soft_version_code) {
        this.soft_version_code = soft_version_code;
    }

    public void setHome_dialog_control(boolean home_dialog_control) {
        this.home_dialog_control = home_dialog_control;
    }

    public void setHome_dialog_version(int home_dialog_version) {
        this.home_dialog_version = home_dialog_version;
    }

    public void setHome_dialog_display_control(boolean home_dialog_display_control) {
        this.home_dialog_display_control = home_dialog_display_control;
    }

    public void setHome_dialog_title(String home_dialog_title) {
        this.home_dialog_title = home_dialog_title;
    }

    public void setHome_dialog_content(String home_dialog_content) {
        this.home_dialog_content = home_dialog_content;
    }

    public void setDialog_update_control(boolean dialog_update_control) {
        this.dialog_update_control = dialog_update_control;
    }

    public void setForced_update(boolean forced_update) {
        this.forced_update = forced_update;
    }

    public void setDialog_update_link(String dialog_update_link) {
        this.dialog_update_link = dialog_update_link;
    }

    public void setDialog_update_title(String dialog_update_title) {
        this.dialog_update_title = dialog_update_title;
    }

    public void setDialog_update_content(String dialog_update_content) {
        this.dialog_update_content = dialog_update_content;
    }

    public void setDialog_update_display_control(boolean dialog_update_display_control) {
        this.dialog_update_display_control = dialog_update_display_control;
    }

    public String getGroup_no() {
        return group_no;
    }

    public String getContact_me() {
        return contact_me;
    }

    public String getMore_soft() {
        return more_soft;
    }

    /**
     * soft_id comes only from the constructor or setSoft_id, and nothing here checks that it is
     * unique.
     */
    public int getSoft_id() {
        return soft_id;
    }

    public String getSoft_name() {
        return soft_name;
    }

    public String getSoft_package_name() {
        return soft_package_name;
    }

    /**
     * This returns the version as stored text, unparsed.
     */
    public String getSoft_version_code() {
        return soft_version_code;
    }

    public boolean isHome_dialog_control() {
        return home_dialog_control;
    }

    /**
     * This is a plain int getter, and nothing here compares this version against any other value.
     */
    public int getHome_dialog_version() {
        return home_dialog_version;
    }

    public boolean isHome_dialog_display_control() {
        return home_dialog_display_control;
    }

    public String getHome_dialog_title() {
        return home_dialog_title;
    }

    public String getHome_dialog_content() {
        return home_dialog_content;
    }

    public boolean isDialog_update_control() {
        return dialog_update_control;
    }

    /**
     * This returns only the stored flag. Nothing in this class links it to dialog_update_control.
     */
    public boolean isForced_update() {
        return forced_update;
    }

    public String getDialog_update_link() {
        return dialog_update_link;
    }

    public String getDialog_update_title() {
        return dialog_update_title;
    }

    public String getDialog_update_content() {
        return dialog_update_content;
    }

    public boolean isDialog_update_display_control() {
        return dialog_update_display_control;
    }

    @NonNull
    @Override
    public String toString() {
        // Ints and booleans are written bare, and Strings are placed between double quotes as-is,
        // with no escaping. For example, with soft_id 7 and group_no null, the output begins
        // {"soft_id":7,"group_no":"null", and a quote character inside any value passes straight
        // into the output.
        return "{" +
                "\"soft_id\":" + soft_id +
                ",\"group_no\":\"" + group_no + "\"" +
                ",\"contact_me\":\"" + contact_me + "\"" +
                ",\"more_soft\":\"" + more_soft + "\"" +
                ",\"soft_name\":\"" + soft_name + "\"" +
                ",\"soft_package_name\":\"" + soft_package_name + "\"" +
                ",\"soft_version_code\":\"" + soft_version_code + "\"" +
                ",\"home_dialog_control\":" + home_dialog_control +
                ",\"home_dialog_version\":" + home_dialog_version +
                ",\"home_dialog_display_control\":" + home_dialog_display_control +
                ",\"home_dialog_title\":\"" + home_dialog_title + "\"" +
                ",\"home_dialog_content\":\"" + home_dialog_content + "\"" +
                ",\"dialog_update_control\":" + dialog_update_control +
                ",\"forced_update\":" + forced_update +
                ",\"dialog_update_link\":\"" + dialog_update_link + "\"" +
                ",\"dialog_update_title\":\"" + dialog_update_title + "\"" +
                ",\"dialog_update_content\":\"" + dialog_update_content + "\"" +
                ",\"dialog_update_display_control\":" + dialog_update_display_control +
                '}';
    }
}
