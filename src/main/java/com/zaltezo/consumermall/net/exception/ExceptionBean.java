package com.zaltezo.consumermall.net.exception;

/**
 * 异常类
 */
public interface ExceptionBean {
    /**
     * 获取异常码
     */
    int getCode();

    /**
     * 获取异常类型
     */
    int getType();

    /**
     * 获取异常信息
     */
    String getMessage();
}
