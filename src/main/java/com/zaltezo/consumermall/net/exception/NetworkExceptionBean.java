/*
 * Describes a transport or HTTP failure as an ExceptionBean of type TYPE_NETWORK. The constructor
 * keeps the throwable and build() fills the code and message from its class, while the static
 * check tells ExceptionConstant.build whether this bean applies.
 */
package com.zaltezo.consumermall.net.exception;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLHandshakeException;

/**
 * 构建异常信息
 */

public class NetworkExceptionBean implements ExceptionBean {

    private int code;
    private String msg;
    private Throwable e;

    public NetworkExceptionBean(Throwable e){
        this.e = e;
        build();
    }

    private void build(){
        // For an HTTP error the code is the response status itself, e.g. 502, which matches
        // constants such as BAD_GATEWAY rather than a local 1000-range code.
        if(e instanceof HttpException){
            code = ((HttpException) e).code();
            msg = "服务器似乎有点炸";
        }else if(e instanceof ConnectException){
            code = ExceptionConstant.CODE_CONNECT_EXCEPTION;
            msg = "网络似乎有点问题，请检查网络";
        }else if(e instanceof SSLHandshakeException){
            code = ExceptionConstant.CODE_SSLHANDSHAKE;
            msg = "证书有问题";
        }else if(e instanceof SocketTimeoutException){
            code = ExceptionConstant.CODE_TIME_OUT_EXCEPTION;
            msg = "网络超时";
        }
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return msg;
    }

    /**
     * Accepts the same four classes that build() handles, so a bean created after a passing check
     * has its fields set.
     */
    public static boolean check(Throwable e){
        return  e instanceof HttpException||
                e instanceof ConnectException||
                e instanceof SSLHandshakeException||
                e instanceof SocketTimeoutException;
    }

    @Override
    public int getType() {
        return ExceptionConstant.TYPE_NETWORK;
    }
}
