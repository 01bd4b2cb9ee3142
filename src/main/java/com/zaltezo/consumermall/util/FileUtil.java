/*
 * Adds recursive deletion and size counting to the inherited file helpers; both walk a directory
 * tree depth-first through listFiles and treat a null or missing file as nothing to do.
 */
package com.zaltezo.consumermall.util;

import java.io.File;

/**
 * 文件工具：在 com.zaltezo.common.util.FileUtil 之上补充删除与统计大小。
 */
public class FileUtil extends com.zaltezo.common.util.FileUtil {

    /**
     * 删除文件或目录（目录连同其中全部内容）
     *
     * @return 全部删除成功返回true；file为null或不存在时无需删除，返回true
     */
    public static boolean deleteDir(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        boolean success = true;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    success &= deleteDir(child);
                }
            }
        }
        // Children are removed first because File.delete only removes empty directories; delete()
        // is evaluated before success, so it is still tried when a child failed.
        return file.delete() && success;
    }

    /**
     * 统计文件或目录（含子目录）的总字节数，null或不存在时为0
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }
}
