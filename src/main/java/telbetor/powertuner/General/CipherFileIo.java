package telbetor.powertuner.General;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import telbetor.powertuner.dialog.ProgressDialogEx;

/**
 * Packs a map (.yptsjsn) or race log (.yptlxml) into its shared form (.yptsjsnz / .yptlxmlz) and
 * hands it to the share sheet, and unpacks shared files that the app is given.
 * <p>
 * A shared file is the original file as one gzip stream; a gzip stream carries no name, so the
 * unpacked file is named after the shared file with its trailing "z" dropped ("Race.yptsjsnz"
 * unpacks to "Race.yptsjsn"). Unpacked files are put straight into the cache dir the caller names,
 * where BaseActivity.importFiles picks them up; the callback then gets one Message:
 * what = MSG_DECOMPRESS_FINISHED or MSG_IMPORT_FINISHED, arg1 = number of files unpacked,
 * arg2 = number refused, obj = ArrayList&lt;String&gt; of the unpacked files' paths.
 * A file without a name (a content uri with no display name), with a name that is not one of the
 * two shared types, or whose content is not gzip is refused and nothing of it is kept.
 * <p>
 * The shared file is written to the cache's ShareTemp folder, which the manifest's FileProvider
 * (authority = package name + ".fileprovider") must expose as a cache-path; it stays there for the
 * receiving app to read until deleteSendTempDir runs at the next start.
 */
public class CipherFileIo {

    public static final int MSG_DECOMPRESS_FINISHED = 1;
    public static final int MSG_IMPORT_FINISHED = 2;

    private static final String SEND_TEMP_DIR = "ShareTemp";
    private static final String IMPORT_TEMP_DIR = "ImportTemp";
    private static final String SHARE_MIME_TYPE = "application/octet-stream";
    private static final int BUFFER_SIZE = 8192;

    public interface ShareFileCallback {
        void updateConvertProgress(int maxCount, int currentCount);
    }

    /** Raised from the UI to stop a running sendFile. */
    public volatile boolean shareBreakFlag = false;

    private final Activity activity;
    private final Handler resultHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressDialogEx progressDialog = null;

    public CipherFileIo(Activity activity, Handler.Callback callback) {
        this.activity = activity;
        this.resultHandler = new Handler(Looper.getMainLooper(), callback);
    }

    // ---------------------------------------------------------------- import

    /**
     * Unpacks the file the app was opened with into cacheDir. A null uri unpacks nothing; the
     * callback is called in every case.
     */
    public void decompress(Uri uri, String cacheDir) {
        List<Uri> uris = new ArrayList<>();
        if (uri != null) {
            uris.add(uri);
        }
        unpackAll(uris, cacheDir, MSG_DECOMPRESS_FINISHED, true);
    }

    /**
     * Unpacks every picked file into cacheDir. The caller removes the staging folder with
     * deleteImportTempDir when the callback arrives.
     */
    public void importFromUris(List<Uri> uris, String cacheDir) {
        unpackAll(uris != null ? new ArrayList<>(uris) : new ArrayList<Uri>(), cacheDir, MSG_IMPORT_FINISHED, false);
    }

