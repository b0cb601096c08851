package xxin.symeDor.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    public interface UnZipCallback {
        /**
         * 解压结束(在子线程, 成功或失败都会回调)
         * @param zipPath 压缩包路径
         */
        void callBack(String zipPath);
    }

    /**
     * 在子线程解压到outDir(保留压缩包内的目录结构)
     * @param zipPath 压缩包路径
     * @param outDir 解压目录
     * @param isDeleteZip 解压后是否删除压缩包
     * @param isCover 已存在的文件是否覆盖
     * @param callback 结束回调
     */
    public static void unZip(final String zipPath, final String outDir, final boolean isDeleteZip, final boolean isCover, final UnZipCallback callback) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try (ZipFile zipFile = new ZipFile(zipPath)) {
                    Enumeration<? extends ZipEntry> entries = zipFile.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = entries.nextElement();
                        File file = new File(outDir, entry.getName());
                        if (entry.isDirectory()) {
                            file.mkdirs();
                            continue;
                        }
                        if (file.exists() && !isCover) {
                            continue;
                        }
                        File parent = file.getParentFile();
                        if (parent != null) {
                            parent.mkdirs();
                        }
                        try (InputStream in = zipFile.getInputStream(entry);
                             OutputStream out = new FileOutputStream(file)) {
                            byte[] bytes = new byte[8192];
                            int len;
                            while ((len = in.read(bytes)) != -1) {
                                out.write(bytes, 0, len);
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (isDeleteZip) {
                    new File(zipPath).delete();
                }
                callback.callBack(zipPath);
            }
        }.start();
    }
}
