/*
 * Measures and clears two cache directories: the app's internal cache and, when external storage
 * is mounted, its external cache. getFolderSize sums file lengths recursively, getFormatSize turns
 * the byte total into one-decimal text, and deleteContents empties a directory depth-first. Size
 * and clear use the same directories under the same mount check, so a size read after clearing
 * counts only what could not be deleted.
 */
package com.prinonia.ddzftenant.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 应用缓存（内部缓存目录和外部缓存目录）的大小与清理
 */
public class DataCleanManager {
	
	/**
	 * 缓存大小，如 0.0KB、1.2MB
	 */
	public static String getTotalCacheSize(Context context) throws Exception {
		long cacheSize = getFolderSize(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// getExternalCacheDir can return null; getFolderSize counts that as 0.
			cacheSize += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(cacheSize);
	}
	
	/**
	 * 删除缓存目录里的所有文件（目录本身保留）
	 */
	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteContents(context.getExternalCacheDir());
		}
	}
	
	private static void deleteContents(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			// Each child is emptied first because File.delete fails on a non-empty directory; the
			// delete result is not checked.
			deleteContents(child);
			child.delete();
		}
	}
	
	private static long getFolderSize(File file) {
		long size = 0;
		if (file == null) {
			return size;
		}
		File[] fileList = file.listFiles();
		// listFiles gives null for a plain file or an unreadable directory, which then counts as
		// 0.
		if (fileList == null) {
			return size;
		}
		for (File f : fileList) {
			if (f.isDirectory()) {
				size = size + getFolderSize(f);
			} else {
				size = size + f.length();
			}
		}
		return size;
	}
	
	/**
	 * 字节数转成 KB、MB、GB、TB，保留一位小数
	 */
	private static String getFormatSize(double size) {
		// Example: 1,258,291 bytes is 1228.8 KB, which is not under 1024, so it becomes 1.2 MB,
		// "1.2MB". 0 bytes gives "0.0KB" and 500 bytes gives "0.5KB".
		double kiloByte = size / 1024;
		if (kiloByte < 1024) {
			// HALF_UP rounds to one decimal, and toPlainString avoids exponent notation.
			return new BigDecimal(kiloByte).setScale(1, RoundingMode.HALF_UP).toPlainString() + "KB";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1024) {
			return new BigDecimal(megaByte).setScale(1, RoundingMode.HALF_UP).toPlainString() + "MB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1024) {
			return new BigDecimal(gigaByte).setScale(1, RoundingMode.HALF_UP).toPlainString() + "GB";
		}
		double teraBytes = gigaByte / 1024;
		return new BigDecimal(teraBytes).setScale(1, RoundingMode.HALF_UP).toPlainString() + "TB";
	}
}
