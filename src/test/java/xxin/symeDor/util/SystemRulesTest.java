/*
 * Calls the app's utility rules with the values the screens pass, under Robolectric's framework.
 * Each helper captures what a call leaves behind, such as the next started activity, the picker's
 * initial document or the value a callback sets, and the test compares that result. The folder and
 * document tests build real folders under FilePath.externalPath and reach them through the
 * external-storage documents authority. The replace helper shares tookMs with cycleReplace: it
 * records the clock time until the cycle's callback.
 */
package xxin.symeDor.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.Settings;

import androidx.documentfile.provider.DocumentFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import xxin.symeDor.AppTestCase;
import xxin.symeDor.param.FilePath;
import xxin.symeDor.service.PraiseAccessibilityService;

/** The system rules the screens rest on, each called with what the screen passes. */
public class SystemRulesTest extends AppTestCase {

    /**
     * The authority that the ExternalStorageProvider stub answers. Tree URIs built with it are
     * resolved against files under external storage.
     */
    private static final String AUTHORITY = "com.android.externalstorage.documents";
    /**
     * The QQ data folder's document id: "primary:" followed by its path relative to external
     * storage, the form the provider builds.
     */
    private static final String QQ_ID = "primary:Android/data/com.tencent.mobileqq";
    /**
     * Written inside replace's callback and read after replace returns, so it holds only the
     * latest run's time.
     */
    private long tookMs;

