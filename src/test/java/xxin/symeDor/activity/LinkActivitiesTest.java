package xxin.symeDor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import xxin.symeDor.AppTestCase;
import xxin.symeDor.R;

public class LinkActivitiesTest extends AppTestCase {

    @Test
    public void intimacyOpensFeedsOfNumber() {
        Activity activity = Robolectric.buildActivity(IntimacyActivity.class).setup().get();
        assertEquals("QQ格式不正确", submit(activity, R.id.query_intimacy, ""));
        assertEquals("https://h5.qzone.qq.com/close/feeds/1234567890?_proxy=1&_wv=1037",
                DiyActivityTest.qqPage(submit(activity, R.id.query_intimacy, "12345678901")));
    }

    @Test
    public void forceOpensChatWithNumber() {
        Activity activity = Robolectric.buildActivity(ForceActivity.class).setup().get();
        assertEquals("QQ格式不正确", submit(activity, R.id.forced_chat, ""));
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=1234567890&version=1", submit(activity, R.id.forced_chat, "12345678901"));
    }

    /** Types the number (the field keeps 10 characters) and taps the button: the started intent's uri, else the toast. */
    private static String submit(Activity activity, int button, String qq) {
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.qq_edit)).setText(qq);
        activity.findViewById(button).performClick();
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started != null ? started.getDataString() : latestToast();
    }
}
