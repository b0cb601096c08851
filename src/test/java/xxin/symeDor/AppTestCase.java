package xxin.symeDor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import xxin.symeDor.param.FilePath;
import xxin.symeDor.stub.ExternalStorageProvider;

/**
 * Shared set-up of the screen tests: the stand-in servers of stubs/ are up, the host's grants are
 * given, and helpers play the user's taps and wait for the app's worker threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    private static final String DEVICE_ROOT = "/storage/emulated/0";
    private static final Map<Field, String> DEVICE_PATHS = new HashMap<>();

    @BeforeClass
    public static void startStubServer() throws Exception {
        // Its own process: Robolectric's security provider would take over an in-process TLS server.
        if (System.getProperty("stub.server.started") == null) {
            Process start = new ProcessBuilder("bash", "stubs/server.sh", "start").inheritIO().start();
            if (start.waitFor() != 0) {
                throw new IllegalStateException("stub server did not start");
            }
            System.setProperty("stub.server.started", "true");
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                try {
                    new ProcessBuilder("bash", "stubs/server.sh", "stop").start().waitFor();
                } catch (Exception ignored) {
                }
            }));
        }
    }

    @Before
    public void grantHost() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        allFilesAccess(true);
        ShadowSettings.setCanDrawOverlays(true);
        // far enough back that PictureSelector's double-click guard lets the first tap through
        ReflectionHelpers.setStaticField(com.luck.picture.lib.utils.DoubleUtils.class, "lastClickTime", -1000L);
        documentsProvider();
        chatAppFolders();
    }

    /** The chat apps' folders, fixed at the device's /storage/emulated/0, lie in the host's external storage. */
    private static void chatAppFolders() {
        if (DEVICE_PATHS.isEmpty()) {
            for (Field field : FilePath.class.getFields()) {
                Object path = ReflectionHelpers.getStaticField(field);
                if (path instanceof String && ((String) path).startsWith(DEVICE_ROOT)) {
                    DEVICE_PATHS.put(field, ((String) path).substring(DEVICE_ROOT.length()));
                }
            }
        }
        String root = Environment.getExternalStorageDirectory().getPath();
        for (Map.Entry<Field, String> path : DEVICE_PATHS.entrySet()) {
            ReflectionHelpers.setStaticField(path.getKey(), root + path.getValue());
        }
    }

    @After
    public void restoreSdk() {
        sdk(35);
    }

    /** Runs the app's code paths of another Android version on the one SDK 35 runtime. */
    public static void sdk(int version) {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", version);
    }

    /** The system's external-storage documents provider that DocumentFile trees need from SDK 30. */
    public static void documentsProvider() {
        ProviderInfo info = new ProviderInfo();
        info.authority = ExternalStorageProvider.AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        Robolectric.buildContentProvider(ExternalStorageProvider.class).create(info);
    }

    /** The system folder picker the activity opened answers with a grant of this folder's tree. */
    public static void answerTreePicker(Activity activity, String documentId) {
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        if (!Intent.ACTION_OPEN_DOCUMENT_TREE.equals(picker.getAction())) {
            throw new AssertionError("no folder picker: " + picker);
        }
        Uri tree = DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, documentId);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
        idle();
    }

    /** The host's all-files access switch for this app. */
    public static void allFilesAccess(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(),
                on ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** Runs the main looper, 50 ms of its clock a round, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The first view under root showing exactly this text. */
    public static View findByText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing this text in the latest dialog. */
    public static void clickInDialog(String text) {
        View view = findByText(latestDialog().getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in the dialog");
        }
        view.performClick();
        idle();
    }

    public static void clickText(Activity activity, String text) {
        View view = findByText(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on the screen");
        }
        view.performClick();
        idle();
    }
}
