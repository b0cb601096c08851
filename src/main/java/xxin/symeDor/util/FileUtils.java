package xxin.symeDor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文件工具类, orderByName/getFileType/isContainsType 来自选择器的FileUtils
 */
public class FileUtils extends com.symeDor.fileselect.utils.FileUtils {

    /**
     * silk语音的文件头, QQ的语音文件在它前面多一个0x02
     */
    public static final String FILE_HEADER_SILK = "#!SILK_V3";

    public interface ClearFolderCallback {
        /**
         * 每删除一个文件回调一次(在子线程)
         * @param totalFileLength 总数
         * @param deleteFileLength 已删除数
         * @param result 本次删除结果
         */
        void callBack(int totalFileLength, int deleteFileLength, boolean result);
    }

    /**
     * 创建文件夹
     * @param path 路径
     * @return 文件夹是否存在
     */
    public static boolean createFolder(String path) {
        File folder = new File(path);
        return folder.isDirectory() || folder.mkdirs();
    }

    /**
     * 创建文件(含父目录)
     * @param path 路径
     * @return 文件是否存在
     */
    public static boolean createFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try {
            return file.createNewFile() || file.isFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 删除文件
     * @param path 路径
     * @return 删除结果
     */
    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * 在子线程清空文件夹(含子文件夹), 每删除一个回调一次; 为空时回调(0, 0, true)
     * @param folder 文件夹
     * @param callback 回调
     */
    public static void clearFolder(final File folder, final ClearFolderCallback callback) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<File> files = new ArrayList<>();
                listAll(folder, files);
                deleteAll(files, File::delete, callback);
            }
        }.start();
    }

    //删除一个文件(File 或 DocumentFile)
    interface Deleter<T> {
        boolean delete(T file);
    }

    /**
     * 依次删除, 每删除一个回调一次(总数, 已删除数, 本次结果); 为空时回调(0, 0, true)
     */
    static <T> void deleteAll(List<T> files, Deleter<T> deleter, ClearFolderCallback callback) {
        int total = files.size();
        if (total == 0) {
            callback.callBack(0, 0, true);
            return;
        }
        int deleted = 0;
        for (T file : files) {
            boolean result = deleter.delete(file);
            if (result) {
                deleted++;
            }
            callback.callBack(total, deleted, result);
        }
    }

    //子文件在父文件夹之前, 以便文件夹删除时已为空
    private static void listAll(File folder, List<File> out) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                listAll(file, out);
            }
            out.add(file);
        }
    }

    /**
     * 复制文件
     * @param src 源文件
     * @param dst 目标文件
     * @param cover 目标存在时是否覆盖
     * @param deleteSource 复制后删除源文件(移动)
     * @return 结果
     */
    public static boolean copyFile(File src, File dst, boolean cover, boolean deleteSource) {
        if (!src.isFile() || (dst.exists() && !cover)) {
            return false;
        }
        File parent = dst.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(src)) {
            if (!writeStream(in, dst)) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return !deleteSource || src.delete();
    }

    /**
     * 把content://的文件复制到path
     * @param context context
     * @param uri uri
     * @param path 目标路径
     * @return 结果
     */
    public static boolean copyUriToSd(Context context, Uri uri, String path) {
        File dst = new File(path);
        File parent = dst.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in != null && writeStream(in, dst);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean writeStream(InputStream in, File dst) {
        try (OutputStream out = new FileOutputStream(dst)) {
            byte[] bytes = new byte[8192];
            int len;
            while ((len = in.read(bytes)) != -1) {
                out.write(bytes, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取不带后缀的文件名(文件夹为原名)
     * @param file 文件
     * @return 文件名
     */
    public static String getFileName(File file) {
        String name = file.getName();
        int index = name.lastIndexOf('.');
        if (file.isDirectory() || index < 0) {
            return name;
        }
        return name.substring(0, index);
    }

    /**
     * 获取文件大小
     * @param path 路径
     * @return 字节数
     */
    public static long getFileSize(String path) {
        return new File(path).length();
    }

    /**
     * 读取图片
     * @param path 路径
     * @return bitmap, 读取失败为null
     */
    public static Bitmap getPathBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 读取图片为Drawable
     * @param context context
     * @param path 路径
     * @return drawable, 文件不存在时为null
     */
    public static Drawable getPathDrawable(Context context, String path) {
        Bitmap bitmap = getPathBitmap(path);
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * 保存为png
     * @param bitmap bitmap
     * @param file 目标文件
     * @return 结果
     */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 按修改时间升序排序, 最后一个为最新
     * @param files 文件
     * @param low 起始下标
     * @param high 结束下标(包含)
     */
    public static void sortByDate(File[] files, int low, int high) {
        Arrays.sort(files, low, high + 1, (o1, o2) -> Long.compare(o1.lastModified(), o2.lastModified()));
    }

    /**
     * 按文件头判断文件类型, 文件头前可有一个0x02
     * @param file 文件
     * @param header 文件头
     * @return 是否匹配
     */
    public static boolean checkFileByDataHeader(File file, String header) {
        byte[] head = header.getBytes(StandardCharsets.US_ASCII);
        byte[] bytes = new byte[head.length + 1];
        int read = 0;
        try (InputStream in = new FileInputStream(file)) {
            int len;
            while (read < bytes.length && (len = in.read(bytes, read, bytes.length - read)) != -1) {
                read += len;
            }
        } catch (IOException e) {
            return false;
        }
        int offset = read > 0 && bytes[0] == 0x02 ? 1 : 0;
        if (read - offset < head.length) {
            return false;
        }
        for (int i = 0; i < head.length; i++) {
            if (bytes[offset + i] != head[i]) {
                return false;
            }
        }
        return true;
    }
}
