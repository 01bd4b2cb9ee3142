/*
 * Holds the type and code constants for network errors and turns failures into ExceptionBean
 * values. build(Throwable) tests NetworkExceptionBean, then JsonExceptionBean, then
 * QHServerException, and falls back to UnknownExceptionBean; build(BaseBean) wraps a server reply.
 * statusCovert then maps a bean to the text shown to the user, and isSuccessCode judges a server
 * code. Every member is static and no state is kept.
 */
package com.zaltezo.consumermall.net.exception;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zaltezo.consumermall.net.BaseBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class ExceptionConstant {
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type{}
    /**
     * 网络异常
     */
    public static final int TYPE_NETWORK = 0;
    /**
     * JSON解析异常
     */
    public static final int TYPE_JSON = 1;
    /**
     * 服务器异常
     */
    public static final int TYPE_SERVER = 2;
    /**
     * 未知异常
     */
    public static final int TYPE_UNKNOWN = 3;

    /**
     * 服务器回传请求成功
     */
    public static final int CODE_SERVER_SUCCESS = 200;
    /**
     * Failure code used when a server error carries no code of its own, as in
     * QHServerException(String) and ServerExceptionBean(String).
     */
    public static final int CODE_SERVER_FAILURE = 400;
    /**
     * Server code for an expired login; statusCovert turns it into the re-login message for both
     * network and server beans.
     */
    public static final int CODE_TOKEN_EXPIRATION = 10017;

    /**
     * http response code class
     */
    public static final int BAD_GATEWAY = 502;
    public static final int SERVICE_UNAVAILABLE = 503;
    public static final int FORBIDDEN = 403;
    public static final int NOT_FOUND = 404;
    public static final int REQUEST_TIMEOUT = 408;
    public static final int GATEWAY_TIMEOUT = 504;
    public static final int INTERNAL_SERVER_ERROR = 500;
    public static final int UNAUTHORIZED = 401;

    /**
     * Codes from 1000 up are local codes set by the bean classes for failures that never got a
     * usable server reply.
     */
    public static final int CODE_CONNECT_EXCEPTION = 1000;
    public static final int CODE_SSLHANDSHAKE = 1001;
    public static final int CODE_JSON_EXCEPTION = 1002;
    public static final int CODE_UNKNOWN_EXCEPTION = 1003;
    public static final int CODE_TIME_OUT_EXCEPTION = 1004;




    /**
     * 异常转化成字符串
     * @param context
     * @param exceptionBean
     * @return
     */
    public static String statusCovert(@NonNull Context context, @NonNull ExceptionBean exceptionBean){
        // Any type other than network or server, such as JSON or unknown, falls through to the
        // generic network error text at the end.
        if(exceptionBean.getType()==TYPE_NETWORK){//网络异常
            if(exceptionBean.getCode()==CODE_CONNECT_EXCEPTION){
                return "网络错误！";
            }else if(exceptionBean.getCode()==CODE_TOKEN_EXPIRATION){
                return "登录失效，请重新登录";
            }
            return "网络错误!";
        }else if(exceptionBean.getType()==TYPE_SERVER){//服务器异常
            if(exceptionBean.getCode()==CODE_TOKEN_EXPIRATION){
                return "登录失效，请重新登录";
            }
            return exceptionBean.getMessage();
        }
        return "网络错误！";
    }


    /**
     * 根据异常来构建ExceptionBean
     * @param e
     * @return
     */
    public static ExceptionBean build(Throwable e){
        if(NetworkExceptionBean.check(e)){//网络错误，服务器无响应
            return new NetworkExceptionBean(e);
        } else if(JsonExceptionBean.check(e)){//json解析异常
            return new JsonExceptionBean(e);
        } else if(e instanceof QHServerException){//错误
            QHServerException serverException = (QHServerException) e;
            // Only the message constructor of QHServerException sets a code (400); its BaseBean
            // and code-and-message constructors leave -1, so this branch applies the 400 failure
            // code with the exception's message.
            if(serverException.getCode()==-1){//未设置code，使用默认的失败码和异常信息
                return new ServerExceptionBean(serverException.getMessage());
            } else {//使用异常中的code和异常信息
                return new ServerExceptionBean(serverException.getCode(),e.getMessage());
            }
        }else {//未知异常
            return new UnknownExceptionBean();
        }
    }

    /**
     * 根据baseBean来构建excepitonBean
     * @param baseBean
     * @return
     */
    public static ExceptionBean build(BaseBean baseBean){
        return new ServerExceptionBean(baseBean);
    }


    /**
     * Any code up to 200 counts as success: 0 and 200 pass, while 201 and 400 do not.
     */
    public static boolean isSuccessCode(int code){
        return code <= CODE_SERVER_SUCCESS?true:false;
    }

}
