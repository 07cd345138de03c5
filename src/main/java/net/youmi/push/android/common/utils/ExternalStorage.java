/*
 * Checks external storage state and the app's write permission, and reads the card's total and
 * free space through StatFs. A writability check (MEDIA_MOUNTED plus
 * PermissionUtils.canWriteExternalStorage) gates hasExternalSpace and getExternalAvailableSize,
 * which return false or 0 when it fails. getExternalTotalSize and getExternalStoragePath query
 * without that gate. Failures are swallowed into 0, false or null.
 */
package net.youmi.push.android.common.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * 外部存储卡(External)工具类
 */
public class ExternalStorage {

    /**
     * @return true，表示MediaState是mounted或者mounted_ro false，表示MediaState不是mounted或者mounted_ro
     */
    public static boolean isExternalStorageMounted() {
        // No try here: unlike the other methods, an exception from getExternalStorageState reaches
        // the caller.
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED)
                || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
    }

    /**
     * 判断外部存储卡是否可写
     * @return true如果可写<br>
     *         false如果不可写
     */
    public static boolean isExternalStorageWritable(final Context context) {
        boolean result = false;
        try {
            // A read-only mount fails here even though isExternalStorageMounted accepts it. Both
            // the mounted state and the write permission are required.
            result = Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED)
                    && PermissionUtils
                            .canWriteExternalStorage(context);
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * @param space
     *        所需空间
     * @return true表示空间足够，false表示空间不够
     */
    public static boolean hasExternalSpace(Context context, long space) {
        boolean hasSpace = false;
        try {
            // Without write access the card is treated as having no space, and false is returned.
            if (ExternalStorage.isExternalStorageWritable(context)) {
                String path = Environment.getExternalStorageDirectory().getPath();
                StatFs stat = new StatFs(path);
                long blockSize = stat.getBlockSize();
                // Example: 512 available blocks of 32768 bytes give 16,777,216 bytes, compared
                // against space in bytes.
                long externalAvailableSize = stat.getAvailableBlocks() * blockSize;
                if (externalAvailableSize < 0) {
                    externalAvailableSize = Math.abs(externalAvailableSize);
                }
                if (externalAvailableSize >= space) {
                    hasSpace = true;
                }
            }
        } catch (Throwable e) {
        }
        return hasSpace;
    }

    /**
     * 获取外部存储卡的全部容量
     * @return 返回值是0或者一个正整数。0,表示没有可用存储卡，或者获取存储卡总大小出现错误 非0，表示存储卡大小
     */
    public static long getExternalTotalSize() {
        long result;
        try {
            String path = Environment.getExternalStorageDirectory().getPath();
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            // Unlike getExternalAvailableSize, no mount or permission check comes first, so a size
            // can be returned without write access.
            result = blockSize * totalBlocks;
            if (result < 0) {
                result = Math.abs(result);
            }
        } catch (Throwable e) {
            // 某些设备上，使用StatFs来获取存储卡空间大小时，会抛异常
            result = 0;
        }
        return result;
    }

    /**
     * 获取外部存储卡的可用容量
     * @return 返回值是0或者一个正整数。0,表示没有可用存储卡，或者获取存储卡可用大小出现错误 非0，表示存储卡可用大小
     */
    public static long getExternalAvailableSize(final Context context) {
        long sdCardFreeSize = 0;

        try {
            // Returns 0 when the card is not writable, so 0 covers both "no card or no permission"
            // and "full".
            if (ExternalStorage.isExternalStorageWritable(context)) {
                String path = Environment.getExternalStorageDirectory().getPath();
                StatFs stat = new StatFs(path);
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                sdCardFreeSize = blockSize * availableBlocks;
                if (sdCardFreeSize < 0) {
                    sdCardFreeSize = Math.abs(sdCardFreeSize);
                }
            }
        } catch (Throwable e) {
            // 某些设备上，使用StatFs来获取存储卡空间大小时，会抛异常
            sdCardFreeSize = 0;
        }

        return sdCardFreeSize;
    }

    /**
     * 获取外部存储卡路径
     */
    public static String getExternalStoragePath() {
        String path = null;
        try {
            // null only when the call throws; the path is returned whatever the mount state.
            path = Environment.getExternalStorageDirectory().getPath();
        } catch (Throwable e) {
        }
        return path;
    }

}
