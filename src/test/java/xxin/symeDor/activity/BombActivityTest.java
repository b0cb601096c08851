package xxin.symeDor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import xxin.symeDor.AppTestCase;
import xxin.symeDor.R;

public class BombActivityTest extends AppTestCase {

    @Test
    public void opensWithItsTitle() {
        BombActivity activity = Robolectric.buildActivity(BombActivity.class).setup().get();
        assertNotNull(activity.getPackageManager().resolveActivity(new Intent(activity, BombActivity.class), 0));
        assertEquals("消息轰炸", ((TextView) activity.findViewById(R.id.titleText)).getText().toString());
    }
}
