package xxin.symeDor.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.util.Base64;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import xxin.symeDor.param.FilePath;

public class JqUtils {
    private static final long CYCLE_REPLACE_TIME = 30000; // 循环替换的最长时间
    private static final long CYCLE_REPLACE_INTERVAL = 50; // 每轮间隔

    public interface CycleReplaceCallback {
        /**
         * 循环替换结束(在子线程)
         * @param result true 已替换找到的文件, false 超时且没有可替换的文件
         */
        void callBack(boolean result);
    }

    /**
     * 在QQ中打开网页
     * @param activity 当前活动
     * @param url 网址
     */
    public static void jumpQQ(Activity activity, String url) {
        String urlPrefix = Base64.encodeToString(url.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        String qqUrl = "mqqapi://forward/url?url_prefix=" + urlPrefix + "&version=1&src_type=web";
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
        } catch (ActivityNotFoundException e) {
            ToastUtils.show("未安装QQ");
        }
    }

    /**
     * 在QQ中打开群资料卡
     * @param groupNo 群号
     * @param activity 当前活动
     */
    public static void jumpQQGroup(String groupNo, Activity activity) {
        String url = "mqqapi://card/show_pslcard?src_type=internal&version=1&card_type=group&uin=" + groupNo;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            ToastUtils.show("未安装QQ");
        }
    }

    /**
     * 分享文本
     * @param activity 当前活动
     * @param text 文本
     */
    public static void shareText(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }

    /**
     * 复制到剪切板
     * @param content 内容
     * @param context context
     */
    public static void writeShearPlate(String content, Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", content));
    }

    /**
     * 获取视频大小
     * @param path 磁盘路径或 content:// uri
     * @param context context
     * @return 字节数, 读取失败为-1
     */
    public static long getVideoSize(String path, Context context) {
        if (!path.startsWith("content://")) {
            return new File(path).length();
        }
        Uri uri = Uri.parse(path);
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        //没有大小信息时读取全部内容计算
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return -1;
            }
            long size = 0;
            byte[] bytes = new byte[8192];
            int len;
            while ((len = in.read(bytes)) != -1) {
                size += len;
            }
            return size;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 在子线程循环替换: 限定时间内, 目录中已有或新出现的文件都用 FilePath.jQTranAvatar 覆盖,
     * 一轮替换完找到的文件后回调true; 超时仍没有可替换的文件回调false
     * @param dir QQ的图片缓存目录
     * @param callback 回调(在子线程)
     */
    public static void startCycleReplace(File dir, CycleReplaceCallback callback) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                File avatar = new File(FilePath.jQTranAvatar);
                long endTime = SystemClock.elapsedRealtime() + CYCLE_REPLACE_TIME;
                while (SystemClock.elapsedRealtime() < endTime) {
                    File[] files = dir.listFiles(File::isFile);
                    if (files != null && files.length > 0) {
                        boolean replaced = true;
                        for (File file : files) {
                            replaced &= FileUtils.copyFile(avatar, file, true, false);
                        }
                        if (replaced) {
                            callback.callBack(true);
                            return;
                        }
                    }
                    try {
                        Thread.sleep(CYCLE_REPLACE_INTERVAL);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                callback.callBack(false);
            }
        }.start();
    }
}
