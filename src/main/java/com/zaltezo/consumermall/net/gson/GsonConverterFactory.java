/*
 * Plugs Gson into Retrofit in both directions. Each response type gets a GsonResponseBodyConverter
 * told whether that type is BaseBean itself, a subclass, or unrelated, and each request body type
 * gets a GsonRequestBodyConverter. One Gson, fixed when the factory is made, serves every
 * converter.
 */
package com.zaltezo.consumermall.net.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.util.GsonHelper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit的Gson转换工厂。
 * 返回类型为 {@link BaseBean}（basic）或其子类（nesting）时，由 {@link GsonResponseBodyConverter}
 * 取出响应中的 data 解析，并把顶层的 code、extra 填入；其它类型（如JsonObject）按整个响应解析。
 */
public final class GsonConverterFactory extends Converter.Factory {

    private final Gson gson;

    /**
     * Takes a fresh Gson from GsonHelper.newInstance, so its configuration applies to every
     * converter made here.
     */
    public static GsonConverterFactory create() {
        return create(GsonHelper.newInstance());
    }

    public static GsonConverterFactory create(Gson gson) {
        // Fails at setup rather than on the first request.
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        return new GsonConverterFactory(gson);
    }

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        TypeToken<?> typeToken = TypeToken.get(type);
        TypeAdapter<?> adapter = gson.getAdapter(typeToken);
        Class<?> rawType = typeToken.getRawType();
        // For example, a declared BaseBean gives basic, a subclass such as UserBean gives nesting,
        // and JsonObject leaves both flags false.
        boolean isBasic = rawType == BaseBean.class;
        boolean isNesting = !isBasic && BaseBean.class.isAssignableFrom(rawType);
        // No type is refused, so Retrofit never consults a converter factory added after this one
        // for responses.
        return new GsonResponseBodyConverter<>(adapter, isBasic, isNesting);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Likewise no request type is refused, so later factories are never asked for request
        // bodies.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
