/*
 * Walks VoiceActivity's voice-pack screens against copies of the packs under stubs/voicePack.
 * Covered are binding a number, downloading, playing and importing, then create, rename, move and
 * batch delete of categories, and the float-window list that overwrites the newest recording.
 * open() sets the SDK and, when bound, stores 123456 and seeds the 萌宠叫声 pack. From SDK 32 it also
 * answers the tree picker, and it waits for 加载完毕. Row helpers call the ExpandableListView's
 * listeners by flat position, while tap and check lay views out first so rows exist. played
 * collects every data source the shadow MediaPlayer prepares.
 */
package xxin.symeDor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import xxin.symeDor.AppTestCase;
import xxin.symeDor.JqApplication;
import xxin.symeDor.R;
import xxin.symeDor.param.FilePath;
import xxin.symeDor.service.FloatWindowService;
import xxin.symeDor.util.DateUtils;
import xxin.symeDor.util.SharedUtils;

import com.symeDor.fileselect.FileListActivity;
import com.symeDor.fileselect.utils.FileUtils;

/** Voice changer with the silk library, walked through VoiceActivity's screens. */
public class VoiceActivityTest extends AppTestCase {

    /**
     * Source packs; the tests copy them into the app's voice folder and change only the copies.
     */
    private static final File PACKS = new File("stubs/voicePack");
    /**
     * Filled by the media info provider in the order sources are prepared.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Test
    public void bindDownloadPlayAndImport() throws Exception {
        // Every prepared source is recorded and given a 1000 ms duration.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        VoiceActivity voice = open(35, false);
        // A four-digit number is refused; six digits are stored under the bindQQ key.
        type("1234", "确定");
        assertEquals("QQ格式错误", latestToast());
        type("123456", "确定");
        assertEquals("123456", SharedUtils.getString(voice, "bindQQ"));
        clickText(voice, "批量操作"); // no list yet: nothing to select
        clickInDialog("下载一些");
        // Waits until the download dialog has loaded its list of packs.
        waitFor(() -> findByText(latestDialog().getWindow().getDecorView(), "下载语音包") != null);
        View packs = latestDialog().getWindow().getDecorView();
        layout(packs);
        assertNotNull(findByText(packs, "萌宠叫声"));
        tap(packs, "搞笑音效");
        waitFor(() -> "加载完毕".equals(latestToast()));
        // A 正在下载 dialog must have been shown at some point, even if it is closed by now.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> shows(d, "正在下载")));
        File pack = new File(FilePath.jQVoicePath, "搞笑音效");
        // names() gives files in FileUtils.orderByName order; the pack holds one silk and one mp3.
        assertArrayEquals(new String[]{"哈哈哈.silk", "掌声.mp3"}, names(pack));
        ExpandableListView list = voice.findViewById(R.id.expandableList);
        // The downloaded pack is the only category.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());

        // Playing the silk file first writes FilePath.jQVoiceSilkCache and plays that file, whose
        // first byte must be 0xFF.
        clickChild(list, 0, 0);
        waitFor(() -> !played.isEmpty());
        File converted = new File(FilePath.jQVoiceSilkCache);
        assertEquals(DataSource.toDataSource(converted.getPath()), played.get(0));
        assertEquals((byte) 0xFF, Files.readAllBytes(converted.toPath())[0]);
        // The mp3 is played straight from the pack.
        clickChild(list, 0, 1);
        assertEquals(DataSource.toDataSource(new File(pack, "掌声.mp3").getPath()), played.get(1));

        // All files of the pet pack go into a 录音 folder; only two of them are imported.
        File picked = new File(FilePath.externalPath, "录音");
        copy(new File(PACKS, "萌宠叫声"), picked);
        voice.findViewById(R.id.importVoice).performClick();
        Intent pick = shadowOf(voice).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(FileListActivity.class, pick).setup().get();
        // Enters the folder, selects two files, confirms, then chooses 搞笑音效 as the target
        // category.
        tap(picker.getWindow().getDecorView(), "录音");
        tap(picker.getWindow().getDecorView(), "呼噜.mp3");
        tap(picker.getWindow().getDecorView(), "汪汪.amr");
        clickText(picker, "选择完成");
        tap(latestDialog().getWindow().getDecorView(), "搞笑音效");
        assertEquals("导入成功", latestToast());
        // The pack now holds four files, and the adapter's child count for group 0 agrees.
        assertArrayEquals(new String[]{"呼噜.mp3", "哈哈哈.silk", "掌声.mp3", "汪汪.amr"}, names(pack));
        assertEquals(4, list.getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void newCategoryRenameMoveAndBatchDelete() throws Exception {
        // sdk(29), bound: the single category 萌宠叫声 is already loaded.
        VoiceActivity voice = open(29, true);
        File cat = new File(FilePath.jQVoicePath, "萌宠叫声");
        ExpandableListView list = voice.findViewById(R.id.expandableList);
        // The new category 收藏 makes two groups.
        clickText(voice, "新建分类");
        type("收藏", "确定");
        assertEquals("创建成功", latestToast());
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());

        // Long-pressing an expanded group only toasts; long-pressing a child opens a rename box
        // filled with the name without its extension.
        list.expandGroup(0);
        longPress(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)));
        assertEquals("分类展开时无法修改名称", latestToast());
        longPress(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)));
        assertEquals("呼噜", ((EditText) find(latestDialog().getWindow().getDecorView(), EditText.class)).getText().toString());
        type("打呼", "确定");
        assertEquals("重命名成功", latestToast());
        // The extension is kept, so 呼噜.mp3 becomes 打呼.mp3.
        assertArrayEquals(new String[]{"喵喵.silk", "打呼.mp3", "汪汪.amr"}, names(cat));
        Files.write(new File(cat, "鼾声.mp3").toPath(), new byte[]{1}); // a name already taken is refused
        longPress(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)));
        type("鼾声", "确定");
        assertEquals("重命名失败", latestToast());
        assertTrue(new File(cat, "鼾声.mp3").delete());

        // A third category on disk; the category rename reloads the list, sorted by name.
        copy(new File(PACKS, "搞笑音效"), new File(FilePath.jQVoicePath, "铃声"));
        // Group 1 is the empty 收藏 category; renaming it reloads all three folders.
        longPress(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)));
        Dialog rename = latestDialog();
        type("萌宠收藏", "确定");
        // The rename dialog is already closed before the reload ends.
        assertFalse(rename.isShowing());
        waitFor(() -> "加载完毕".equals(latestToast()));
        layout(voice.getWindow().getDecorView());
        assertNotNull(findByText(list, "萌宠收藏"));

        // The destination lies between the two sources: both voices move, counted once each.
        clickText(voice, "批量操作");
        // Moving with nothing checked only toasts.
        clickText(voice, "移动");
        assertEquals("请先选中要移动的文件", latestToast());
        // Checks the first voice of groups 0 and 2, on either side of the destination at group 1.
        check(voice, list, 0, 0);
        check(voice, list, 2, 0);
        clickText(voice, "移动");
        tap(latestDialog().getWindow().getDecorView(), "萌宠收藏");
        File moved = new File(FilePath.jQVoicePath, "萌宠收藏");
        // Waits until both files reach the destination; the source folder keeps the other two.
        waitFor(() -> names(moved).length == 2);
        assertArrayEquals(new String[]{"哈哈哈.silk", "喵喵.silk"}, names(moved));
        assertArrayEquals(new String[]{"打呼.mp3", "汪汪.amr"}, names(cat));
        // The adapter shows the destination's two children.
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(1));

        clickText(voice, "全选");
        // After 全选, the button's text turns to 取消全选.
        assertEquals("取消全选", ((TextView) voice.findViewById(R.id.checkAll)).getText().toString());
        // A recording that came after the list was loaded keeps its category: the delete still ends.
        Files.write(new File(moved, "新录音.mp3").toPath(), new byte[]{1});
        // Reset so that the wait below sees this delete's 加载完毕 and not the earlier one.
        ShadowToast.reset();
        clickText(voice, "删除");
        clickInDialog("确定");
        waitFor(() -> "加载完毕".equals(latestToast()));
        // One group is left after the reload.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // Selects all again and deletes; afterwards the notSaveVoice view shows and the voice
        // folder holds nothing.
        voice.findViewById(R.id.checkAll).performClick();
        clickText(voice, "删除");
        clickInDialog("确定");
        waitFor(() -> voice.findViewById(R.id.notSaveVoice).getVisibility() == View.VISIBLE);
        assertEquals(0, FileUtils.orderByName(new File(FilePath.jQVoicePath), 10002).length);
    }

    @Test
    public void floatListOverwritesNewestRecording() throws Exception {
        // Runs at SDK 29 and then at SDK 35; each run empties the day folder again.
        replace(29);
        replace(35);
    }

    private void replace(int version) throws Exception {
        // The app was started the day before: the recordings are still looked for in today's folder.
        ReflectionHelpers.setStaticField(DateUtils.class, "date", new Date(System.currentTimeMillis() - 86400000L));
        Date today = new Date();
        // The folder is built from the real current date: the month as yyyyMM, then the day
        // without a leading zero, under account 123456.
        File ptt = new File(FilePath.tencentMobileQQPath + "123456/ptt/" + new SimpleDateFormat("yyyyMM").format(today)
                + "/" + new SimpleDateFormat("d").format(today));
        // Empties that folder so it holds only this run's recordings.
        for (String name : ptt.exists() ? ptt.list() : new String[0]) {
            new File(ptt, name).delete();
        }
        // Each modification time is set to now - 100000 + age ms, so new.amr (2000) is one second
        // newer than old.amr (1000).
        File old = record(ptt, "old.amr", 1000);
        VoiceActivity voice = open(version, true);
        clickText(voice, "开始变音");
        Intent service = shadowOf(voice).getNextStartedService();
        assertEquals(FloatWindowService.class.getName(), service.getComponent().getClassName());
        // Builds the float service from the started intent; its view is reached through
        // JqApplication.
        Robolectric.buildService(FloatWindowService.class, service).create().startCommand(0, 1);
        ExpandableListView floatList = JqApplication.getInstance().getFloatWindowView().findViewById(R.id.expandableList);
        // Clicks repeat while the list still answers 数据缓冲中. Even with old.amr present, the first
        // other answer must be 请先录制语音.
        waitFor(() -> {
            clickChild(floatList, 0, 0);
            return !latestToast().startsWith("数据缓冲中");
        });
        assertEquals("请先录制语音", latestToast());
        File fresh = record(ptt, "new.amr", 2000);
        clickChild(floatList, 0, 0);
        waitFor(() -> "替换成功".equals(latestToast()));
        byte[] voicePack = Files.readAllBytes(new File(FilePath.jQVoicePath, "萌宠叫声/呼噜.mp3").toPath());
        // new.amr now holds the bytes of 呼噜.mp3, while old.amr keeps its "recorded" text.
        assertArrayEquals(voicePack, Files.readAllBytes(fresh.toPath()));
        assertEquals("recorded", new String(Files.readAllBytes(old.toPath())));
    }

    /** VoiceActivity opened after the host's grants (tree access from SDK 32); bound: QQ bound and a pack kept earlier. */
    private VoiceActivity open(int version, boolean bound) throws Exception {
        sdk(version);
        qq().mkdirs();
        File pack = new File(FilePath.jQVoicePath, "萌宠叫声");
        // Seeding happens only when the pack folder is missing, so a second call keeps the earlier
        // pack and binding.
        if (bound && !pack.exists()) {
            SharedUtils.putString(RuntimeEnvironment.getApplication(), "bindQQ", "123456");
            copy(new File(PACKS, "萌宠叫声"), pack);
        }
        VoiceActivity voice = Robolectric.buildActivity(VoiceActivity.class).setup().get();
        // From SDK 32, a dialog leads to the tree picker for the chat app's data folder.
        if (version >= 32) {
            clickInDialog("我知道了");
            answerTreePicker(voice, "primary:Android/data/com.tencent.mobileqq");
        }
        // A bound start loads the list, which ends in 加载完毕.
        if (bound) {
            waitFor(() -> "加载完毕".equals(latestToast()));
        }
        return voice;
    }

