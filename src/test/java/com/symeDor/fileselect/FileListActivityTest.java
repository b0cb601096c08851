package com.symeDor.fileselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import xxin.symeDor.AppTestCase;
import xxin.symeDor.activity.BombActivity;

public class FileListActivityTest extends AppTestCase {

    private File root;
    private List<File> picked;

    @Before
    public void files() throws IOException {
        root = new File(Environment.getExternalStorageDirectory(), "pick");
        for (String name : new String[]{"a/x.mp3", "a/y.txt", "a/c/v.mp3", "b/w.mp3", "b/z.silk"}) {
            File file = new File(root, name);
            file.getParentFile().mkdirs();
            assertTrue(file.createNewFile());
        }
    }

    /** Multi choice: type filter, Back up a folder, the selected panel, the listener gets both folders' files. */
    @Test
    public void multiChoiceAcrossFolders() {
        FileListActivity picker = open(false);
        View list = picker.findViewById(R.id.file_list);
        tap(list, "a");
        tap(list, "y.txt");
        assertEquals("该类型文件无法选中", latestToast());
        tap(list, "x.mp3");
        back(picker);
        assertEquals(root.getAbsolutePath(), ((TextView) picker.findViewById(R.id.dir_path)).getText().toString());
        assertFalse(picker.isFinishing());
        tap(list, "b");
        tap(list, "w.mp3");
        tap(list, "z.silk");

        clickText(picker, "查看选中");
        View panel = picker.findViewById(R.id.selected_file_list);
        waitFor(() -> findByText(panel, "z.silk") != null);
        ((View) findByText(panel, "w.mp3").getParent()).findViewById(R.id.is_selected).performClick();
        clickText(picker, "选择完成");

        assertTrue(picker.isFinishing());
        assertEquals(Arrays.asList(new File(root, "a/x.mp3"), new File(root, "b/z.silk")), picked);
    }

    /** Single choice returns at the first file; Back at the root closes without an answer. */
    @Test
    public void singleChoiceReturnsFirstFile() {
        FileListActivity picker = open(true);
        View list = picker.findViewById(R.id.file_list);
        tap(list, "b");
        tap(list, "z.silk");
        assertTrue(picker.isFinishing());
        assertEquals(Arrays.asList(new File(root, "b/z.silk")), picked);

        picked = null;
        picker = open(true);
        back(picker);
        assertTrue(picker.isFinishing());
        assertNull(picked);
    }

    /** The title bar's arrow steps up like Back and closes the picker at its root. */
    @Test
    public void backArrowStepsUpThenCloses() {
        FileListActivity picker = open(false);
        View list = picker.findViewById(R.id.file_list);
        tap(list, "a");
        tap(list, "c");
        View arrow = picker.findViewById(R.id.floorBack);
        assertEquals(View.VISIBLE, arrow.getVisibility());
        arrow.performClick();
        arrow.performClick();
        idle();
        assertEquals(root.getAbsolutePath(), ((TextView) picker.findViewById(R.id.dir_path)).getText().toString());
        assertFalse(picker.isFinishing());
        arrow.performClick();
        assertTrue(picker.isFinishing());
        assertNull(picked);
    }

    private FileListActivity open(boolean single) {
        Activity host = Robolectric.buildActivity(BombActivity.class).setup().get();
        FileSelect.create(host).rootDir(root).setFiletypes(Arrays.asList("mp3", "silk"))
                .setSingleChoice(single).setShowBack(true).setFileSelectedListener(files -> picked = files).start();
        return Robolectric.buildActivity(FileListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** Taps the row showing this name once the list shows it. */
    private static void tap(View list, String name) {
        waitFor(() -> findByText(list, name) != null);
        ((View) findByText(list, name).getParent()).performClick();
        idle();
    }

    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }
}
