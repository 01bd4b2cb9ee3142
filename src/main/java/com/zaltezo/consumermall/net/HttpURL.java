/*
 * Resolves the server root from an explicit setHost value, then the system property, then the
 * built-in default, and normalises it to end in "/". The API base and picture URLs are both
 * derived from that root, so switching the host moves both together.
 */
package com.zaltezo.consumermall.net;

import okhttp3.HttpUrl;

/**
 * http请求地址
 */

public class HttpURL {
	public static final String URL_HOST = "https://www.mall.example/index.php/";
	public static final String URL_PICTURE = "https://www.mall.example/";
	public static final String KEY_TOKEN = "token";

	/**
	 * 系统属性名：运行或测试时用 -Dconsumermall.host=http://127.0.0.1:8080/ 把服务器指向别处，
	 * 与 {@link #setHost(String)} 作用相同（setHost优先）。
	 */
	public static final String PROPERTY_HOST = "consumermall.host";

	/**
	 * Volatile so that a host set on one thread is seen by requests built on another.
	 */
	private static volatile String sHost;

	/**
	 * 设置服务器根地址（如 "http://127.0.0.1:8080/"），接口地址为它加上 "index.php/"，图片地址为它本身；
	 * null恢复默认地址 {@link #URL_PICTURE}。HttpHandler在下一次请求时按新地址重建。
	 *
	 * @throws IllegalArgumentException 不是http/https地址
	 */
	public static void setHost(String host) {
		if (host != null && HttpUrl.parse(host) == null) {
			throw new IllegalArgumentException("not an http(s) url: " + host);
		}
		sHost = host;
	}

	/**
	 * 服务器根地址：setHost的值，否则系统属性 {@link #PROPERTY_HOST}，否则 {@link #URL_PICTURE}；总以"/"结尾
	 */
	public static String getHost() {
		String host = sHost;
		if (host == null) {
			host = System.getProperty(PROPERTY_HOST);
		}
		HttpUrl url = host == null ? null : HttpUrl.parse(host.endsWith("/") ? host : host + "/");
		return url == null ? URL_PICTURE : url.toString();
	}

	/**
	 * 接口地址（Retrofit的baseUrl），默认即 {@link #URL_HOST}
	 */
	public static String getUrlHost() {
		return getHost() + URL_HOST.substring(URL_PICTURE.length());
	}

	//显示图片
	public static String getPictureUrl(String galleryPath) {
		// A null path returns the root itself.
		return getHost() + (galleryPath == null ? "" : galleryPath);
	}
}
