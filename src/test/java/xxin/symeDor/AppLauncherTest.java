package xxin.symeDor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import xxin.symeDor.activity.HomeActivity2;
import xxin.symeDor.activity.SplashActivity;

/**
 * The start: the launcher activity of the manifest, walked the way a user walks it (each
 * permission dialog answered with a grant, the 1 s timer let run) until HomeActivity2 shows.
 * Leaves target/splash.png and target/home.png and prints what the home screen shows.
 * Start command: mvn test -Dtest=AppLauncherTest
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncherTest extends AppTestCase {

    @Test
    public void launcherReachesHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the host before any grant
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        allFilesAccess(false);
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        screenshot(splash, "splash.png");

        clickInDialog("我知道了");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        splash.onRequestPermissionsResult(10002, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();

        clickInDialog("我知道了");
        allFilesAccess(true);
        answer(splash);

        clickInDialog("我知道了");
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
        answer(splash);

        waitFor(splash::isFinishing);
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity2.class.getName(), next.getComponent().getClassName());

        HomeActivity2 home = Robolectric.buildActivity(HomeActivity2.class, next).setup().get();
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        RecyclerView recycler = home.findViewById(R.id.recycler);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        recycler.layout(0, 0, 1080, 4000);
        StringBuilder shown = new StringBuilder("Home screen shows:");
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView title = recycler.getChildAt(i).findViewById(R.id.title_bar);
            shown.append("\n  ").append(title.getText());
        }
        System.out.println(shown);
        assertEquals(12, recycler.getAdapter().getItemCount());
        screenshot(home, "home.png");
    }

    /** The settings screen the app opened for its result comes back. */
    private static void answer(Activity activity) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        idle();
    }

    private static void screenshot(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
