/*
 * Fallback ExceptionBean for any throwable no other bean recognises, returning a fixed unknown
 * code, message and type.
 */
package com.zaltezo.consumermall.net.exception;

/**
 * 未知异常
 */

public class UnknownExceptionBean implements ExceptionBean{

    @Override
    public int getCode() {
        return ExceptionConstant.CODE_UNKNOWN_EXCEPTION;
    }

    @Override
    public String getMessage() {
        return "未知异常，请检查";
    }

    @Override
    public int getType() {
        return ExceptionConstant.TYPE_UNKNOWN;
    }
}
