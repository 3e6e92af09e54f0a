package com.prinonia.ddzftenant.utils.imageloader;

import android.os.Environment;
import android.os.StatFs;

import com.prinonia.ddzftenant.baseConfig.BaseApplication;

import java.io.File;

/**
 * SD 卡与图片缓存目录
 */
public class FileUtil {
	private static final String IMAGE_CACHE_DIR = "imageCache";
	/**
	 * 10 MB: below this much free space nothing more is written to the card.
	 */
	private static final long MIN_FREE_BYTES = 1024 * 1024 * 10;
	
	/**
	 * The imageCache folder in the app's external cache directory (needs no permission, and is
	 * cleared with the app's cache); null when there is no card or no such directory.
	 */
	public static String getImageCacheDirPath() {
		// applicationContext is null until BaseApplication has set it.
		if (!hasSDCard() || BaseApplication.applicationContext == null) {
			return null;
		}
		File externalCacheDir = BaseApplication.applicationContext.getExternalCacheDir();
		// getExternalCacheDir returns null when shared storage is not available.
		if (externalCacheDir == null) {
			return null;
		}
		// Only the path is returned; DiskLruCache.openCache creates the folder.
		return new File(externalCacheDir, IMAGE_CACHE_DIR).getAbsolutePath();
	}
	
	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	/**
	 * SD 卡剩余空间是否还够（至少 10 MB）
	 */
	public static boolean isSDHasFree() {
		try {
			// The check measures the whole external storage, not the cache folder. A path StatFs
			// rejects counts as no free space.
			StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
			// The test is strictly greater: exactly 10 MB (10485760 bytes) counts as not enough.
			return statFs.getAvailableBytes() > MIN_FREE_BYTES;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
