/*
 * Collects every regular file under the source with collect, then writes each one as an entry of a
 * ZipOutputStream, copying through an 8 KB buffer and reporting percent progress after each file.
 * When a callback is given, it always gets onStart first and onFinish last, including when the
 * source is missing. debug is a static flag shared by all callers; it only decides whether
 * failures are logged.
 */
package zip;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips a file or a folder (with its sub-folders) into one zip file, on the calling thread.
 */
public class ZipManager {

    public static final String TAG = "ZipManager";

    public static boolean debug;

    public static void setDebug(boolean debug) {
        ZipManager.debug = debug;
    }

    /**
     * Entries are named relative to the source folder. The callback's onFinish reports false when
     * the source is missing or a file can't be read or written.
     */
    public static void zip(String srcPath, String destZip, ZipCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        boolean ok = false;
        File src = new File(srcPath);
        if (src.exists()) {
            List<File> files = new ArrayList<>();
            collect(src, files);
            File dest = new File(destZip);
            // A bare file name has no parent. If mkdirs fails, the FileOutputStream below throws
            // and the failure is reported through onFinish.
            if (dest.getParentFile() != null) {
                dest.getParentFile().mkdirs();
            }
            // Example: a source of /data/a holding /data/a/b/c.txt gives the entry "b/c.txt", and
            // a single file /data/x.txt gives "x.txt"; the +1 drops the separator.
            String base = src.isDirectory() ? src.getAbsolutePath() : src.getParentFile().getAbsolutePath();
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(dest))) {
                byte[] buffer = new byte[8192];
                for (int i = 0; i < files.size(); i++) {
                    File file = files.get(i);
                    // Only files are listed, so empty folders get no entries.
                    out.putNextEntry(new ZipEntry(file.getAbsolutePath().substring(base.length() + 1)));
                    try (InputStream in = new FileInputStream(file)) {
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                    out.closeEntry();
                    if (callback != null) {
                        // Integer percent, so three files report 33, 66 and 100.
                        callback.onProgress((i + 1) * 100 / files.size());
                    }
                }
                // An empty source folder reaches this point with no entries and is reported as
                // success with no progress calls.
                ok = true;
            } catch (IOException e) {
                if (debug) {
                    Log.e(TAG, "zip " + srcPath + " failed", e);
                }
            }
        } else if (debug) {
            Log.d(TAG, "nothing to zip at " + srcPath);
        }
        if (callback != null) {
            callback.onFinish(ok, destZip);
        }
    }

    /**
     * Depth-first walk. A folder whose listFiles returns null, such as an unreadable one, is
     * skipped without an error.
     */
    public static void collect(File file, List<File> out) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    collect(child, out);
                }
            }
        } else {
            out.add(file);
        }
    }
}
