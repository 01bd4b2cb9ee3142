/*
 * Builds a fresh Gson on each call with HTML escaping disabled; no instance is cached or shared
 * between callers.
 */
package com.zaltezo.consumermall.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 统一的Gson配置
 */
public class GsonHelper {

    /**
     * 新建Gson：不转义HTML字符（'='、'&lt;'等原样输出），用于拼接提交给服务端的json参数
     */
    public static Gson newInstance() {
        return new GsonBuilder()
                .disableHtmlEscaping()
                .create();
    }
}
