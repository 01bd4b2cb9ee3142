package com.zaltezo.mallserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * One answer in the envelope the app's GsonResponseBodyConverter reads:
 * {"code":200,"extra":"message","data":...}. "extra" is always a string and "data" always present
 * (null when there is nothing), since the converter reads both without checking.
 */
final class Reply {

    /** ExceptionConstant.CODE_SERVER_SUCCESS */
    static final int SUCCESS = 200;
    /** Below 200 still counts as success in the app (ExceptionConstant.isSuccessCode). */
    static final int SUCCESS_PENDING = 100;
    /** ExceptionConstant.CODE_SERVER_FAILURE */
    static final int FAILURE = 400;
    /** ExceptionConstant.CODE_TOKEN_EXPIRATION */
    static final int LOGIN_EXPIRED = 10017;

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final int code;
    final String extra;
    final JsonElement data;

    Reply(int code, String extra, JsonElement data) {
        this.code = code;
        this.extra = extra == null ? "" : extra;
        this.data = data == null ? JsonNull.INSTANCE : data;
    }

    static Reply ok(JsonElement data) {
        return new Reply(SUCCESS, "请求成功", data);
    }

    static Reply ok(String extra, JsonElement data) {
        return new Reply(SUCCESS, extra, data);
    }

    static Reply fail(String extra) {
        return new Reply(FAILURE, extra, null);
    }

    static Reply loginExpired() {
        return new Reply(LOGIN_EXPIRED, "登录失效，请重新登录", null);
    }

    String toJson() {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("extra", extra);
        envelope.add("data", data);
        return GSON.toJson(envelope);
    }
}
