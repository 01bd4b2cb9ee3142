/*
 * Keeps the current user's login record in one static LoginBean and saves it to a private app file
 * with Java serialization. initialize loads the file into memory at process start, write replaces
 * both the file and the memory copy, and the clear methods reset one or both. getLoginBean never
 * returns null because it creates a placeholder bean on demand, and isLogin relies on it. A user
 * counts as logged in only when that bean has a non-empty id. These methods are static and
 * unsynchronized, so they share one state for the whole process.
 */
package com.zaltezo.consumermall.model.local;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zaltezo.common.util.TimeUtil;
import com.zaltezo.consumermall.model.remote.bean.LoginBean;
import com.zaltezo.consumermall.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

public class LoginHelper {

    static private LoginBean loginBean;

    /**
     * write, read and clearLoginInfo all use this one file in the app's files directory.
     */
    static private String fileName = "LoginHelper";

    /**
     * 提供创建登录Token的方法，如需要修改token创建规则只需修改此方法
     * @return Token
     */
    private static String makeLoginToken() {
        return "";
    }

    /**
     * 依据注册信息创建token
     * @param idCard 注册id
     * @param name 注册姓名
     * @param phone 注册电话号码
     * @return 返回处理后的token信息
    */
    public static String makeToken(String idCard, String name, String phone) {
        // For example, inputs a, b and c give "a@b@c@" followed by today's date in yyyy-MM-dd
        // form, so the same inputs give a different token on a different day.
        return idCard + "@" + name + "@" + phone + "@" + TimeUtil.formatDate(new Date().getTime(), "yyyy-MM-dd");
    }

    /**
     * 将登录信息写入本地, 文件覆盖模式
     * @param loginBean 目标登录信息数据
     */
    public static void write(@NonNull Context context, LoginBean loginBean) {
        FileOutputStream outputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            // MODE_PRIVATE replaces any earlier file rather than appending to it.
            outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            objectOutputStream = new ObjectOutputStream(outputStream);
            objectOutputStream.writeObject(loginBean);
            // The memory copy changes only after writeObject succeeds. If an exception is thrown,
            // the earlier bean stays, and the failure is only printed.
            LoginHelper.loginBean = loginBean;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null)
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (objectOutputStream != null)
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }


    /**
     * 读取本地登录数据
     * @return 登录信息对象
     */
    public static LoginBean read(@NonNull Context context) {
        FileInputStream inputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            inputStream = context.openFileInput(fileName);
            objectInputStream = new ObjectInputStream(inputStream);
            // Any failure, such as a missing file or a stream that does not hold a LoginBean, is
            // caught below and makes the method return null.
            return (LoginBean) objectInputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (objectInputStream != null)
                try {
                    objectInputStream.close();
                } catch (IOException ignored) {
                }
        }
        return null;
    }


    /**
     * 依据context清除本地登录信息
     * @param context 文件环境操作
     * @return 本地系统操作结果
     */
    public static boolean clearLoginInfo(Context context) {
        // Calling isLogin here also creates the placeholder bean if none exists.
        if (!isLogin()) return true;
        File file = new File(context.getFilesDir(), fileName);
        // The memory copy is replaced with a fresh placeholder instead of null, and this happens
        // even when no file exists.
        loginBean = new LoginBean();
        loginBean.setToken(makeLoginToken());
        if (!file.exists()) return true;
        return FileUtil.deleteDir(file);
    }


    /**
     * 清除内存状态标记中的登录信息
     */
    public static void clearLoginInfoInMemory() {
        // The file is left as it is, so a later initialize restores the user. Until then,
        // getLoginBean supplies a placeholder.
        loginBean = null;
    }

    public static String getToken() {
        // Unlike getLoginBean, this does not create or store a bean. It only falls back to
        // makeLoginToken.
        if (loginBean == null) {
            return makeLoginToken();
        }
        String token = loginBean.getToken();
        if (token == null) {
            return makeLoginToken();
        }
        return token;
    }

    public static LoginBean getLoginBean() {
        if (loginBean == null) {
            loginBean = new LoginBean();
            loginBean.setToken(makeLoginToken());
        }
        return loginBean;
    }

    public static boolean isLogin() {
        // Has the side effect of creating the placeholder bean when none is loaded.
        return !TextUtils.isEmpty(getLoginBean().getId());
    }

    /**
     * 在进程启动时读取本地信息
     *
     * @param context 环境所需
     */
    public static void initialize(Context context) {
        // When read fails this stores null, and getLoginBean later replaces it with a placeholder.
        loginBean = read(context);
    }
}
