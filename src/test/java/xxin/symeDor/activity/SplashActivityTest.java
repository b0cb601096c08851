/*
 * Drives SplashActivity through its permission steps under Robolectric. Each step shows a dialog,
 * tapping 我知道了 sends a request, and the test feeds back a refusal and then a grant. ask() builds
 * the activity and checks which step's dialog is up. answer() returns a result for the last
 * activity started for a result, and checkAnswer() checks the toast and dialog that follow. After
 * a refusal, checkAnswer taps 我知道了 again, which queues the fresh request that the next answer()
 * consumes.
 */
package xxin.symeDor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import xxin.symeDor.AppTestCase;

public class SplashActivityTest extends AppTestCase {
    /**
     * Both storage permissions are denied and granted together; their order, read then write, is
     * what the request's index 1 is checked against.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();

    /** Splash with only the asked permission missing: its dialog shows; 我知道了 sends the request. */
    private SplashActivity ask(String title) {
        // setup() runs the activity through resume, so the first missing permission's dialog is
        // already showing when its title is looked up.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(title, findByText(latestDialog().getWindow().getDecorView(), title));
        clickInDialog("我知道了");
        return splash;
    }

    /** The settings screen (or picker) comes back; a refusal toasts and keeps the dialog, which asks again. */
    private void answer(Activity splash, boolean granted, Intent result) {
        // getNextStartedActivityForResult removes the request it returns, so each answer()
        // consumes exactly one request.
        Intent request = shadowOf(splash).getNextStartedActivityForResult().intent;
        // Cleared so that the toast checked afterwards comes from this answer and not an earlier
        // step.
        ShadowToast.reset();
        shadowOf(splash).receiveResult(request, granted ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
        idle();
        checkAnswer(splash, granted);
    }

    private void checkAnswer(Activity splash, boolean granted) {
        assertEquals(granted ? "权限请求成功" : "权限请求失败", latestToast());
        // The dialog closes only on a grant; on a refusal it stays up and the splash keeps
        // running.
        assertEquals(!granted, latestDialog().isShowing());
        if (!granted) {
            assertFalse(splash.isFinishing());
            clickInDialog("我知道了");
        }
    }

    /** Storage, all-files and notification steps: a refusal toasts and stays, the grant moves on. */
    @Test
    public void eachPermissionRefusedThenGranted() {
        shadowOf(app).denyPermissions(STORAGE);
        SplashActivity splash = ask("即将申请储存权限");
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[1]);
        // Refusal first, then grant; on the grant pass the shadow's permission state is flipped
        // before the callback, so the activity's own check agrees with the result codes.
        for (boolean granted : new boolean[]{false, true}) {
            if (granted) {
                shadowOf(app).grantPermissions(STORAGE);
            }
            int answer = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            ShadowToast.reset();
            // The callback is called directly with request code 10002, and both entries carry the
            // same answer.
            splash.onRequestPermissionsResult(10002, STORAGE, new int[]{answer, answer});
            idle();
            checkAnswer(splash, granted);
        }

        // With all-files access off, a fresh splash makes that the next missing step.
        allFilesAccess(false);
        splash = ask("即将申请所有文件访问权限");
        answer(splash, false, null);
        allFilesAccess(true);
        answer(splash, true, null);

        // Notifications are switched off so the notification step is shown, then switched on
        // before the granting answer.
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        shadowOf(notifications).setNotificationsEnabled(false);
        splash = ask("即将申请通知权限");
        answer(splash, false, null);
        shadowOf(notifications).setNotificationsEnabled(true);
        answer(splash, true, null);
        // After the last grant the splash finishes by itself.
        waitFor(splash::isFinishing);
    }

    /** SDK 30: the folder picker's answer with the Android/data tree is kept and the start goes on. */
    @Test
    public void dataFolderStepBelowSdk32() {
        // With sdk(30) an extra step asks for the Android/data folder through the system tree
        // picker.
        sdk(30);
        SplashActivity splash = ask("即将申请DATA目录访问权限");
        Intent picker = shadowOf(splash).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // A cancelled picker counts as a refusal.
        answer(splash, false, null);
        // The picker answers with the tree for this document id, and checkAnswer then sees the
        // grant toast.
        answerTreePicker(splash, "primary:Android/data");
        checkAnswer(splash, true);
        // The persisted uri is the external-storage documents tree with the id percent-encoded:
        // ':' becomes %3A and '/' becomes %2F.
        assertEquals("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata",
                app.getContentResolver().getPersistedUriPermissions().get(0).getUri().toString());
        waitFor(splash::isFinishing);
        // Once every step is done, the splash starts HomeActivity2 and finishes.
        assertEquals(HomeActivity2.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
