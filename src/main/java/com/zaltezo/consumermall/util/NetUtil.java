/*
 * Saves objects with Java object streams and loads them back, both through getFile, which creates
 * the cache directory on demand. A failed write or an unreadable file is deleted, so the next read
 * returns null instead of partial data and the caller fetches again.
 */
package com.zaltezo.consumermall.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 把网络取回的数据（须实现Serializable）序列化保存到应用私有目录，下次可直接读取而不必再请求。
 * 每个key对应 files/net_cache/ 下的一个文件，写入时覆盖。
 */
public class NetUtil {

    private static final String DIR_NAME = "net_cache";

    /**
     * 以对象的类名（getSimpleName）为key保存，如 RegionListBean 存到 "RegionListBean"
     *
     * @return 保存成功返回true；object为null时不保存
     */
    public static boolean write(Context context, Object object) {
        if (object == null) {
            return false;
        }
        // Classes with the same simple name in different packages map to the same key and replace
        // each other's saved data.
        return write(context, object, object.getClass().getSimpleName());
    }

    /**
     * 以指定key保存；object为null时删除该key已保存的内容
     *
     * @return 保存成功返回true
     */
    public static boolean write(Context context, Object object, String key) {
        File file = getFile(context, key);
        if (file == null) {
            return false;
        }
        if (object == null) {
            return FileUtil.deleteDir(file);
        }
        ObjectOutputStream outputStream = null;
        try {
            // FileOutputStream truncates an existing file, so the new object fully replaces the
            // old one.
            outputStream = new ObjectOutputStream(new FileOutputStream(file));
            outputStream.writeObject(object);
            outputStream.flush();
            return true;
        } catch (IOException e) {
            // 对象不能序列化或写入失败时不留下残缺文件
            L.e(e);
            // The stream is closed before deleting so the file handle is released; nulling it
            // keeps finally from closing it a second time.
            closeQuietly(outputStream);
            outputStream = null;
            FileUtil.deleteDir(file);
            return false;
        } finally {
            closeQuietly(outputStream);
        }
    }

    /**
     * 读取key保存的对象
     *
     * @return 未保存过或无法读取（如类已改变）时返回null
     */
    public static Object read(Context context, String key) {
        File file = getFile(context, key);
        if (file == null || !file.isFile()) {
            return null;
        }
        ObjectInputStream inputStream = null;
        FileInputStream fileStream = null;
        try {
            fileStream = new FileInputStream(file);
            inputStream = new ObjectInputStream(fileStream);
            return inputStream.readObject();
        } catch (IOException | ClassNotFoundException | RuntimeException e) {
            // 旧版本写入的数据读不出来时删掉，下次重新请求
            L.e(e);
            closeQuietly(inputStream);
            closeQuietly(fileStream);
            inputStream = null;
            FileUtil.deleteDir(file);
            return null;
        } finally {
            // Closing the ObjectInputStream also closes the FileInputStream it wraps; the catch
            // closes both because the object stream may never have been created.
            closeQuietly(inputStream);
        }
    }

    private static File getFile(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        File dir = new File(context.getFilesDir(), DIR_NAME);
        // exists() is checked first because mkdirs returns false for a directory that already
        // exists.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, key);
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
