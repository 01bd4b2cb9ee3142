/*
 * Chooses the folder and file name for a newly taken photo and turns a file into a URI that can be
 * handed to a camera intent. createImageFile names the file by the current time under an app
 * folder on external storage, or under the app cache when external storage is not mounted.
 * createMediaUri then wraps that file.
 */
package com.dalmemex.imagepicker.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaFileManager {
    private static final String POSTFIX = ".JPEG";
    private static final String AUTHORITIES = "com.zaltezo.consumerstore.provider";
    private static final String APP_NAME = "qhstore";
    private static final String IMAGE_PATH = File.separator + APP_NAME + File.separator + "image" + File.separator;


    /**
     * API 23 以上拍照保存照片使用FileProvider
     */
    public static Uri createMediaUri(Context context, File file) {
        // API level 24 and above gets a content URI from FileProvider under AUTHORITIES; level 23
        // and below gets a plain file URI.
        if (Build.VERSION.SDK_INT > 23) {
            return FileProvider.getUriForFile(context, AUTHORITIES, file);
        } else {
            return Uri.fromFile(file);
        }
    }


    /**
     * 创建照片存储空间
     */
    public static File createImageFile(Context context) {
        // The name has one-second resolution, giving "IMAGE_yyyyMMdd_HHmmss.JPEG", so two calls
        // within the same second return the same path.
        String timeStamp = new SimpleDateFormat(
                "yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        File file = getImageRootDir(context);
        // Only the folder is created here; the returned File names a path that does not exist yet.
        if (!file.exists()) {
            file.mkdirs();
        }
        return new File(file, "IMAGE_" + timeStamp + POSTFIX);
    }

    private static File getImageRootDir(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? new File(Environment
                .getExternalStorageDirectory() + IMAGE_PATH) : new File(context.getCacheDir() + IMAGE_PATH);
    }
}
