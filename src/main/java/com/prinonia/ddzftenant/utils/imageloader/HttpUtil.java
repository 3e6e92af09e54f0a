/*
 * Checks connectivity through JudgeNetworkAvailable and percent-encodes the non-ASCII characters
 * of a URL.
 */
package com.prinonia.ddzftenant.utils.imageloader;

import android.content.Context;

import com.prinonia.ddzftenant.utils.JudgeNetworkAvailable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 网络状态与 url 编码
 */
public class HttpUtil {
	
	public static boolean hasInternet(Context context) {
		return JudgeNetworkAvailable.checkNetworkAvailable(context);
	}
	
	/**
	 * url 里的非 ASCII 字符（如中文文件名）按 UTF-8 百分号编码，其余原样保留
	 */
	public static String encodeUTF8(String url) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); ) {
			// The loop walks by code point, so a surrogate pair is encoded as one character.
			int codePoint = url.codePointAt(i);
			int charCount = Character.charCount(codePoint);
			if (codePoint < 0x80) {
				sb.append((char) codePoint);
			} else {
				try {
					// Each non-ASCII character becomes its UTF-8 bytes, so é becomes %C3%A9.
					// ASCII, including spaces and reserved signs, is copied as it is.
					sb.append(URLEncoder.encode(url.substring(i, i + charCount), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					sb.append(url, i, i + charCount);
				}
			}
			i += charCount;
		}
		return sb.toString();
	}
}
