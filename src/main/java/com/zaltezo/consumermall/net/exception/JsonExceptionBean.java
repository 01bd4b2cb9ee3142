/*
 * Describes a JSON or data parsing failure as an ExceptionBean of type TYPE_JSON: the constructor
 * stores the throwable, and build() sets the code and message from its class.
 */
package com.zaltezo.consumermall.net.exception;

import android.net.ParseException;

import com.google.gson.JsonParseException;

import org.json.JSONException;

public class JsonExceptionBean implements ExceptionBean {
    private int code;
    private String msg;
    private Throwable e;

    public JsonExceptionBean(Throwable e){
        this.e = e;
        build();
    }

    /**
     * All three matching classes get CODE_JSON_EXCEPTION, and only android.net.ParseException gets
     * a different message. A throwable that matches none leaves code 0 and message null, so
     * callers should pass only what check accepts.
     */
    private void build(){
        if(e instanceof JsonParseException){
            code = ExceptionConstant.CODE_JSON_EXCEPTION;
            msg = "JSON解析异常";
        }else if(e instanceof JSONException){
            code = ExceptionConstant.CODE_JSON_EXCEPTION;
            msg = "JSON解析异常";
        }else if(e instanceof ParseException){
            code = ExceptionConstant.CODE_JSON_EXCEPTION;
            msg = "网络数据解析异常";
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

    public static boolean check(Throwable e){
        return  e instanceof JsonParseException ||
                e instanceof JSONException ||
                e instanceof ParseException;
    }

    @Override
    public int getType() {
        return ExceptionConstant.TYPE_JSON;
    }
}
