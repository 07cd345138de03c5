/*
 * Represents one cache folder on external storage with optional size and age limits. Construction
 * creates the folder and, if either limit is positive, starts a CacheCleaner thread on it. Paths
 * are built by appending a file name to dir. URL lookups trim the URL and hash it through Encoder
 * to get that name. getInstance keeps one shared directory with a 300 MB size limit and a five-day
 * age limit.
 */
package net.youmi.push.android.cache.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;

import net.youmi.push.android.util.hash.Encoder;
import net.youmi.push.android.log.NoOpLogger;

public final class CacheDirectory {

    private static CacheDirectory instance = null;

    private String name = "";
    /**
     * Always ends with a slash, so pathFor and fileFor can append a name directly.
     */
    String dir = "";

    /**
     * In bytes; -1 or 0 means the cleaner applies no size limit.
     */
    long maxSize = -1;

    /**
     * In milliseconds; -1 or 0 turns off age-based deletion.
     */
    private long maxAge = -1;

    public CacheDirectory(String name, long maxSize, long maxAge) {
        this.name = name;
        this.dir = Environment.getExternalStorageDirectory().getPath() + "/" + name + "/";
        this.maxSize = maxSize;
        this.maxAge = maxAge;

        ensureDir();

        startCleanup();
    }

    boolean isExpired(File file) {
        // Example: five days is 432,000,000 ms, so a file last modified six days ago is expired.
        return file != null && maxAge != -1 && maxAge > 0 && System.currentTimeMillis() - file.lastModified() > maxAge;
    }

    public static synchronized CacheDirectory getInstance() {
        if (instance == null) {
            // 300 * 1024 * 1024 is 314,572,800 bytes, which fits in an int before widening to
            // long.
            instance = new CacheDirectory("youmicache/CCFFFA1D25C44B08BC24C3C6D8D6666F", 300 * 1024 * 1024, 5 * 24 * 3600 * 1000L);
        }
        return instance;
    }

    private void startCleanup() {
        try {
            // The cleaner thread starts only when at least one limit is positive.
            if (this.maxSize != -1 || this.maxAge != -1) {
                if (this.maxSize > 0 || this.maxAge > 0) {
                    Runnable cleaner = new CacheCleaner(this);
                    // Cleanup runs once per constructed directory, so the shared instance is
                    // trimmed only when getInstance first creates it.
                    new Thread(cleaner).start();
                }
            }
        } catch (Throwable e) {
        }
    }

    public String pathFor(String filename) {
        return this.dir + filename;
    }

    public void ensureDir() {
        try {
            File pfile = new File(this.dir);

            if (!pfile.exists()) {
                NoOpLogger.verbose("make dirs");
                pfile.mkdirs();
            }

        } catch (Throwable e) {
            NoOpLogger.errorThrowable(e);
        }
    }

    public File fileFor(String key) {
        File file = null;
        try {
            // Only builds a File object; nothing is created on disk.
            String path = this.dir + key;
            file = new File(path);
        } catch (Throwable e) {
        }
        return file;
    }

    public Bitmap loadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            String path = resolvePath(url);
            // Any error is logged and null is returned.
            bitmap = BitmapFactory.decodeFile(path);
        } catch (Throwable e) {
            NoOpLogger.errorThrowable(e);
        }
        return bitmap;
    }

    public String resolvePath(String url) {
        String key = normalizeKey(url);
        if (key != null) {
            String path = pathFor(key);
            return path;
        }
        return null;
    }

    String normalizeKey(String url) {
        String key = null;
        if (url != null) {
            url = url.trim();
            if (url.length() != 0) {
                key = Encoder.encode(url);
            }
        }
        return key;
    }

    public boolean hasKey(String url) {
        String key = normalizeKey(url);
        if (key == null) {
            return false;
        }
        // Checks existence only; age is not consulted.
        return fileExists(key);
    }

    public boolean fileExists(String filename) {
        String path = pathFor(filename);
        File file = new File(path);
        return file.exists();
    }
}
