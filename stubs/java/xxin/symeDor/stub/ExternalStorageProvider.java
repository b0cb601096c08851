/*
 * Every request comes down to a document id. pathOf resolves the id under the external storage
 * directory and refuses any id that normalises outside it. existing adds the check that the file
 * is there. query, call and openFile first pass their URIs through enforceTree, so a tree URI is
 * bounded before any file is touched. documentIdOf turns a File back into an id, and the cursors
 * and createDocument use it to report ids in the same form.
 */
package xxin.symeDor.stub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.ParcelableException;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

/**
 * STAND-IN (package xxin.symeDor.stub) for Android's external-storage documents provider,
 * authority com.android.externalstorage.documents, which Robolectric does not have. Document ids
 * "primary:&lt;relative path&gt;" ("primary:" is the storage root) map to files under
 * Environment.getExternalStorageDirectory(). It answers what DocumentFile (TreeDocumentFile) and
 * DocumentsContract ask: a document, a folder's children (columns document_id,
 * _display_name, mime_type, last_modified, flags, _size), the calls createDocument, deleteDocument
 * (folders with their contents) and isChildDocument, and opens files for "r", "w" and "wt" with
 * ParcelFileDescriptor.parseMode, as the system's provider does ("w" does not truncate there either).
 * A document of a tree URI must lie inside the tree (SecurityException otherwise). No rename, copy,
 * move, roots, search, recent or thumbnails: the app asks none of them.
 * <p>
 * It extends ContentProvider, not DocumentsProvider: DocumentsProvider's query(Uri, String[],
 * String, String[], String) is final and throws, and Robolectric's ContentResolver hands
 * DocumentFile's queries to exactly that method.
 * <p>
 * Registered by the tests and the start run, before the app touches the tree:
 * <pre>
 * ProviderInfo info = new ProviderInfo();
 * info.authority = ExternalStorageProvider.AUTHORITY;
 * info.exported = true;
 * info.grantUriPermissions = true;
 * Robolectric.buildContentProvider(ExternalStorageProvider.class).create(info);
 * </pre>
 */
public class ExternalStorageProvider extends ContentProvider {

    public static final String AUTHORITY = "com.android.externalstorage.documents";

