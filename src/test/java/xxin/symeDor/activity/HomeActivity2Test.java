package xxin.symeDor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import xxin.symeDor.AppTestCase;
import xxin.symeDor.R;
import xxin.symeDor.param.FilePath;

public class HomeActivity2Test extends AppTestCase {
    static final List<Class<?>> CARDS = Arrays.asList(TranActivity.class, SquareActivity.class, VideoActivity.class,
            FlashActivity.class, VoiceActivity.class, DiyActivity.class, IntimacyActivity.class, ForceActivity.class,
            GroupNickActivity.class, PraiseActivity.class, CareActivity.class, ModelActivity.class);
    private final Application app = RuntimeEnvironment.getApplication();

    /** Home with its update reply handled (the stub's dialog, if any, is up). */
    private HomeActivity2 home() {
        HomeActivity2 home = Robolectric.buildActivity(HomeActivity2.class).setup().get();
        waitFor(() -> ReflectionHelpers.getField(home, "softDataEntity") != null);
        idle();
        return home;
    }

    /** Taps card i of the list and gives what it started. */
    static Intent tapCard(RecyclerView recycler, int i) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 20000);
        recycler.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cardMask).performClick();
        idle();
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void settle(SlidingPaneLayout pane, boolean open) {
        waitFor(() -> {
            pane.computeScroll();
            return pane.isOpen() == open;
        });
        idle();
    }

    /** Stub update server: dialog for 10204, none for 10205 (检查更新 says 暂无更新), a refused check closes home. */
    @Test
    public void updateDialogOnlyForOlderVersion() {
        HomeActivity2 home = home();
        Dialog update = latestDialog();
        assertTrue(update.isShowing());
        assertNotNull(findByText(update.getWindow().getDecorView(), "发现新版本 jq_2.0.5"));
        clickInDialog("暂不更新");
        assertFalse(update.isShowing());
        click(home, R.id.check_update);
        waitFor(() -> latestDialog() != update && latestDialog().isShowing());

        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 10205;
        ShadowDialog.reset();
        HomeActivity2 same = home();
        assertNull(latestDialog());
        click(same, R.id.check_update);
        assertEquals("暂无更新", latestToast());

        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = -1;
        HomeActivity2 refused = Robolectric.buildActivity(HomeActivity2.class).setup().get();
        waitFor(refused::isFinishing);
        idle();
        assertEquals("请求失败", latestToast());
        click(refused, R.id.soft_group); // with no reply the group and update entries do nothing
        click(refused, R.id.check_update);
        assertNull(shadowOf(refused).getNextStartedActivity());
    }

    /** Each of the 12 cards starts its screen. */
    @Test
    public void everyCardStartsItsScreen() {
        RecyclerView recycler = home().findViewById(R.id.recycler);
        assertEquals(12, recycler.getAdapter().getItemCount());
        for (int i = 0; i < CARDS.size(); i++) {
            assertEquals(CARDS.get(i).getName(), tapCard(recycler, i).getComponent().getClassName());
        }
    }

    /** side_button opens the panel and shrinks main_window; Back closes it and stays. */
    @Test
    public void sidePanelOpensAndBackCloses() {
        HomeActivity2 home = home();
        View decor = home.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        SlidingPaneLayout pane = home.findViewById(R.id.slidPane);
        assertFalse(pane.isOpen());
        click(home, R.id.side_button);
        settle(pane, true);
        assertEquals(0.9f, home.findViewById(R.id.main_window).getScaleX(), 0.001f);
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle(pane, false);
        assertFalse(home.isFinishing());
    }

    /** 恢复默认 deletes header and background; clean cache empties SymeDor through the progress dialog. */
    @Test
    public void settingsCleanCacheAndRestoreDefaults() throws Exception {
        HomeActivity2 home = home();
        latestDialog().dismiss();
        click(home, R.id.soft_set);
        for (String name : new String[]{"cache/a.jpg", "x/y.txt"}) {
            File file = new File(FilePath.externalPathJq, name);
            file.getParentFile().mkdirs();
            assertTrue(file.createNewFile());
        }
        assertTrue(new File(FilePath.softHeader).createNewFile());
        assertTrue(new File(FilePath.softBack).createNewFile());
        click(home, R.id.set_hear);
        clickInDialog("恢复默认");
        click(home, R.id.set_back);
        clickInDialog("恢复默认");
        assertFalse(new File(FilePath.softHeader).exists());
        assertFalse(new File(FilePath.softBack).exists());

        click(home, R.id.clean_cache);
        clickInDialog("确定");
        waitFor(home::isFinishing);
        View progress = latestDialog().getWindow().getDecorView();
        assertNotNull(findByText(progress, "总数: 4"));
        assertNotNull(findByText(progress, "剩余数: 0"));
        assertFalse(new File(FilePath.externalPathJq).exists());
        assertEquals("缓存清理完毕", latestToast());
    }

    /** Group, website and share links. */
    @Test
    public void aboutLinks() {
        HomeActivity2 home = home();
        click(home, R.id.about_we);
        click(home, R.id.soft_group);
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith("card_type=group&uin=100200300"));
        click(home, R.id.official_website);
        assertEquals("https://www.toolbox.example/QQxg/75.html", shadowOf(app).getNextStartedActivity().getDataString());
        click(home, R.id.share_friends);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("QQ万能工具箱"));
    }

    /** Header (square crop) and background (free crop) picks run crop then Luban compress. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void headerAndBackgroundPicks() throws Exception {
        HomeActivity2 home = home();
        latestDialog().dismiss();
        click(home, R.id.soft_set);
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VISUAL_USER_SELECTED");
        for (int id : new int[]{R.id.set_hear, R.id.set_back}) {
            TranActivityTest.pickImage(home, () -> {
                click(home, id);
                clickInDialog("选择图片");
            }, 300, 200);
        }
        Bitmap header = BitmapFactory.decodeFile(FilePath.softHeader);
        assertEquals(header.getHeight(), header.getWidth());
        assertTrue(header.sameAs(TranActivityTest.shown(home.findViewById(R.id.header))));
        Bitmap back = BitmapFactory.decodeFile(FilePath.softBack);
        assertEquals(300, back.getWidth());
        assertEquals(200, back.getHeight());
        assertTrue(home.findViewById(R.id.back_layout).getBackground() instanceof BitmapDrawable);
    }
}
