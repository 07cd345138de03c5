/*
 * Reports the data partition's total and free space from StatFs as block size times block count.
 * Each method turns any throwable into 0 or false instead of failing.
 */
package net.youmi.push.android.common.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * 内置存储卡(Data)工具类
 */
public class DataStorage {

    /**
     * 获取内置存储卡的总空间
     * @return 返回值是一个大于等于0的整数，单位是字节。如果获取失败，则返回0
     */
    public static long getDataTotalSize() {

        long result;
        try {
            String path = Environment.getDataDirectory().getPath();
            StatFs statFs = new StatFs(path);
            long blockSize = statFs.getBlockSize();
            long totalBlocks = statFs.getBlockCount();
            // Example: 4096-byte blocks times 2,000,000 blocks gives 8,192,000,000 bytes; the long
            // product holds sizes far beyond int range.
            result = blockSize * totalBlocks;
            // A negative product is turned positive with Math.abs so the documented result stays
            // at or above 0.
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
     * 获取内置存储卡的可用空间
     * @return 返回值是一个大于等于0的整数，单位是字节。如果获取失败，则返回0
     */
    public static long getDataAvailableSize(final Context context) {
        long result;

        try {
            String path = Environment.getDataDirectory().getPath();
            StatFs statFs = new StatFs(path);
            long blockSize = statFs.getBlockSize();
            long availableBlocks = statFs.getAvailableBlocks();
            // Counts only the blocks available to apps (getAvailableBlocks), not every free block.
            result = blockSize * availableBlocks;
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
     * @param space
     *        所需空间
     * @return true表示空间足够，false表示空间不够
     */
    public static boolean hasDataSpace(final long space) {
        // Stays false on any failure, so a caller cannot tell an error from too little room.
        boolean hasSpace = false;

        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            long blockSize = statFs.getBlockSize();
            long dataAvailableSize = statFs.getAvailableBlocks() * blockSize;
            if (dataAvailableSize < 0) {
                dataAvailableSize = Math.abs(dataAvailableSize);
            }
            // Equality counts as enough: asking for exactly the free byte count returns true.
            if (dataAvailableSize >= space) {
                hasSpace = true;
            }
        } catch (Throwable e) {
        }

        return hasSpace;
    }
}
