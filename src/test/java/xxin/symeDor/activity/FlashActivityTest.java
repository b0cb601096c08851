package xxin.symeDor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

import xxin.symeDor.AppTestCase;
import xxin.symeDor.R;
import xxin.symeDor.param.FilePath;
import xxin.symeDor.param.Params;
import xxin.symeDor.service.FloatWindowService;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlashActivityTest extends AppTestCase {

    /** Without TIM the download page opens; the saved photos list newest first, save, share, delete, batch delete. */
    @Test
    public void listAndOptions() throws IOException {
        File dir = new File(FilePath.jQSaveFlashFolder);
        // newest first, an order neither name order gives
        File[] photos = {photo(dir, "b.png", 40, 4), photo(dir, "d.png", 30, 3), photo(dir, "a.png", 20, 2), photo(dir, "c.png", 10, 1)};
        FlashActivity flash = open();
        clickInDialog("去下载");
        Intent browser = shadowOf(flash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Params.qqTimDownloadUrl, browser.getDataString());

        RecyclerView list = flash.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 4 && item(list, 1) != null);
        option(list, 0, R.id.save);
        assertEquals("已保存到相册", latestToast());
        assertArrayEquals(bytes(photos[0]), bytes(new File(FilePath.externalPicturePathJq, photos[0].getName())));

        option(list, 1, R.id.share);
        assertEquals(View.GONE, item(list, 0).findViewById(R.id.optionGroup).getVisibility());
        Intent chooser = shadowOf(flash).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(FilePath.shareFlashPathJq)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertArrayEquals(bytes(photos[1]), bytes(new File(FilePath.shareFlashPathJq)));

        option(list, 0, R.id.delete);
        assertFalse(photos[0].exists());
        waitFor(() -> list.getAdapter().getItemCount() == 3 && item(list, 1) != null);

        clickText(flash, "批量操作");
        waitFor(() -> item(list, 1).findViewById(R.id.checkGroup).getVisibility() == View.VISIBLE);
        item(list, 0).findViewById(R.id.checkGroup).performClick();
        item(list, 1).findViewById(R.id.checkGroup).performClick();
        clickText(flash, "删除选中");
        clickInDialog("确定");
        assertFalse(photos[1].exists() || photos[2].exists());
        assertTrue(photos[3].exists());
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(findByText(flash.getWindow().getDecorView(), "批量操作") != null);
    }

    /** The float window's button copies the newest TIM cache image: File branch (SDK 29), DocumentFile branch (SDK 35). */
    @Test
    public void floatWindowSavesNewest() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo tim = new PackageInfo();
        tim.packageName = Params.qqTimPackageName;
        shadowOf(app.getPackageManager()).installPackage(tim);
        File cache = new File(FilePath.tencentFlashPhotoPath);

        sdk(29);
        FlashActivity flash = open();
        ServiceController<FloatWindowService> service = startWindow(flash);
        View save = overlay().findViewById(R.id.saveFlashPhoto_Window);
        save.performClick();
        waitFor(() -> "没有找到闪照，请先在TIM中查看闪照".equals(latestToast()));
        photo(new File(cache, "a1"), "x", 10, 1);
        File newest = photo(new File(cache, "b2"), "y", 20, 3);
        photo(new File(cache, "b2"), "z", 30, 2);
        save.performClick();
        savedAs(flash, newest, 1);
        service.destroy();

        sdk(35);
        flash = open();
        clickInDialog("我知道了");
        answerTreePicker(flash, "primary:Android/data/com.tencent.tim");
        assertEquals("权限请求成功", latestToast());
        newest = photo(new File(cache, "c3"), "w", 40, 4);
        startWindow(flash);
        overlay().findViewById(R.id.saveFlashPhoto_Window).performClick();
        savedAs(flash, newest, 2);
    }

    /** The flash screen as the home list's 闪照保存 card opens it. */
    public static FlashActivity open() {
        HomeActivity2 home = Robolectric.buildActivity(HomeActivity2.class).setup().get();
        RecyclerView cards = home.findViewById(R.id.recycler);
        cards.scrollToPosition(3);
        // the update reply first, so its dialog does not land over the flash screen's
        waitFor(() -> latestDialog() != null && item(cards, 3) != null);
        item(cards, 3).findViewById(R.id.cardMask).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(FlashActivity.class, intent).setup().get();
    }

    /** Taps 开启闪照保存 and plays the system starting the float window service. */
    public static ServiceController<FloatWindowService> startWindow(Activity flash) {
        clickText(flash, "开启闪照保存");
        Intent intent = shadowOf(flash).getNextStartedService();
        return Robolectric.buildService(FloatWindowService.class, intent).create().startCommand(0, 1);
    }

    /** The overlay window shown over other apps, or null. */
    public static View overlay() {
        WindowManager wm = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                return view;
            }
        }
        return null;
    }

    private static void savedAs(FlashActivity flash, File newest, int count) {
        RecyclerView list = flash.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == count);
        assertEquals("闪照保存成功", latestToast());
        File[] saved = new File(FilePath.jQSaveFlashFolder).listFiles();
        assertEquals(count, saved.length);
        // saved under time-stamped names: the latest has the greatest
        File last = Arrays.stream(saved).max(Comparator.comparing(File::getName)).get();
        assertArrayEquals(bytes(newest), bytes(last));
    }

    private static View item(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Taps a photo, then one of its options. */
    private static void option(RecyclerView list, int position, int id) {
        item(list, position).findViewById(R.id.imageView).performClick();
        assertEquals(View.VISIBLE, item(list, position).findViewById(R.id.optionGroup).getVisibility());
        item(list, position).findViewById(id).performClick();
        idle();
    }

    private static File photo(File dir, String name, int width, long time) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(file.setLastModified(time * 1000000L));
        return file;
    }

    private static byte[] bytes(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
