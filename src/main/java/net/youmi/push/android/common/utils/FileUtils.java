/*
 * Moves, copies and chmods files, returning a boolean and swallowing every exception. moveFile
 * tries a rename first and falls back to copyFile followed by deleting the source.
 */
package net.youmi.push.android.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 文件处理类
 */
public class FileUtils {

    public static boolean moveFile(File src, File dest) {
        boolean result = false;
        // Null arguments or a missing source give false.
        if (src != null && dest != null) {
            try {
                // 如果源文件不存在，直接返回false
                if (!src.exists()) {
                    return false;
                }

                // 如果重命名成功，直接返回true
                // sdcard上的文件是不能直接重命名的
                if (src.renameTo(dest)) {
                    // renameTo moves only within one file system; otherwise it returns false and
                    // the copy fallback runs.
                    return true;
                }

                if (copyFile(src, dest)) {
                    try {
                        // The delete result is ignored, so true means dest holds a full copy even
                        // if src still exists.
                        src.delete();
                    } catch (Throwable e) {

                    }
                    result = true;
                }
            } catch (Throwable e) {

            }
        }
        return result;
    }

    /**
     * permission is the mode string handed to chmod, e.g. "755". The result is true only when the
     * process exits with 0.
     */
    public static boolean chmodFile(final File file, final String permission) {
        boolean result = false;

        try {
            if (file != null && file.exists() && permission != null) {
                // 以参数数组执行，避免路径或权限中的空格被拆分成多个参数
                String[] command = {"chmod", permission, file.getAbsolutePath()};
                Runtime runtime = Runtime.getRuntime();
                Process process = runtime.exec(command);
                try {
                    // waitFor blocks until chmod ends; destroy in finally frees the process even
                    // when waitFor is interrupted.
                    result = process.waitFor() == 0;
                } finally {
                    process.destroy();
                }
            }
        } catch (Throwable e) {
        }

        return result;
    }

    /**
     * Overwrites dest, copying in 1 KB chunks until read returns -1 at end of file.
     */
    public static boolean copyFile(final File src, final File dest) {
        boolean result = false;
        if (src != null && src.exists() && dest != null) {
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                fis = new FileInputStream(src);
                fos = new FileOutputStream(dest);
                byte[] buffer = new byte[1024];
                while (true) {
                    int length = fis.read(buffer);
                    if (length <= 0) {
                        break;
                    }
                    fos.write(buffer, 0, length);
                }
                fos.flush();
                // Closing here, before result is set, makes a failed flush or close count as
                // failure. Nulling fos stops the finally block from closing it a second time.
                fos.close();
                fos = null;
                result = true;
            } catch (Throwable e) {
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Throwable e) {
                    }
                }
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Throwable ee) {
                    }
                }
            }
        }
        return result;
    }

}
