package xxin.symeDor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ClipboardManager;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import xxin.symeDor.AppTestCase;
import xxin.symeDor.R;

public class GroupNickActivityTest extends AppTestCase {

    @Test
    public void styleCodeAndNickGoToClipboard() {
        GroupNickActivity activity = Robolectric.buildActivity(GroupNickActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(22, list.getAdapter().getItemCount());
        DiyActivityTest.tapItem(list, 21);
        DiyActivityTest.typeAndConfirm("群主");
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("<&\u00ff\u00ff\u00cfP>群主", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功，更换个人群昵称时粘贴即可", latestToast());
        assertFalse(latestDialog().isShowing());
    }
}
