/*
 * Checks the overlay that the flash screen starts through FloatWindowService. The first test
 * checks that the overlay view is attached, follows a drag by the finger's offset, and is gone
 * once the service is destroyed. The second covers a repeated start command and a start after the
 * application's view has been cleared. FlashActivityTest helpers open the screen, start the
 * service and look up the current overlay.
 */
package xxin.symeDor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import xxin.symeDor.AppTestCase;
import xxin.symeDor.JqApplication;
import xxin.symeDor.R;
import xxin.symeDor.activity.FlashActivity;
import xxin.symeDor.activity.FlashActivityTest;

public class FloatWindowServiceTest extends AppTestCase {

    /** The view the screen hands over shows as an overlay, a drag moves it, stopping removes it. */
    @Test
    public void overlayShownDraggedRemoved() {
        FlashActivity flash = FlashActivityTest.open();
        ServiceController<FloatWindowService> service = FlashActivityTest.startWindow(flash);
        View window = FlashActivityTest.overlay();
        idle();
        assertTrue(window.isAttachedToWindow());
        assertTrue(window.findViewById(R.id.saveFlashPhoto_Window) != null);

        // The finger moves 30 right and 50 down between DOWN and MOVE. The layout params must then
        // hold exactly that offset, x 30 and y 50, and the UP at the same point must not move the
        // window further.
        touch(window, MotionEvent.ACTION_DOWN, 100, 100);
        touch(window, MotionEvent.ACTION_MOVE, 130, 150);
        touch(window, MotionEvent.ACTION_UP, 130, 150);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        assertEquals(30, params.x);
        assertEquals(50, params.y);

        clickText(flash, "关闭闪照保存");
        // The close button only requests a stop. The controller's destroy then plays the system's
        // part, because in Robolectric a stop request alone does not run onDestroy on a
        // controller-built service.
        assertEquals(FloatWindowService.class.getName(), shadowOf(flash).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertNull(FlashActivityTest.overlay());
    }

    /** The running application holds the view; a second start shows it once; a start without one stops quietly. */
    @Test
    public void restartShowsOnceAndBareStartStops() {
        assertSame(RuntimeEnvironment.getApplication(), JqApplication.getInstance());
        FlashActivity flash = FlashActivityTest.open();
        ServiceController<FloatWindowService> service = FlashActivityTest.startWindow(flash);
        View window = FlashActivityTest.overlay();
        // A second start command, with start id 2, must keep the same attached view rather than
        // add another one.
        service.startCommand(0, 2);
        idle();
        assertSame(window, FlashActivityTest.overlay());
        assertTrue(window.isAttachedToWindow());
        service.destroy();
        assertNull(FlashActivityTest.overlay());

        // With the view, and the values set beside it, cleared to null, a fresh start must end
        // with the error toast rather than a crash.
        JqApplication.getInstance().setFloatWindow(null, null, null);
        Robolectric.buildService(FloatWindowService.class).create().startCommand(0, 1).destroy();
        assertEquals("悬浮窗参数错误，启动失败", latestToast());
    }

    /**
     * Builds one touch at (x, y) with down time and event time both set to now. Recycle hands the
     * event back to the pool after dispatch.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
