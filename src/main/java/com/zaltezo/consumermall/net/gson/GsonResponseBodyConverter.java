/*
 * Retrofit converter that turns a response body into T through a Gson TypeAdapter. When the
 * nesting or basic flag is set, it reads the whole envelope and adapts the data object, an empty
 * object, or the envelope itself. It then copies code and extra onto the result as a BaseBean;
 * otherwise it adapts the raw stream directly.
 */
package com.zaltezo.consumermall.net.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.util.L;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    //TypeAdapter 为gson 的类,在retrofit设置的gson,ConvertFactory.create(gson),通过gson可以拿到TypeAdapter
    private final TypeAdapter<T> mBasicAdapter;
    private final boolean mIsBasic;
    private final boolean mIsNesting;

    GsonResponseBodyConverter(TypeAdapter<T> adapter, boolean isBasic, boolean isNesting) {
        this.mBasicAdapter = adapter;
        this.mIsBasic = isBasic;
        this.mIsNesting = isNesting;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        T variant = null;
        JsonObject jsonObject;
        try {
            if (mIsNesting || mIsBasic) {
                jsonObject = new JsonParser().parse(value.charStream()).getAsJsonObject();
                L.d(jsonObject.toString());
                String dataJson = jsonObject.toString();
                if (dataJson == null || dataJson.length()==0||dataJson.equalsIgnoreCase("null")) {
                    variant = mBasicAdapter.fromJson("{}");
                } else {
                    // A missing or JSON-null data field gives an empty object, e.g.
                    // {"code":200,"extra":"ok","data":null} yields a default T; a data array or
                    // primitive is not adapted alone, and the whole envelope is adapted instead.
                    JsonElement dataElement = jsonObject.get("data");
                    if (dataElement == null || dataElement.isJsonNull()) {
                        variant = mBasicAdapter.fromJson("{}");
                    } else if (dataElement.isJsonObject()) {
                        variant = mBasicAdapter.fromJson(dataElement.getAsJsonObject().toString());
                    } else {
                        variant = mBasicAdapter.fromJson(jsonObject.toString());
                    }
                }

                // This cast needs T to be a BaseBean subtype, and the envelope must contain code
                // and extra, or get() returns null and the next lines throw.
                BaseBean baseBean = (BaseBean) variant;
                //code is the name of the status codes in json data
                baseBean.setCode(jsonObject.get("code").getAsInt());
                //extra is the name of the message in json data
                baseBean.setMessage(jsonObject.get("extra").getAsString());
            } else {
                variant = mBasicAdapter.fromJson(value.charStream());
            }
        } finally {
            // Closing in finally releases the body even when parsing or the cast throws.
            value.close();
        }
        return variant;
    }
}
