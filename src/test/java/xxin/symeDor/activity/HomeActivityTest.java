package xxin.symeDor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.robolectric.Robolectric;

import xxin.symeDor.AppTestCase;
import xxin.symeDor.R;
import xxin.symeDor.fragment.AboutFragment;
import xxin.symeDor.fragment.HomeFragment;

public class HomeActivityTest extends AppTestCase {

    /** Two-tab home: the stub's update dialog at start, the tabs switch pages, a home card opens its screen. */
    @Test
    public void updateDialogTabsAndCards() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        assertNotNull(findByText(latestDialog().getWindow().getDecorView(), "发现新版本 jq_2.0.5"));
        clickInDialog("暂不更新");

        ViewPager2 pager = home.findViewById(R.id.viewPager);
        View toHome = home.findViewById(R.id.toHome), toAbout = home.findViewById(R.id.toAbout);
        toAbout.performClick();
        layout(home);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(toAbout.isSelected() && !toHome.isSelected());
        assertTrue(shown(home, 1) instanceof AboutFragment);
        toHome.performClick();
        layout(home);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(toHome.isSelected() && !toAbout.isSelected());
        assertTrue(shown(home, 0) instanceof HomeFragment);

        RecyclerView cards = pager.findViewById(R.id.recycler);
        assertEquals(TranActivity.class.getName(), HomeActivity2Test.tapCard(cards, 0).getComponent().getClassName());
    }

    /** The page's fragment, when it is the resumed one. */
    private static Fragment shown(HomeActivity home, int page) {
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag("f" + page);
        return fragment != null && fragment.isResumed() ? fragment : null;
    }

    private static void layout(HomeActivity home) {
        idle();
        View decor = home.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        idle();
    }
}
