/*
 * Runs once on its own thread to trim a CacheDirectory. It first deletes files older than the
 * directory's maximum age. When a size limit is set, it then removes the least recently modified
 * remaining files until their total size fits the limit. It reads the directory's package-private
 * dir, maxSize and isExpired.
 */
package net.youmi.push.android.cache.file;

import java.io.File;
import java.util.LinkedList;

class CacheCleaner implements Runnable {

    final CacheDirectory dir;

    CacheCleaner(CacheDirectory dir) {
        this.dir = dir;
    }

    @Override
    public void run() {
        try {
            File f = new File(dir.dir);

            // The directory is created if absent, so a fresh cache is scanned as an empty list.
            if (f.exists() || f.mkdirs()) {
                File[] fs = f.listFiles();
                if (fs != null) {
                    LinkedList<File> byAge = new LinkedList<File>();
                    long totalSize = 0;

                    for (int i = 0; i < fs.length; ++i) {
                        File theFile = fs[i];
                        // 如果超过最大保存时效,则删除,无需评估
                        if (dir.isExpired(theFile)) {
                            try {
                                if (theFile.delete()) {
                                    // Expired files that were deleted count toward neither the
                                    // size nor the age list. A failed delete falls through, and
                                    // that file is still counted.
                                    continue;
                                }
                            } catch (Throwable e) {
                            }
                        }

                        // 是否要计算目录大小
                        if (dir.maxSize != -1 && dir.maxSize > 0) {
                            // Only a positive limit fills the list. With maxSize -1 or 0, byAge
                            // stays empty, so the trim loop below never removes anything.
                            totalSize += theFile.length();

                            // 计算目录总长度并排序
                            // 插在第一个不早于它的文件之前,比所有文件都新时放在末尾
                            int j = 0;
                            // Keeps byAge sorted by ascending lastModified. Example: with times 10
                            // and 30 already listed, a file at 20 stops at j=1, giving 10, 20, 30.
                            // A file with an equal time goes before the existing one.
                            while (j < byAge.size() && byAge.get(j).lastModified() < theFile.lastModified()) {
                                ++j;
                            }
                            byAge.add(j, theFile);

                        }

                        // 让出CPU
                        try {
                            // Waits 100 ms per file, so a folder of 600 files takes about a minute
                            // to scan.
                            Thread.sleep(100L);
                        } catch (Throwable e) {
                        }
                    }

                    // 评估,超过的时候,清除旧的文件
                    while (totalSize > dir.maxSize && byAge.size() > 0) {
                        // Index 0 is the least recently modified file. Its length is subtracted
                        // even if the delete fails. Example: limit 300 MB, total 310 MB, oldest
                        // file 15 MB; one pass leaves 295 MB and the loop stops.
                        File oldest = byAge.get(0);
                        totalSize -= oldest.length();
                        byAge.remove(0);
                        try {
                            oldest.delete();
                        } catch (Throwable e) {
                        }
                    }

                }
            }
        } catch (Throwable throwable) {

        }
    }
}