    private static final String TAG = "ExternalStorageProvider";
    private static final String ROOT_ID = "primary";
    private static final String MIME_DEFAULT = "application/octet-stream";
    // DocumentsContract's call() protocol (hidden constants there)
    private static final String EXTRA_URI = "uri";
    private static final String EXTRA_TARGET_URI = "android.content.extra.TARGET_URI";
    private static final String EXTRA_RESULT = "result";
    private static final String[] DOCUMENT_COLUMNS = {Document.COLUMN_DOCUMENT_ID,
            Document.COLUMN_DISPLAY_NAME, Document.COLUMN_MIME_TYPE, Document.COLUMN_LAST_MODIFIED,
            Document.COLUMN_FLAGS, Document.COLUMN_SIZE};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        try {
            enforceTree(uri);
            String documentId = DocumentsContract.getDocumentId(uri);
            if (path.size() == (DocumentsContract.isTreeUri(uri) ? 5 : 3) && "children".equals(path.get(path.size() - 1))) {
                return queryChildDocuments(documentId, projection, sortOrder);
            }
            return queryDocument(documentId, projection);
        } catch (FileNotFoundException e) {
            Log.w(TAG, "Failed during query", e);
            return null;
        }
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (method == null || !method.startsWith("android:")) {
            return super.call(method, arg, extras);
        }
        Uri uri = extras.getParcelable(EXTRA_URI);
        Uri target = extras.getParcelable(EXTRA_TARGET_URI);
        Bundle out = new Bundle();
        try {
            enforceTree(uri);
            enforceTree(target);
            String documentId = DocumentsContract.getDocumentId(uri);
            if (DocumentsContract.METHOD_CREATE_DOCUMENT.equals(method)) {
                String newId = createDocument(documentId, extras.getString(Document.COLUMN_MIME_TYPE),
                        extras.getString(Document.COLUMN_DISPLAY_NAME));
                out.putParcelable(EXTRA_URI, DocumentsContract.isTreeUri(uri)
                        ? DocumentsContract.buildDocumentUriUsingTree(uri, newId)
                        : DocumentsContract.buildDocumentUri(AUTHORITY, newId));
            } else if (DocumentsContract.METHOD_DELETE_DOCUMENT.equals(method)) {
                deleteDocument(documentId);
            } else if (DocumentsContract.METHOD_IS_CHILD_DOCUMENT.equals(method)) {
                out.putBoolean(EXTRA_RESULT, AUTHORITY.equals(target.getAuthority())
                        && isChildDocument(documentId, DocumentsContract.getDocumentId(target)));
            } else {
                throw new UnsupportedOperationException("Method not supported " + method);
            }
        } catch (FileNotFoundException e) {
            throw new ParcelableException(e);
        }
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        enforceTree(uri);
        return openDocument(DocumentsContract.getDocumentId(uri), mode);
    }

    @Override
    public String getType(Uri uri) {
        try {
            return mimeTypeOf(existing(DocumentsContract.getDocumentId(uri)));
        } catch (FileNotFoundException | IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Insert not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Delete not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Update not supported");
    }

    public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        File file = existing(documentId);
        MatrixCursor result = new MatrixCursor(projection != null ? projection : DOCUMENT_COLUMNS);
        includeFile(result, file);
        return result;
    }

    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder) throws FileNotFoundException {
        File[] files = existing(parentDocumentId).listFiles();
        MatrixCursor result = new MatrixCursor(projection != null ? projection : DOCUMENT_COLUMNS);
        if (files != null) {
            for (File file : files) {
                includeFile(result, file);
            }
        }
        return result;
    }

    public boolean isChildDocument(String parentDocumentId, String documentId) {
        try {
            return pathOf(documentId).startsWith(pathOf(parentDocumentId));
        } catch (FileNotFoundException e) {
            return false;
        }
    }

    public ParcelFileDescriptor openDocument(String documentId, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(existing(documentId), ParcelFileDescriptor.parseMode(mode));
    }

    /** A folder for {@link Document#MIME_TYPE_DIR}, else an empty file; a taken name gets " (n)". */
    public String createDocument(String parentDocumentId, String mimeType, String displayName) throws FileNotFoundException {
        File parent = existing(parentDocumentId);
        if (!parent.isDirectory()) {
            throw new IllegalArgumentException("Parent document isn't a directory");
        }
        boolean dir = Document.MIME_TYPE_DIR.equals(mimeType);
        String name = displayName.replaceAll("[\\x00-\\x1f\\x7f\"*/:<>?\\\\|]", "_"), ext = "";
        if (!dir) {
            // keep the name's extension when it fits the type, else add the type's extension
            MimeTypeMap map = MimeTypeMap.getSingleton();
            String wanted = MIME_DEFAULT.equals(mimeType) ? null : map.getExtensionFromMimeType(mimeType);
            int dot = name.lastIndexOf('.');
            String has = dot >= 0 ? name.substring(dot + 1) : null;
            if (has != null && (has.equals(wanted) || mimeType.equals(map.getMimeTypeFromExtension(has.toLowerCase())))) {
                ext = "." + has;
                name = name.substring(0, dot);
            } else if (wanted != null) {
                ext = "." + wanted;
            }
        }
        File file = new File(parent, name + ext);
        for (int n = 1; file.exists(); n++) {
            file = new File(parent, name + " (" + n + ")" + ext);
        }
        boolean made;
        try {
            made = dir ? file.mkdir() : file.createNewFile();
        } catch (IOException e) {
            made = false;
        }
        if (!made) {
            throw new IllegalStateException("Failed to create " + file);
        }
        return documentIdOf(file);
    }

    public void deleteDocument(String documentId) throws FileNotFoundException {
        File file = existing(documentId);
        if (!deleteAll(file)) {
            throw new IllegalStateException("Failed to delete " + file);
        }
    }

    private static boolean deleteAll(File file) {
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        return file.delete();
    }

    private void includeFile(MatrixCursor result, File file) {
        int flags = 0;
        if (file.canWrite()) {
            // Writable documents get only create, write and delete flags. The platform provider
            // also sets flags such as rename and move, so DocumentFile's canRename-style checks
            // differ here.
            flags = file.isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE | Document.FLAG_SUPPORTS_DELETE
                    : Document.FLAG_SUPPORTS_WRITE | Document.FLAG_SUPPORTS_DELETE;
        }
        result.newRow().add(Document.COLUMN_DOCUMENT_ID, documentIdOf(file))
                .add(Document.COLUMN_DISPLAY_NAME, file.getName())
                .add(Document.COLUMN_MIME_TYPE, mimeTypeOf(file))
                .add(Document.COLUMN_LAST_MODIFIED, file.lastModified())
                .add(Document.COLUMN_FLAGS, flags)
                .add(Document.COLUMN_SIZE, file.length());
    }

    private static String mimeTypeOf(File file) {
        if (file.isDirectory()) {
            return Document.MIME_TYPE_DIR;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot >= 0 ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase()) : null;
        return type != null ? type : MIME_DEFAULT;
    }

    /** A tree URI reaches only the tree's own document and what lies below it. */
    private void enforceTree(Uri uri) {
        if (uri != null && DocumentsContract.isTreeUri(uri)) {
            String parent = DocumentsContract.getTreeDocumentId(uri);
            String child = DocumentsContract.getDocumentId(uri);
            if (!isChildDocument(parent, child)) {
                throw new SecurityException("Document " + child + " is not a descendant of " + parent);
            }
        }
    }

    private static Path root() {
        return Environment.getExternalStorageDirectory().toPath().toAbsolutePath().normalize();
    }

    private static Path pathOf(String documentId) throws FileNotFoundException {
        // Only the primary volume is known to this stub. The platform provider also serves ids of
        // other storage volumes, such as removable cards, which give FileNotFoundException here.
        if (documentId == null || !documentId.startsWith(ROOT_ID + ":")) {
            throw new FileNotFoundException("No root for " + documentId);
        }
        Path root = root();
        Path path = root.resolve(documentId.substring(ROOT_ID.length() + 1)).normalize();
        if (!path.startsWith(root)) {
            throw new FileNotFoundException("Outside the storage root: " + documentId);
        }
        return path;
    }

    private static File existing(String documentId) throws FileNotFoundException {
        File file = pathOf(documentId).toFile();
        if (!file.exists()) {
            throw new FileNotFoundException("Missing file for " + documentId + " at " + file);
        }
        return file;
    }

    private static String documentIdOf(File file) {
        return ROOT_ID + ":" + root().relativize(file.toPath().toAbsolutePath().normalize());
    }
}
