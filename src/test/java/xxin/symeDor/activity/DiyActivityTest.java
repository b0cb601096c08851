package xxin.symeDor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;

import xxin.symeDor.AppTestCase;
import xxin.symeDor.R;

public class DiyActivityTest extends AppTestCase {

    @Test
    public void lastBubbleOpensItsPageWithText() {
        DiyActivity activity = Robolectric.buildActivity(DiyActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(23, list.getAdapter().getItemCount());
        View item = tapItem(list, 22);
        assertEquals("恶魔之翼", ((TextView) item.findViewById(R.id.bubble_name)).getText().toString());
        typeAndConfirm("你好 &id=1#+");
        assertFalse(latestDialog().isShowing());
        String page = qqPage(shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(page, page.startsWith("https://zb.vip.qq.com/collection/aio?diyText="
                + "%E4%BD%A0%E5%A5%BD%20%26id%3D1%23%2B&_wv=16778243&id=2272&"));
    }

    /** Lays the list out and taps the item at this position; gives the item's view. */
    static View tapItem(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 10000);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        item.performClick();
        idle();
        return item;
    }

    static void typeAndConfirm(String text) {
        ((EditText) latestDialog().findViewById(com.symeDor.dialog.R.id.dialog_edit)).setText(text);
        clickInDialog("确定");
    }

    /** The page of a mqqapi://forward/url intent, its url_prefix decoded. */
    static String qqPage(String uri) {
        assertTrue(uri, uri.startsWith("mqqapi://forward/url?url_prefix=") && uri.endsWith("&version=1&src_type=web"));
        String prefix = uri.substring(uri.indexOf('=') + 1, uri.indexOf('&'));
        return new String(Base64.decode(prefix, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
