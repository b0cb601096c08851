package xxin.symeDor.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import xxin.symeDor.AppTestCase;
import xxin.symeDor.param.FilePath;

/** The file rules the screens rest on, each called with what the screen passes. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileRulesTest extends AppTestCase {

    // HomeActivity2's clean cache: the running count per deletion, (0,0,true) once the folder is empty
    @Test
    public void clearFolderCounts() throws IOException {
        File jq = new File(FilePath.externalPathJq);
        write(new File(FilePath.externalPathCacheJq, "a.png"), "a");
        write(new File(jq, "b.txt"), "b");
        assertEquals("3,1,true;3,2,true;3,3,true;", clear(jq, "3,3,true;"));
        assertEquals(0, jq.list().length);
        assertEquals("0,0,true;", clear(jq, "0,0,true;"));
    }

    // VoiceActivity: import (false,false) keeps a taken name, replace (true,false) overwrites, move (true,true)
    @Test
    public void copyFileCoverAndMove() throws IOException {
        File src = write(new File(FilePath.jQPrivateCache, "a.silk"), "new");
        File dst = write(new File(FilePath.jQVoicePath + "搞笑音效/a.silk"), "old");
        assertFalse(FileUtils.copyFile(src, dst, false, false));
        assertEquals("old", read(dst));
        assertTrue(FileUtils.copyFile(src, new File(dst.getParent(), "b.silk"), false, false));
        assertTrue(FileUtils.copyFile(src, dst, true, false));
        assertEquals("new", read(dst));
        assertTrue(src.exists());
        File moved = new File(FilePath.jQVoicePath + "萌宠叫声/a.silk");
        assertTrue(FileUtils.copyFile(dst, moved, true, true));
        assertFalse(dst.exists());
        assertEquals("new", read(moved));
    }

    // voice categories (10002) beside a downloaded zip, a category's voices (10001), the picker (10000)
    @Test
    public void orderByNameTypes() throws IOException {
        File voice = new File(FilePath.jQVoicePath);
        write(new File(voice, "c.zip"), "z");
        write(new File(voice, "b/y.mp3"), "y");
        write(new File(voice, "b/x.silk"), "x");
        new File(voice, "a").mkdirs();
        assertEquals("[a, b]", names(FileUtils.orderByName(voice, 10002)));
        assertEquals("[x.silk, y.mp3]", names(FileUtils.orderByName(new File(voice, "b"), 10001)));
        assertEquals("[a, b, c.zip]", names(FileUtils.orderByName(voice, 10000)));
        assertNull(FileUtils.orderByName(new File(voice, "none"), 10000));
    }

    // the voice-pack list as the server sends it, and a reply without any pack
    @Test
    public void splitPackList() {
        String list = " https://files.voicepack.example/voicePack/a%20b.zip\r\nhttps://files.voicepack.example/voicePack/c.zip\n";
        assertArrayEquals(new String[]{"https://files.voicepack.example/voicePack/a%20b.zip",
                "https://files.voicepack.example/voicePack/c.zip"}, StringUtils.splitStringToArray(list, ".zip"));
        assertNull(StringUtils.splitStringToArray("", ".zip"));
        assertNull(StringUtils.splitStringToArray("no such voice pack", ".zip"));
    }

    // TranActivity's size slider at 0 of 100
    @Test
    public void zoomToZeroIsEmpty() {
        Bitmap avatar = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        avatar.eraseColor(Color.RED);
        Bitmap zoomed = BitmapUtils.zoomBitmap(avatar, 0, 100);
        int[] pixels = new int[40 * 30];
        zoomed.getPixels(pixels, 0, 40, 0, 0, 40, 30);
        assertEquals(30, zoomed.getHeight());
        assertArrayEquals(new int[40 * 30], pixels);
    }

    // the chat app's recordings carry 0x02 before the tag; plain SILK, mp3 and a cut header
    @Test
    public void silkHeader() throws IOException {
        assertTrue(silk("\u0002#!SILK_V3\n\u0000frame"));
        assertTrue(silk("#!SILK_V3\n\u0000frame"));
        assertFalse(silk("ID3\u0003#!SILK_V3"));
        assertFalse(silk("\u0002#!SILK_V"));
        assertFalse(silk(""));
    }

    // VoiceActivity's unZip(zip, jQVoicePath, false, true): the pack's folder is the category, the zip stays
    @Test
    public void unZipPack() throws IOException {
        File zip = new File(FilePath.jQVoicePath + "搞笑音效.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[]{"搞笑音效/", "搞笑音效/哈哈哈.silk", "搞笑音效/掌声.mp3"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes(StandardCharsets.UTF_8));
            }
        }
        File old = write(new File(FilePath.jQVoicePath + "搞笑音效/哈哈哈.silk"), "old");
        assertEquals(zip.getPath() + "[哈哈哈.silk, 掌声.mp3]", unZip(zip, false, true));
        assertTrue(zip.exists());
        assertEquals("搞笑音效/哈哈哈.silk", read(old));
        assertEquals("[搞笑音效]", names(FileUtils.orderByName(new File(FilePath.jQVoicePath), 10002)));
        write(old, "old");
        unZip(zip, true, false);
        assertFalse(zip.exists());
        assertEquals("old", read(old));
    }

    /** What unZip's callback saw: the zip path and the pack folder's voices at that moment. */
    private static String unZip(File zip, boolean deleteZip, boolean cover) {
        AtomicReference<String> seen = new AtomicReference<>();
        File cate = new File(FilePath.jQVoicePath + "搞笑音效");
        ZipUtils.unZip(zip.getPath(), new File(FilePath.jQVoicePath).getPath(), deleteZip, cover,
                path -> seen.set(path + names(FileUtils.orderByName(cate, 10001))));
        waitFor(() -> seen.get() != null);
        return seen.get();
    }

    private static String clear(File folder, String last) {
        StringBuffer log = new StringBuffer();
        FileUtils.clearFolder(folder, (total, deleted, result) -> log.append(total + "," + deleted + "," + result + ";"));
        waitFor(() -> log.toString().endsWith(last));
        return log.toString();
    }

    private static boolean silk(String head) throws IOException {
        return FileUtils.checkFileByDataHeader(write(new File(FilePath.jQVoicePath + "搞笑音效/v.silk"), head),
                FileUtils.FILE_HEADER_SILK);
    }

    private static String names(File[] files) {
        return Arrays.toString(Arrays.stream(files).map(File::getName).toArray());
    }

    private static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