    /** The chat app's own folder, there as on a device where it is installed. */
    private static File qq() {
        return new File(Environment.getExternalStorageDirectory(), "Android/data/com.tencent.mobileqq");
    }

    private static File record(File folder, String name, long age) throws Exception {
        File file = new File(folder, name);
        folder.mkdirs();
        Files.write(file.toPath(), "recorded".getBytes());
        // A larger age gives a later modification time, that is, a newer file.
        file.setLastModified(System.currentTimeMillis() - 100000 + age);
        return file;
    }

    private static void copy(File from, File to) throws Exception {
        to.mkdirs();
        // Copies only direct files, and throws if a target name already exists, since no replace
        // option is passed.
        for (File file : from.listFiles()) {
            Files.copy(file.toPath(), new File(to, file.getName()).toPath());
        }
    }

    private static String[] names(File folder) {
        File[] files = FileUtils.orderByName(folder, 10001);
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            names[i] = files[i].getName();
        }
        return names;
    }

    private static void clickChild(ExpandableListView list, int group, int child) {
        list.expandGroup(group);
        // Clicks with a null view; the flat position turns a group and child into the row index of
        // the expanded list.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        idle();
    }

    private static void check(Activity activity, ExpandableListView list, int group, int child) {
        list.expandGroup(group);
        // Laid out so the child row exists; getChildAt counts visible rows only, hence the offset
        // by the first visible position.
        layout(activity.getWindow().getDecorView());
        int row = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.selectIcon).performClick();
    }

    private static void longPress(ExpandableListView list, int position) {
        // Calls the listener directly with a null view, so the handler works from the position
        // alone.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
        idle();
    }

    /** Types into the latest dialog's edit box and taps its button. */
    private static void type(String text, String button) {
        ((EditText) find(latestDialog().getWindow().getDecorView(), EditText.class)).setText(text);
        clickInDialog(button);
    }

    /** Taps the clickable row showing this text (lists are laid out first). */
    private static void tap(View root, String text) {
        layout(root);
        View view = findByText(root, text);
        assertNotNull(text, view);
        // Climbs from the text view to the nearest ancestor with a click listener, which must
        // exist.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    private static void layout(View root) {
        // An exact 1080x1920 measure and layout, as for the picker grid.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static boolean shows(Dialog dialog, String text) {
        return findByText(dialog.getWindow().getDecorView(), text) != null;
    }

    private static View find(View root, Class<?> type) {
        // Searches depth-first and returns the first match in child order, or null when there is
        // none.
        if (type.isInstance(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