    // DiyActivity's bubble page: mqqapi form with the UTF-8 URL as one-line Base64
    @Test
    public void jumpQQUrl() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "https://zb.vip.qq.com/collection/aio?diyText=你好&_wv=16778243&id=2551&type=bubble&_preload=1";
        JqUtils.jumpQQ(activity, url);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The expected link carries the whole URL, Chinese text included, as UTF-8 bytes in
        // standard Base64 with no line breaks. java.util.Base64's basic encoder gives that
        // reference form.
        assertEquals("mqqapi://forward/url?url_prefix=" + Base64.getEncoder().encodeToString(
                url.getBytes(StandardCharsets.UTF_8)) + "&version=1&src_type=web", intent.getDataString());
    }

    // Care and Model login cookies: a value keeps its '=' padding, a part without '=' is passed over
    @Test
    public void cookieToMap() {
        // Only the first '=' splits a part, so p_skey keeps its "==". "secure" has no '=' and
        // yields no entry. The uin value "o12345678" must come back under userQQ without its
        // leading 'o'.
        Map<String, String> cookies = CookieUtils.cookieToMap("uin=o12345678; p_skey=ab+c==; secure; skey=@k1");
        assertEquals("ab+c==", cookies.get("p_skey"));
        assertEquals("12345678", cookies.get("userQQ"));
        assertEquals("@k1", cookies.get("skey"));
    }

    // TranActivity's QQ photo folder: files there get the avatar (true); an emptied folder times out (false)
    @Test
    public void cycleReplace() throws IOException {
        File photo = new File(FilePath.externalPath, "Android/data/com.tencent.mobileqq/Tencent/MobileQQ/photo");
        photo.mkdirs();
        byte[] avatar = {1, 2, 3};
        Files.write(new File(FilePath.jQTranAvatar).toPath(), avatar);
        File cached = new File(photo, "head.png");
        Files.write(cached.toPath(), new byte[]{9});
        // The first run finds head.png and overwrites it with the avatar bytes. After the folder
        // is emptied, the cycle must report false, and only once at least 30 s have passed on the
        // clock that replace advances by 5 s per poll.
        assertTrue(replace(photo));
        assertArrayEquals(avatar, Files.readAllBytes(cached.toPath()));
        assertTrue(cached.delete());
        assertFalse(replace(photo));
        assertTrue(tookMs >= 30000);
    }

    // Video/Voice/Flash roots: fixed /storage/emulated/0 paths and FilePath.externalPath ones give one id
    @Test
    public void documentIdsFromPaths() {
        File qq = new File(FilePath.externalPath, "Android/data/com.tencent.mobileqq");
        qq.mkdirs();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A hard-coded /storage/emulated/0 path and FilePath.tencentPath must open the picker at
        // the same document id. The wider data root opens one level up.
        assertEquals(QQ_ID, pickerStart(activity, "/storage/emulated/0/Android/data/com.tencent.mobileqq/"));
        assertEquals(QQ_ID, pickerStart(activity, FilePath.tencentPath));
        assertEquals("primary:Android/data", pickerStart(activity, FilePath.externalData));

        DocumentFileUtils fromQQ = new DocumentFileUtils(activity, FilePath.tencentPath);
        DocumentFileUtils fromData = new DocumentFileUtils(activity, FilePath.externalData);
        assertFalse(fromQQ.isPermission());
        // Saving a grant for a tree on QQ's own folder makes that root count as permitted. The
        // data root, which is a wider tree, stays without permission.
        fromQQ.savePermission(10003, new Intent().setData(DocumentsContract.buildTreeDocumentUri(AUTHORITY, QQ_ID)));
        assertTrue(fromQQ.isPermission());
        assertFalse(fromData.isPermission());

        // VideoActivity from SDK 32 (root tencentPath) makes the folders, from SDK 30 (root externalData) finds them
        String output = QQ_ID + "/cache/qqvideo/output";
        // From the QQ root, the lookup creates the missing cache/qqvideo/output folders as real
        // directories. The data root then resolves the same id. The single entry under
        // cache/qqvideo shows that the second lookup made no copy.
        assertEquals(output, id(fromQQ.getDocumentFile(FilePath.tencentVideoHeadPath, false)));
        assertTrue(new File(qq, "cache/qqvideo/output").isDirectory());
        assertEquals(output, id(fromData.getDocumentFile(FilePath.tencentVideoHeadPath, false)));
        assertEquals(1, new File(qq, "cache/qqvideo").list().length);
        // The TIM root has no saved grant and no folder here, so its lookup gives null.
        assertNull(new DocumentFileUtils(activity, FilePath.tencentTimPath).getDocumentFile(FilePath.tencentVideoHeadPath, false));
    }

    // PraiseActivity's check against the system's enabled services list
    @Test
    public void accessibilityOn() {
        String service = PraiseAccessibilityService.class.getName();
        Context app = RuntimeEnvironment.getApplication();
        // With no setting stored, the check is false. A matching class name under another package
        // is also false. The setting is a colon-separated list, and a short name with a leading
        // dot after this app's package also counts.
        assertFalse(PermissionUtils.isAccessibilityOn(app, service));
        assertFalse(accessibility("com.other/" + service));
        assertTrue(accessibility("com.other/.A:xxin.symeDor/" + service));
        assertTrue(accessibility("xxin.symeDor/.service.PraiseAccessibilityService"));
    }

    private static boolean accessibility(String enabled) {
        Context app = RuntimeEnvironment.getApplication();
        // Overwrites the whole enabled-services setting, so each call replaces the previous value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, enabled);
        return PermissionUtils.isAccessibilityOn(app, PraiseAccessibilityService.class.getName());
    }

    /** Runs the cycle while the clock moves 5 s a round; tookMs is the clock time until the callback. */
    private boolean replace(File dir) {
        // The result stays null until the callback runs. That is how the loop below tells a
        // finished cycle from one still waiting.
        AtomicReference<Boolean> result = new AtomicReference<>();
        long start = SystemClock.elapsedRealtime();
        JqUtils.startCycleReplace(dir, done -> {
            // In Robolectric's paused looper mode, elapsedRealtime follows the looper clock.
            // tookMs is therefore simulated time, not wall time.
            tookMs = SystemClock.elapsedRealtime() - start;
            result.set(done);
        });
        waitFor(() -> {
            // Each poll moves the main looper 5 s ahead, so the cycle's delayed rounds run without
            // real waiting.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            return result.get() != null;
        });
        return result.get();
    }

    /** The document id the folder picker is opened at for this root. */
    private static String pickerStart(Activity activity, String root) {
        // The request must start ACTION_OPEN_DOCUMENT_TREE for a result. Its initial-URI extra
        // names the document the picker opens at.
        new DocumentFileUtils(activity, root).requestPermission(activity, 10003);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, intent.getAction());
        return DocumentsContract.getDocumentId(intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.class));
    }

    private static String id(DocumentFile file) {
        // The id is read from the document URI, not the tree part, so a file found through a tree
        // gives its own id.
        return DocumentsContract.getDocumentId(file.getUri());
    }
}
