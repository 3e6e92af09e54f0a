/*
 * Downloads the whole body of a URL into memory on the calling thread, then decodes it as a
 * bitmap.
 */
package com.prinonia.ddzftenant.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从网络加载图片（阻塞，不能在主线程调用）
 */
public class LoadImage {
	
	/**
	 * Returns null when the reply is not a decodable image.
	 */
	public static Bitmap loadImageFromUrl(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		InputStream is = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			is = connection.getInputStream();
			int bytesRead = 0;
			byte[] buffer = new byte[1024];
			while ((bytesRead = is.read(buffer)) != -1) {
				baos.write(buffer, 0, bytesRead);
			}
		} finally {
			baos.close();
			if (is != null) {
				is.close();
			}
			connection.disconnect();
		}
		byte[] imageArray = baos.toByteArray();
		// Decoding starts only after the stream and the connection are closed. Bytes that are not
		// an image give null.
		return BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length);
	}
}
