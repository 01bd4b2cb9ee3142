package com.zaltezo.consumermall.net;

/**
 * http请求地址
 */

public class HttpURL {
	public static final String URL_HOST = "http://www.mall.example/index.php/";
	public static final String URL_PICTURE = "http://www.mall.example/";
	public static final String KEY_TOKEN = "token";

	//显示图片
	public static String getPictureUrl(String galleryPath) {
		return URL_PICTURE + (galleryPath == null ? "" : galleryPath);
	}
}
