/*
 * Builds one Retrofit client bound to HttpURL's current API base and caches it, rebuilding when
 * that base changes. Every request passes through an interceptor that logs the URL and any form
 * fields, then adds Secret-Token and Request-Time headers. The token is an MD5 of the first three
 * path segments after the base, joined with the request time in seconds. create() is the entry
 * point for service interfaces.
 */
package com.zaltezo.consumermall.net;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.zaltezo.consumermall.net.gson.GsonConverterFactory;
import com.zaltezo.consumermall.util.L;
import com.zaltezo.consumermall.util.MD5;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Retrofit;

/**
 * Http处理类
 *
 */
public class HttpHandler {

	/**
	 * Applied to both write and read; the connect timeout is not set here, so OkHttp's default
	 * applies.
	 */
	private static int TIMEOUT = 30;
	private static Retrofit instance;

	private HttpHandler() {/*cannot be instantiated*/}

	/**
	 * 获取Retrofit实例
	 *
	 * @return Retrofit
	 */
	public static Retrofit getInstance() {
		// 服务器地址改变（HttpURL.setHost）后按新地址重建
		if (instance != null && instance.baseUrl().toString().equals(HttpURL.getUrlHost())) {
			return instance;
		}


		OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
				.writeTimeout(TIMEOUT, TimeUnit.SECONDS)
				.readTimeout(TIMEOUT, TimeUnit.SECONDS)
				.addInterceptor(new RequestInterceptor())
				.build();
		// Replacing the cache only affects services created afterwards; services made from the old
		// instance keep their old base and client.
		instance = new Retrofit.Builder()
				.baseUrl(HttpURL.getUrlHost())
				.client(mOkHttpClient)
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.build();

		return instance;
	}

	/**
	 * 创建请求对象
	 *
	 * @param service service
	 * @return service
	 */
	public static <T> T create(Class<T> service) {
		// Going through getInstance on every call means a newly created service uses the host that
		// is current at that moment.
		return getInstance().create(service);
	}

	/**
	 * 请求拦截器，添加公共请求头Secret-Token和Request-Time
	 */
	private static class RequestInterceptor implements Interceptor {

		@Override
		public Response intercept(Interceptor.Chain chain) throws IOException {
			Request request = chain.request();
			// 1.拼接请求地址和表单参数用于日志输出
			StringBuilder sb = new StringBuilder(request.url().toString());
			sb.append("?");

			RequestBody body = request.body();
			// Multipart bodies are only logged, part headers and content types, and the request
			// goes out with its original body.
			if (body instanceof MultipartBody) {
				MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
				List<MultipartBody.Part> parts = ((MultipartBody) request.body()).parts();
				for (int i = 0; i < parts.size(); i++) {
					L.tD("MultipartBody", parts.get(i).headers().toString());
					MediaType mediaType = parts.get(i).body().contentType();
					L.tD("MultipartBody ", " " + (mediaType == null ? null : mediaType.toString()));
					multipartBuilder.addPart(parts.get(i));
				}
			}

			if (body instanceof FormBody) {
				FormBody.Builder newFormBody = new FormBody.Builder();
				FormBody oidFormBody = (FormBody) body;
				for (int i = 0; i < oidFormBody.size(); i++) {
					String encodedName = oidFormBody.name(i);
					String encodedValue = oidFormBody.value(i);
					newFormBody.add(encodedName, encodedValue);

					sb.append(encodedName);
					sb.append("=");
					sb.append(encodedValue);
					sb.append("&");
				}
				// name(i) and value(i) give decoded text that add() encodes again, so the rebuilt
				// body carries the same fields under the same method.
				request = request.newBuilder().method(request.method(),
						newFormBody.build()).build();
			} else {
				// Non-form requests log only the URL, which drops the "?" appended above.
				sb = new StringBuilder(request.url().toString());
			}
			// 2.添加签名和请求时间请求头
			Long tsLong = System.currentTimeMillis() / 1000;
			request = request.newBuilder()
					.addHeader("Secret-Token", generateSecretToken(request.url().toString(), tsLong))
					.addHeader("Request-Time", tsLong + "")
					.build();
			// 3.请求服务放行
			L.d(sb);
			return chain.proceed(request);
		}
	}

	/*
	 * 用地址中的前三段路径和请求时间生成签名
	 */
	private static String generateSecretToken(String url, long requestTime) {
		// Precondition: url must start with the current getUrlHost and have at least three path
		// segments, or the substring or array access throws. Example:
		// "…/index.php/api/user/info?x=1" leaves "api/user/info?x=1", which is hashed as
		// "apiuserinfo?x=1" plus the seconds.
		String secretUrl = url.substring(HttpURL.getUrlHost().length(), url.length());
		String[] urls = secretUrl.split("/");
		return MD5.getMD5Code(urls[0] + urls[1] + urls[2] + requestTime);
	}

}
