/*
 * Server-side failure as an ExceptionBean of type TYPE_SERVER, backed by a BaseBean that either
 * comes from the server reply or is built here from a code and message; getCode and getMessage
 * read through to it.
 */
package com.zaltezo.consumermall.net.exception;

import com.zaltezo.consumermall.net.BaseBean;

/**
 * 服务器异常
 */
public class ServerExceptionBean implements ExceptionBean{

    private BaseBean baseBean;

    public ServerExceptionBean(String msg){
        this(ExceptionConstant.CODE_SERVER_FAILURE,msg);
    }

    public ServerExceptionBean(int code,String msg){
        baseBean = new BaseBean();
        baseBean.setCode(code);
        baseBean.setMessage(msg);
    }

    public ServerExceptionBean(BaseBean baseBean){
        this.baseBean = baseBean;
    }

    @Override
    public int getCode() {
        return baseBean.getCode();
    }

    @Override
    public String getMessage() {
        return baseBean.getMessage();
    }

    @Override
    public int getType() {
        return ExceptionConstant.TYPE_SERVER;
    }

    public BaseBean getBaseBean() {
        return baseBean;
    }
}
