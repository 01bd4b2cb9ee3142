/*
 * Downloads the resource at a URL with a POST request into the given directory, naming the file
 * after the last path segment, and returns that File. Data is copied in 1 KB chunks, and percent
 * progress is printed when the server sends a length. A malformed URL or any I/O failure returns
 * null, and after an I/O failure the partial file is deleted. The finally block closes both
 * streams and disconnects whenever they were opened.
 */
package com.zaltezo.consumermall.net;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Description:原生的Http请求下载网络数据
 */

public class HttpConnectionUtil {

	//将服务器上的文件作为输入流读取，然后通过Fileoutputstream写入本地
	public static File downloadFile(String urlStr, String path) {
		OutputStream fileOutputStream = null;
		BufferedInputStream inputStream = null;
        File file = null;
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(urlStr);
			//获取连接
			urlConnection = (HttpURLConnection) url.openConnection();
			//使用POST连接
			urlConnection.setRequestMethod("POST");
			urlConnection.setRequestProperty("Charset", "UTF-8");
			//开启连接
			urlConnection.connect();
			//得到文件长度
			int len = urlConnection.getContentLength();
			System.out.println("file length---->" + len);
			//得到服务器上的文件名
			String fileUrl = urlConnection.getURL().getFile();
			// Takes the text after the last separator, e.g. "/files/a.apk" gives "a.apk"; a query
			// string would stay in the name, as in "a.apk?x=1".
			String fileName = fileUrl.substring(fileUrl.lastIndexOf(File.separatorChar) + 1);

			url.openConnection();
			inputStream = new BufferedInputStream(urlConnection.getInputStream());
			String filePath = path + File.separatorChar + fileName;//文件路径
			file = new File(filePath);
			// The parent always exists as an object because filePath contains a separator; missing
			// directories are created so the output stream can open.
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			fileOutputStream = new FileOutputStream(file);//文件输出流将数据写入文件
			byte[] data = new byte[1024];
			int total = 0, lenght;
			//写文件的过程中用本地文件和服务器上的文件累加的方式来统计已经下载了多少
			while ((lenght = inputStream.read(data)) != -1) {
				total += lenght;//统计下载了多大
				fileOutputStream.write(data, 0, lenght);//写文件
				// getContentLength returns -1 when the size is unknown, so progress is skipped and
				// no division by zero happens. The 100L keeps the product in long range for large
				// files: 512 of 2048 bytes gives 51200 / 2048 = 25%.
				if (len > 0) {
					System.out.println("\u4e0b\u8f7d\u4e86-------> " + total * 100L / len + "%\n");
				}
			}
			inputStream.close();
			fileOutputStream.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// A partial file is not handed on; finally closes its stream.
			if (file != null) {
				file.delete();
				file = null;
			}
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException ignored) {
			}
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException ignored) {
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		// Null after a malformed URL, because the URL constructor throws before file is assigned,
		// and also null after an I/O failure, because the catch resets it.
		return file;
	}
}
