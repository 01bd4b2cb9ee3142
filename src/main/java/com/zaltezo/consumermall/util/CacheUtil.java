/*
 * Clears and measures the app's internal cache directory, plus the external one when external
 * storage is mounted, and gives sizes as text.
 */
package com.zaltezo.consumermall.util;

import android.content.Context;
import android.os.Environment;

import java.text.DecimalFormat;

public class CacheUtil {

    /**
     * 清除本应用内部缓存和外部缓存
     */
    public static boolean clearCache(Context context) {
        boolean clearEnable = FileUtil.deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // With &= the result is true only if both deletions report success.
            clearEnable &= FileUtil.deleteDir(context.getExternalCacheDir());
        }

        return clearEnable;
    }

    /**
     * @return 返回标准化的缓存大小
     */
    public static String getCacheSize(Context context) {
        long cacheSize = FileUtil.getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += FileUtil.getFolderSize(context.getExternalCacheDir());
        }

        return byteSize(cacheSize);
    }

    private static String byteSize(long cacheSize) {
        DecimalFormat format = new DecimalFormat("#0.00");
        // Sizes under 1 MB are shown in KB, e.g. 512 bytes gives 0.50KB.
        if (cacheSize < 1024) {
            return format.format(cacheSize / 1024.0) + "KB";
        } else if (cacheSize < 1024 * 1024) {
            return format.format(cacheSize / 1024.0) + "KB";
        } else if (cacheSize < 1024 * 1024 * 1024) {
            // The first division is integer division, e.g. 1500000 bytes becomes 1464 KB and then
            // 1.43MB.
            return format.format(cacheSize / 1024 / 1024.0) + "MB";
        } else {
            return format.format(cacheSize / 1024 / 1024 / 1024.0) + "GB";
        }
    }
}
