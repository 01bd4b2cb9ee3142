/*
 * Builds ACTION_VIEW intents for local files, one public method per MIME type, all through
 * viewIntent, plus a case-insensitive suffix check callers can use to choose which one applies.
 * Audio and video intents also carry two int extras set to 0.
 */
package com.zaltezo.consumermall.util;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.Locale;

/**
 * 按文件类型生成用其它应用打开本地文件的Intent
 */
public class OpenFiles {

    /**
     * 文件名是否以数组中某个后缀结尾（不区分大小写）
     */
    public static boolean checkEndsWithInStringArray(String fileName, String[] fileEndings) {
        if (fileName == null || fileEndings == null) {
            return false;
        }
        // Locale.ROOT keeps lowercasing independent of the device language; "Report.PDF" then
        // matches ".pdf".
        String name = fileName.toLowerCase(Locale.ROOT);
        for (String ending : fileEndings) {
            // Null entries in the array are skipped rather than failing.
            if (ending != null && name.endsWith(ending.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    public static Intent getImageFileIntent(File file) {
        return viewIntent(file, "image/*");
    }

    public static Intent getHtmlFileIntent(File file) {
        return viewIntent(file, "text/html");
    }

    public static Intent getApkFileIntent(File file) {
        return viewIntent(file, "application/vnd.android.package-archive");
    }

    public static Intent getAudioFileIntent(File file) {
        Intent intent = viewIntent(file, "audio/*");
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        return intent;
    }

    public static Intent getVideoFileIntent(File file) {
        Intent intent = viewIntent(file, "video/*");
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        return intent;
    }

    public static Intent getTextFileIntent(File file) {
        return viewIntent(file, "text/plain");
    }

    public static Intent getPdfFileIntent(File file) {
        return viewIntent(file, "application/pdf");
    }

    public static Intent getWordFileIntent(File file) {
        return viewIntent(file, "application/msword");
    }

    public static Intent getExcelFileIntent(File file) {
        return viewIntent(file, "application/vnd.ms-excel");
    }

    public static Intent getPPTFileIntent(File file) {
        return viewIntent(file, "application/vnd.ms-powerpoint");
    }

    /**
     * Each call returns a new Intent, so the extras added for audio and video never reach other
     * types.
     */
    private static Intent viewIntent(File file, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK lets the intent start from a non-Activity context; the read grant lets the
        // receiving app open the data URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // setDataAndType is used because setData and setType each clear the other.
        intent.setDataAndType(Uri.fromFile(file), mimeType);
        return intent;
    }
}
