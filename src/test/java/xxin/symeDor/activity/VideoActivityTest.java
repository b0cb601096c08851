/*
 * Exercises VideoActivity: its permission steps, the size limit, the preview, and replacement
 * through FloatWindowService's floating button. The first test walks the grant dialogs: media
 * permissions are granted up front, the tree picker is refused and then answered, and the overlay
 * setting is granted. It then replaces files in the video-head folder. The sdk(29) test first
 * refuses a too-big file, then uses the folder as a plain File. previewAndReplace does the shared
 * part: pick, preview, clear old files, then overwrite only the recorded mp4 files.
 */
package xxin.symeDor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import xxin.symeDor.AppTestCase;
import xxin.symeDor.JqApplication;
import xxin.symeDor.R;
import xxin.symeDor.param.FilePath;
import xxin.symeDor.service.FloatWindowService;

/** Video avatar (grants, size rule, preview, float-window replace at SDK 35 and 29). */
public class VideoActivityTest extends AppTestCase {

    @Test
    public void grantsPreviewAndReplaceThroughTree() throws Exception {
        // Overlays are off at the start so the overlay step is shown; they are turned on just
        // before that step's result comes back.
        ShadowSettings.setCanDrawOverlays(false);
        // With the media permissions already granted, the first dialog leads straight to the
        // folder tree picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_VIDEO",
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VISUAL_USER_SELECTED");
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
        clickInDialog("我知道了");
        Intent picker = shadowOf(video).getNextStartedActivityForResult().intent;
        // A cancelled picker gives 权限请求失败, and the dialog asks again.
        shadowOf(video).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals("权限请求失败", latestToast());
        clickInDialog("我知道了");
        // The granted tree is the chat app's folder under Android/data.
        answerTreePicker(video, "primary:Android/data/com.tencent.mobileqq");
        assertEquals("权限请求成功", latestToast());
        clickInDialog("我知道了");
        ShadowSettings.setCanDrawOverlays(true);
        // The next request is the overlay settings screen; with overlays now allowed, the dialog
        // closes.
        Intent settings = shadowOf(video).getNextStartedActivityForResult().intent;
        shadowOf(video).receiveResult(settings, Activity.RESULT_OK, null);
        idle();
        assertFalse(latestDialog().isShowing());
        previewAndReplace(video, new File(FilePath.tencentVideoHeadPath));
    }

    @Test
    public void bigVideoRefusedThenReplaceBelowAndroid11() throws Exception {
        sdk(29);
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
        // A file of 3,000,001 bytes is refused with a toast, and the video view stays hidden.
        TranActivityTest.pick(video, R.id.chooseVideo, media("big.mp4", 3000001), "video/mp4");
        assertEquals("视频大小不能超过3M", latestToast());
        assertEquals(View.GONE, video.findViewById(R.id.video_view).getVisibility());
        // With no video chosen, 开始替换 only toasts.
        clickText(video, "开始替换");
        assertEquals("请先选中视频", latestToast());
        previewAndReplace(video, TranActivityTest.qqFolder(FilePath.tencentVideoHeadPath));
    }

    /** Picks a small video, clears QQ's video-head folder, then the float button overwrites its mp4 files. */
    private static void previewAndReplace(VideoActivity video, File qq) throws IOException {
        File small = media("small.mp4", 1000);
        TranActivityTest.pick(video, R.id.chooseVideo, small, "video/mp4");
        VideoView view = video.findViewById(R.id.video_view);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(shadowOf(view).getVideoURIString().endsWith("small.mp4"));

        qq.mkdirs();
        File old = new File(qq, "old.mp4");
        Files.write(old.toPath(), new byte[]{1});
        // The first press deletes the folder's old files and starts the float-window service.
        clickText(video, "开始替换");
        waitFor(() -> "缓存清理完毕,可以去替换头像了".equals(latestToast()));
        assertFalse(old.exists());
        // The started service intent is taken from the application and used to build the service,
        // whose view is then reached through JqApplication.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(FloatWindowService.class, service).create().startCommand(0, 1);
        Button button = JqApplication.getInstance().getFloatWindowView().findViewById(R.id.startReplace);
        // With no recording in the folder, the button only toasts.
        button.performClick();
        waitFor(() -> "请先录制动态头像".equals(latestToast()));

        // QQ records a dynamic avatar: two mp4 files and a cover image
        File a = new File(qq, "a.mp4");
        File cover = new File(qq, "cover.jpg");
        Files.write(a.toPath(), new byte[]{2});
        Files.write(new File(qq, "b.mp4").toPath(), new byte[]{3});
        Files.write(cover.toPath(), new byte[]{4});
        button.performClick();
        // The button is disabled while replacing and enabled again once it finishes.
        assertFalse(button.isEnabled());
        waitFor(() -> "替换完毕，点击使用即可".equals(latestToast()));
        byte[] expected = Files.readAllBytes(small.toPath());
        // Each mp4 gets the picked video's bytes, and the jpg cover is left as written.
        assertArrayEquals(expected, Files.readAllBytes(a.toPath()));
        assertArrayEquals(expected, Files.readAllBytes(new File(qq, "b.mp4").toPath()));
        assertArrayEquals(new byte[]{4}, Files.readAllBytes(cover.toPath()));
        assertTrue(button.isEnabled());
    }

    private static File media(String name, int size) throws IOException {
        // A zero-filled file of the given size under DCIM, with its parent folder created if
        // missing.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        return file;
    }
}