    private void unpackAll(final List<Uri> uris, final String cacheDir, final int what, final boolean cleanUp) {
        if (uris.isEmpty()) {
            sendResult(what, new ArrayList<String>(), 0);
            return;
        }
        // Each file's name and an open stream are taken before this returns: the caller may
        // delete the file right after (SplashActivity empties the share folder), and an open
        // stream still reads it.
        final String[] names = new String[uris.size()];
        final InputStream[] streams = new InputStream[uris.size()];
        for (int i = 0; i < uris.size(); i++) {
            names[i] = uris.get(i) == null ? null : getDisplayName(uris.get(i));
            streams[i] = names[i] == null || plainExtensionOf(names[i]) == null ? null : openStream(uris.get(i));
        }
        showDialog();
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> unpacked = new ArrayList<>();
                int refused = 0;
                for (int i = 0; i < names.length; i++) {
                    if (!unpack(names[i], streams[i], new File(cacheDir), unpacked)) {
                        refused++;
                    }
                }
                if (cleanUp) {
                    deleteImportTempDir();
                }
                final int refusedCount = refused;
                final ArrayList<String> result = unpacked;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        closeDialog();
                        sendResult(what, result, refusedCount);
                    }
                });
                executor.shutdown();
            }
        });
    }

    private void sendResult(int what, ArrayList<String> unpacked, int refused) {
        Message msg = resultHandler.obtainMessage(what, unpacked.size(), refused, unpacked);
        resultHandler.sendMessage(msg);
    }

    /**
     * Unpacks one shared file. It is written to the staging folder first and moved into destDir
     * only when the whole stream was read, so a broken file leaves nothing behind.
     */
    private boolean unpack(String sourceName, InputStream source, File destDir, ArrayList<String> unpacked) {
        if (source == null) {
            AppUtil.Companion.logD(TAG, "refused: " + sourceName);
            return false;
        }
        String name = sourceName.substring(0, sourceName.length() - 1);
        File staging = new File(activity.getCacheDir(), IMPORT_TEMP_DIR + File.separator + System.nanoTime());
        try (InputStream raw = source) {
            if (!staging.mkdirs()) {
                return false;
            }
            File staged = new File(staging, name);
            // Throws at once when the content is not gzip, and at its end when it is cut short.
            copy(new GZIPInputStream(raw, BUFFER_SIZE), staged);
            File target = new File(destDir, name);
            if (target.exists() && !target.delete()) {
                return false;
            }
            if (!staged.renameTo(target)) {
                try {
                    copy(new FileInputStream(staged), target);
                } catch (IOException e) {
                    target.delete();
                    throw e;
                }
            }
            unpacked.add(target.getAbsolutePath());
            return true;
        } catch (Exception e) {
            AppUtil.Companion.logE(TAG, "unpack", e);
            return false;
        } finally {
            new FileManager().deleteDir(staging.getPath());
        }
    }

    private InputStream openStream(Uri uri) {
        try {
            return activity.getContentResolver().openInputStream(uri);
        } catch (Exception e) {
            AppUtil.Companion.logE(TAG, "open", e);
            return null;
        }
    }

    private String getDisplayName(Uri uri) {
        String name = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = activity.getContentResolver().query(
                    uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (index >= 0) {
                        name = cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                name = null;
            }
        } else if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            name = uri.getLastPathSegment();
        }
        // A content uri without a display name has no usable name (its last segment is often an
        // id), and the file cannot be imported.
        if (name == null || name.isEmpty()) {
            return null;
        }
        return new File(name).getName();
    }

    /** ".yptsjsn" for "x.yptsjsnz", ".yptlxml" for "x.yptlxmlz", otherwise null. */
    private static String plainExtensionOf(String compressedName) {
        if (compressedName.endsWith(AppDef.FILE_EXT_MAPPING_GZIP)
                && compressedName.length() > AppDef.FILE_EXT_MAPPING_GZIP.length()) {
            return AppDef.FILE_EXT_MAPPING;
        }
        if (compressedName.endsWith(AppDef.FILE_EXT_RACELOG_GZIP)
                && compressedName.length() > AppDef.FILE_EXT_RACELOG_GZIP.length()) {
            return AppDef.FILE_EXT_RACELOG;
        }
        return null;
    }

    // ---------------------------------------------------------------- share

    /**
     * Gzips targetPath into ShareTemp/&lt;compressName&gt; and opens the share sheet with it. Blocks,
     * so it must run off the main thread. Progress is reported in bytes read. Returns false when
     * the file is not a shareable type, cannot be read or packed, or no share sheet can be opened;
     * a stop through shareBreakFlag drops the packed file and returns true (it is not an error).
     */
    public boolean sendFile(String targetPath, String compressName, ShareFileCallback callback) {
        if (targetPath == null || compressName == null) {
            return false;
        }
        File source = new File(targetPath);
        String outName = new File(compressName).getName();
        String plainExt = plainExtensionOf(outName);
        if (plainExt == null || !source.getName().endsWith(plainExt) || !source.isFile()) {
            return false;
        }

        File sendDir = new File(activity.getCacheDir(), SEND_TEMP_DIR);
        if (!sendDir.isDirectory() && !sendDir.mkdirs()) {
            return false;
        }
        File outFile = new File(sendDir, outName);
        long total = source.length();
        int max = (int) Math.min(total, Integer.MAX_VALUE);
        boolean stopped = false;
        try (InputStream in = new FileInputStream(source);
             OutputStream gzip = new GZIPOutputStream(new FileOutputStream(outFile, false), BUFFER_SIZE)) {
            byte[] buffer = new byte[BUFFER_SIZE];
            long done = 0;
            if (callback != null) {
                callback.updateConvertProgress(max, 0);
            }
            int read;
            while ((read = in.read(buffer)) > 0) {
                if (shareBreakFlag) {
                    stopped = true;
                    break;
                }
                gzip.write(buffer, 0, read);
                done += read;
                if (callback != null) {
                    callback.updateConvertProgress(max, (int) Math.min(done, max));
                }
            }
        } catch (IOException e) {
            AppUtil.Companion.logE(TAG, "sendFile", e);
            outFile.delete();
            return false;
        }
        if (stopped || shareBreakFlag) {
            outFile.delete();
            return true;
        }

        try {
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", outFile);
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType(SHARE_MIME_TYPE);
            send.putExtra(Intent.EXTRA_STREAM, uri);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent chooser = Intent.createChooser(send, null);
            chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(chooser);
            return true;
        } catch (Exception e) {
            AppUtil.Companion.logE(TAG, "sendFile", e);
            return false;
        }
    }

    // ---------------------------------------------------------------- temp dirs and dialog

    public void deleteSendTempDir() {
        new FileManager().deleteDir(new File(activity.getCacheDir(), SEND_TEMP_DIR).getPath());
    }

    public void deleteImportTempDir() {
        new FileManager().deleteDir(new File(activity.getCacheDir(), IMPORT_TEMP_DIR).getPath());
    }

    private void showDialog() {
        if (activity.isFinishing()) {
            return;
        }
        try {
            progressDialog = new ProgressDialogEx(activity, "", "");
            progressDialog.show();
        } catch (Exception e) {
            progressDialog = null;
        }
    }

    /** Closes the progress dialog shown while unpacking; the work itself goes on. */
    public void closeDialog() {
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                // The window may already be gone with its activity.
            }
            progressDialog = null;
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Copies in to out and closes both. */
    private static void copy(InputStream in, File out) throws IOException {
        try (InputStream is = in; OutputStream os = new FileOutputStream(out, false)) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = is.read(buffer)) > 0) {
                os.write(buffer, 0, read);
            }
        }
    }

    private static final String TAG = "CipherFileIo";
}
