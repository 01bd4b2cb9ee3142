/*
 * Builds and caches the Retrofit client for the XML payment API. getHost resolves the base address
 * from setHost, then a system property, then URL_HOST; getInstance rebuilds the cached client
 * whenever that address changes. HostInterceptor redirects requests written with the default
 * host's full address to the current host, and responses pass through as unparsed strings.
 */
package com.zaltezo.consumermall.net.xml;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.zaltezo.consumermall.util.L;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 微信支付接口（统一下单等）的Http处理类。
 * 微信接口收发的是xml文本：请求体由调用方拼好（RequestBody），返回内容以String原样交给调用方解析。
 */
public class WXHttpHandler {

    /**
     * 微信支付接口的默认地址
     */
    public static final String URL_HOST = "https://api.mch.weixin.qq.com/";

    /**
     * 系统属性名：运行或测试时用 -Dconsumermall.wx.host=http://127.0.0.1:8080/ 把微信接口指向别处，
     * 与 {@link #setHost(String)} 作用相同（setHost优先）。
     */
    public static final String PROPERTY_HOST = "consumermall.wx.host";

    /**
     * In seconds, for write and read only; the connect timeout keeps OkHttp's default.
     */
    private static final int TIMEOUT = 30;
    /**
     * volatile so a host set on one thread is seen by request threads that call getHost without
     * the class lock.
     */
    private static volatile String sHost;
    /**
     * Guarded by the class lock that getInstance takes.
     */
    private static Retrofit instance;

    private WXHttpHandler() {/*cannot be instantiated*/}

    /**
     * 设置微信接口地址（如 "http://127.0.0.1:8080/"），null恢复默认地址 {@link #URL_HOST}。
     * 接口里写的是 api.mch.weixin.qq.com 的完整地址，请求发出时被改到这个地址（路径不变）。
     *
     * @throws IllegalArgumentException 不是http/https地址
     */
    public static void setHost(String host) {
        // Null skips the check so it resets; a value HttpUrl cannot parse, such as one without an
        // http or https scheme, is refused.
        if (host != null && HttpUrl.parse(host) == null) {
            throw new IllegalArgumentException("not an http(s) url: " + host);
        }
        sHost = host;
    }

    /**
     * 微信接口地址：setHost的值，否则系统属性 {@link #PROPERTY_HOST}，否则 {@link #URL_HOST}；总以"/"结尾
     */
    public static String getHost() {
        String host = sHost;
        if (host == null) {
            // Read on every call, so changing the property at runtime takes effect on the next
            // getInstance or request.
            host = System.getProperty(PROPERTY_HOST);
        }
        // A trailing slash is added first because Retrofit base URLs must end in "/", so a path of
        // "/wx" becomes "/wx/"; an unparseable property value falls back to URL_HOST instead of
        // throwing.
        HttpUrl url = host == null ? null : HttpUrl.parse(host.endsWith("/") ? host : host + "/");
        return url == null ? URL_HOST : url.toString();
    }

    /**
     * 获取Retrofit实例，地址改变后按新地址重建
     */
    public static synchronized Retrofit getInstance() {
        String host = getHost();
        // Both strings come from HttpUrl.toString, so an unchanged host compares equal and reuses
        // the client.
        if (instance != null && instance.baseUrl().toString().equals(host)) {
            return instance;
        }
        // Each rebuild makes a new OkHttpClient; the old one goes away with its Retrofit.
        OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(new HostInterceptor())
                .build();
        // Only String responses have a converter, so service methods must declare String, inside
        // the RxJava types, as their result.
        instance = new Retrofit.Builder()
                .baseUrl(host)
                .client(client)
                .addConverterFactory(new StringConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return instance;
    }

    /**
     * 创建请求对象
     */
    public static <T> T create(Class<T> service) {
        // May rebuild Retrofit first; a service created before a host change keeps its old base
        // address, but HostInterceptor still redirects its default-host requests.
        return getInstance().create(service);
    }

    /**
     * 把发往默认微信地址的请求改到 {@link #getHost()}，并输出请求与返回的日志
     */
    private static class HostInterceptor implements Interceptor {
        private static final HttpUrl DEFAULT_HOST = HttpUrl.parse(URL_HOST);

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Re-read per request, so every built client follows later setHost calls.
            HttpUrl target = HttpUrl.parse(getHost());
            HttpUrl url = request.url();
            // Rewrites only requests aimed at the default host, and only when another host is
            // configured; requests to any other host pass through unchanged.
            if (target != null && url.host().equals(DEFAULT_HOST.host()) && !target.equals(DEFAULT_HOST)) {
                // 目标地址带路径时（如 http://host/wx/），原路径接在其后
                String basePath = target.encodedPath();
                // getHost always ends in "/", so dropping that character avoids a double slash:
                // base "/wx/" with path "/a/b" gives "/wx/a/b", and base "/" gives "/a/b".
                String path = basePath.substring(0, basePath.length() - 1) + url.encodedPath();
                url = url.newBuilder()
                        .scheme(target.scheme())
                        .host(target.host())
                        .port(target.port())
                        .encodedPath(path)
                        .build();
                request = request.newBuilder().url(url).build();
            }
            // Logs the method and the URL after any rewrite.
            L.tD("WXHttpHandler", request.method() + " " + url);
            return chain.proceed(request);
        }
    }

    /**
     * 返回类型为String时把响应内容原样作为字符串（微信返回的xml）
     */
    private static class StringConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                                Retrofit retrofit) {
            // Returning null lets Retrofit look further, but no other converter is added, so a
            // non-String response type has no converter and Retrofit raises an error for that
            // method.
            if (type != String.class) {
                return null;
            }
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws IOException {
                    try {
                        // string() reads the whole body into memory; the finally block closes it
                        // even when reading or logging throws.
                        String body = value.string();
                        L.tD("WXHttpHandler", body);
                        return body;
                    } finally {
                        value.close();
                    }
                }
            };
        }
    }
}
