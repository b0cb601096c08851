package xxin.symeDor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import xxin.symeDor.AppTestCase;
import xxin.symeDor.R;
import xxin.symeDor.service.PraiseAccessibilityService;

@Config(shadows = PraiseActivityTest.ShadowWindowNode.class)
public class PraiseActivityTest extends AppTestCase {

    @Test
    public void toggleNeedsServiceOnThenFlips() {
        PraiseActivity activity = Robolectric.buildActivity(PraiseActivity.class).setup().get();
        Button toggle = activity.findViewById(R.id.inPraise);
        toggle.performClick();
        idle();
        clickInDialog("确定");
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals("开启自动回赞", toggle.getText().toString());
        assertFalse(PraiseAccessibilityService.isStart);

        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.other/.A11y:" + new ComponentName(activity, PraiseAccessibilityService.class).flattenToString());
        toggle.performClick();
        assertEquals("关闭自动回赞", toggle.getText().toString());
        assertTrue(PraiseAccessibilityService.isStart);
        toggle.performClick();
        assertEquals("开启自动回赞", toggle.getText().toString());
        assertFalse(PraiseAccessibilityService.isStart);
    }

    @Test
    public void serviceClicksLikeInVisitors() {
        PraiseActivity activity = Robolectric.buildActivity(PraiseActivity.class).setup().get();
        PraiseAccessibilityService service = Robolectric.setupService(PraiseAccessibilityService.class);
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected"); // the system connects the enabled service
        Button toggle = activity.findViewById(R.id.inPraise);
        assertEquals("关闭自动回赞", toggle.getText().toString());

        Set<String> clicked = ConcurrentHashMap.newKeySet();
        AccessibilityNodeInfo root = node("", TextView.class);
        for (AccessibilityNodeInfo node : new AccessibilityNodeInfo[]{node("赞", ImageView.class),
                node("赞", TextView.class), node("已赞", ImageView.class)}) {
            shadowOf(root).addChild(node);
            shadowOf(node).setOnPerformActionListener((action, args) ->
                    action == AccessibilityNodeInfo.ACTION_CLICK && clicked.add(node.getContentDescription() + " " + node.getClassName()));
        }
        shadowOf(service).setRootInActiveWindow(root);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setClassName("com.tencent.mobileqq.activity.VisitorsActivity");
        service.onAccessibilityEvent(event);
        service.onAccessibilityEvent(event);
        assertEquals(1, Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getName().startsWith(PraiseAccessibilityService.class.getName() + "$")).count());
        waitFor(() -> !clicked.isEmpty());
        service.onUnbind(null);
        assertEquals("开启自动回赞", toggle.getText().toString());
        assertEquals(Set.of("赞 " + ImageView.class.getName()), clicked);
    }

    /** The system connects the enabled service before the screen was ever opened (after a restart): it runs. */
    @Test
    public void serviceConnectsWithoutScreen() {
        PraiseAccessibilityService service = Robolectric.setupService(PraiseAccessibilityService.class);
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
        assertTrue(PraiseAccessibilityService.isStart);
        service.onUnbind(null);
        assertFalse(PraiseAccessibilityService.isStart);
    }

    private static AccessibilityNodeInfo node(String description, Class<?> type) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setContentDescription(description);
        node.setClassName(type.getName());
        return node;
    }

    /** The system's search of the shown window, which Robolectric lacks: nodes whose text or description holds the text. */
    @Implements(AccessibilityNodeInfo.class)
    public static class ShadowWindowNode extends ShadowAccessibilityNodeInfo {
        @Implementation
        protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text) {
            List<AccessibilityNodeInfo> found = new ArrayList<>();
            List<AccessibilityNodeInfo> children = ReflectionHelpers.getField(this, "children");
            for (AccessibilityNodeInfo child : children == null ? new ArrayList<AccessibilityNodeInfo>() : children) {
                if (String.valueOf(child.getContentDescription()).contains(text) || String.valueOf(child.getText()).contains(text)) {
                    found.add(child);
                }
                found.addAll(child.findAccessibilityNodeInfosByText(text));
            }
            return found;
        }
    }
}
