/*
 * Exception raised for an error reply from the server, carrying either a plain message, a
 * BaseBean, or a code and message wrapped in a new BaseBean.
 */
package com.zaltezo.consumermall.net.exception;

import com.zaltezo.consumermall.net.BaseBean;

/**
 * 服务器响应异常
 */
public class QHServerException extends Exception {

    private BaseBean baseBean;
    /**
     * Stays -1 unless the message-only constructor sets it; ExceptionConstant.build reads -1 as no
     * code and falls back to 400.
     */
    private int code = -1;

    /**
     * 当没有按照baseBean规范，来回传错误数据，回传的异常只是字符串
     * @param message
     */
    public QHServerException(String message){
        super(message);
        code = ExceptionConstant.CODE_SERVER_FAILURE;
    }

    /**
     * 按照baseBean规范，来回传错误数据
     * @param baseBean
     */
    public QHServerException(BaseBean baseBean){
        this.baseBean = baseBean;
    }

    /**
     * 构建一个异常
     * @param code
     * @param msg
     */
    public QHServerException(int code,String msg){
        super(msg);
        baseBean = new BaseBean();
        baseBean.setCode(code);
        baseBean.setMessage(msg);
    }

    public BaseBean getBaseBean() {
        return baseBean;
    }

    public int getCode() {
        return code;
    }
}
