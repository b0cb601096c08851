/*
 * Reaches a folder in shared storage through the Storage Access Framework. The constructor turns
 * the root path into a tree URI, requestPermission opens the system folder picker at that root,
 * savePermission keeps the returned grant, and isPermission looks for a kept read-write grant on
 * exactly that root. With a grant in place, getDocumentFile walks down from the tree one name at a
 * time, and the copy, clear and sort helpers work on the DocumentFile objects it gives back.
 */
package xxin.symeDor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import xxin.symeDor.param.FilePath;

/**
 * 安卓11及以上通过系统文件夹授权访问其他软件的私有目录(Android/data/...)
 * 路径转为外部储存根目录下的 document id: "primary:相对路径"
 */
public class DocumentFileUtils {
    private static final String AUTHORITY = "com.android.externalstorage.documents";
    private static final String PRIMARY = "primary:";
    private static final String STORAGE_ROOT = "/storage/emulated/0";
    private static final int FLAGS = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;

    private final Context context;
    private final String rootId;
    private final Uri treeUri;

    /**
     * @param rootPath 授权的根目录, 例如 FilePath.tencentPath
     */
    public DocumentFileUtils(Context context, String rootPath) {
        this.context = context.getApplicationContext();
        this.rootId = getDocumentId(rootPath);
        this.treeUri = DocumentsContract.buildTreeDocumentUri(AUTHORITY, rootId);
    }

    //外部储存根目录(FilePath.externalPath 或 /storage/emulated/0)下的路径转为 document id
    private static String getDocumentId(String path) {
        String relative = path;
        // Either storage prefix is cut off, then slashes at both ends; when FilePath.externalPath
        // is null or not a prefix, "/storage/emulated/0/Android/data/" becomes
        // "primary:Android/data", and the root itself becomes bare "primary:".
        if (FilePath.externalPath != null && relative.startsWith(FilePath.externalPath)) {
            relative = relative.substring(FilePath.externalPath.length());
        } else if (relative.startsWith(STORAGE_ROOT)) {
            relative = relative.substring(STORAGE_ROOT.length());
        }
        while (relative.startsWith("/")) {
            relative = relative.substring(1);
        }
        while (relative.endsWith("/")) {
            relative = relative.substring(0, relative.length() - 1);
        }
        return PRIMARY + relative;
    }

    /**
     * 是否已保存根目录的读写授权
     */
    public boolean isPermission() {
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            Uri uri = permission.getUri();
            // Only a grant that can both read and write, comes from this provider, and names a
            // tree whose document id equals rootId counts; a grant on a parent or child of the
            // root does not match.
            if (permission.isReadPermission() && permission.isWritePermission()
                    && AUTHORITY.equals(uri.getAuthority()) && DocumentsContract.isTreeUri(uri)
                    && rootId.equals(DocumentsContract.getTreeDocumentId(uri))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 打开系统文件夹选择器并定位到根目录, 结果在 onActivityResult 返回
     */
    public void requestPermission(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // The persistable flag lets savePermission keep the grant across restarts, and the prefix
        // flag extends it to documents under the chosen tree.
        intent.addFlags(FLAGS | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // EXTRA_INITIAL_URI exists only from API 26, so older systems open the picker at a
            // place of their own choosing.
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, DocumentsContract.buildDocumentUri(AUTHORITY, rootId));
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 保存文件夹选择器返回的授权
     * @param data onActivityResult 返回的 intent
     */
    public void savePermission(int requestCode, Intent data) {
        if (data != null && data.getData() != null) {
            context.getContentResolver().takePersistableUriPermission(data.getData(), FLAGS);
        }
    }

    /**
     * 根目录下某个路径的 DocumentFile, 从授权的目录逐级查找, 不存在的逐级创建
     * @param path 完整路径, 须在根目录下
     * @param isFile 最后一级是文件(true)还是文件夹(false)
     * @return DocumentFile, 不在根目录下或创建失败为null
     */
    public DocumentFile getDocumentFile(String path, boolean isFile) {
        String id = getDocumentId(path);
        String relative;
        // relative is the part of the id below the root: with rootId "primary:Android/data",
        // "primary:Android/data/x/y" gives "x/y", and the added slash keeps a sibling such as
        // "primary:Android/database" out; a bare "primary:" root keeps everything after the
        // prefix.
        if (id.equals(rootId)) {
            relative = "";
        } else if (rootId.equals(PRIMARY)) {
            relative = id.substring(PRIMARY.length());
        } else if (id.startsWith(rootId + "/")) {
            relative = id.substring(rootId.length() + 1);
        } else {
            return null;
        }
        DocumentFile documentFile = DocumentFile.fromTreeUri(context, treeUri);
        if (relative.isEmpty()) {
            return documentFile;
        }
        String[] names = relative.split("/");
        for (int i = 0; i < names.length && documentFile != null; i++) {
            if (names[i].isEmpty()) {
                continue;
            }
            // Each missing level is created on the way down, and only the last name can become a
            // file, when isFile is true; a failed create makes documentFile null, which ends the
            // loop and returns null.
            DocumentFile child = documentFile.findFile(names[i]);
            if (child == null) {
                if (isFile && i == names.length - 1) {
                    child = documentFile.createFile("application/octet-stream", names[i]);
                } else {
                    child = documentFile.createDirectory(names[i]);
                }
            }
            documentFile = child;
        }
        return documentFile;
    }

    /**
     * 在子线程清空文件夹(含子文件夹), 回调同 FileUtils.clearFolder: 每删除一个回调一次; 为空时回调(0, 0, true)
     * @param folder 文件夹
     * @param callback 回调
     */
    public void clearFolder(final DocumentFile folder, final FileUtils.ClearFolderCallback callback) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<DocumentFile> files = new ArrayList<>();
                listAll(folder, files);
                // The deleting and the progress callbacks come from the shared
                // FileUtils.deleteAll, with DocumentFile::delete as the action.
                FileUtils.deleteAll(files, DocumentFile::delete, callback);
            }
        }.start();
    }

    //子文件在父文件夹之前, 以便文件夹删除时已为空
    private static void listAll(DocumentFile folder, List<DocumentFile> out) {
        if (folder == null || !folder.isDirectory()) {
            return;
        }
        for (DocumentFile file : folder.listFiles()) {
            if (file.isDirectory()) {
                listAll(file, out);
            }
            out.add(file);
        }
    }

    /**
     * 把文件内容写入 DocumentFile(覆盖原内容)
     * @param src 源文件
     * @param target 目标
     * @return 结果
     */
    public boolean copyFile(File src, DocumentFile target) {
        try (InputStream in = new FileInputStream(src);
             OutputStream out = context.getContentResolver().openOutputStream(target.getUri(), "wt")) {
            if (out == null) {
                return false;
            }
            byte[] bytes = new byte[8192];
            int len;
            while ((len = in.read(bytes)) != -1) {
                out.write(bytes, 0, len);
            }
            return true;
        } catch (IOException | SecurityException e) {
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
    public void sortByDate(DocumentFile[] files, int low, int high) {
        // Arrays.sort takes an exclusive end index, hence high + 1; the object sort is stable, so
        // files with equal times keep their order.
        Arrays.sort(files, low, high + 1, (o1, o2) -> Long.compare(o1.lastModified(), o2.lastModified()));
    }
}
