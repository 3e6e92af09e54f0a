/*
 * Keeps bitmaps as files in one directory, one file per key, and deletes the least recently used
 * files when their total size passes the limit. openCache creates the directory, registers the
 * files already there from oldest to newest, and trims them. After that, get and put run
 * synchronized on the cache and move a key to the most recent end of the access-ordered map.
 * mCacheByteSize is a running total that get, put and flushCache adjust.
 */
package com.prinonia.ddzftenant.utils.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 图片的磁盘缓存：一张图一个文件（文件名是 key 的 MD5），总大小不超过 maxByteSize，
 * 超出时删除最久没用过的。Files already in the directory are picked up when it is opened,
 * oldest first.
 */
public class DiskLruCache {
	private static final String TAG = "DiskLruCache";
	private static final String CACHE_FILENAME_PREFIX = "cache_";
	private static final int JPEG_QUALITY = 70;
	
	private final File mCacheDir;
	private final long mMaxCacheByteSize;
	/**
	 * This is the counted number of bytes on disk; flushCache compares it with mMaxCacheByteSize.
	 */
	private long mCacheByteSize = 0;
	/**
	 * key -> 文件，按访问顺序排列（第三个参数 true），最前面的是最久没用过的
	 */
	private final Map<String, File> mLinkedHashMap = new LinkedHashMap<String, File>(32, 0.75f, true);
	
	private DiskLruCache(File cacheDir, long maxByteSize) {
		mCacheDir = cacheDir;
		mMaxCacheByteSize = maxByteSize;
	}
	
	/**
	 * 打开（必要时创建）缓存目录；目录不能用时返回 null
	 */
	public static DiskLruCache openCache(File cacheDir, long maxByteSize) {
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		// mkdirs can fail without any error, so the directory is checked afterwards; a missing or
		// read-only directory gives null.
		if (cacheDir.isDirectory() && cacheDir.canWrite()) {
			DiskLruCache cache = new DiskLruCache(cacheDir, maxByteSize);
			cache.loadExistingFiles();
			return cache;
		}
		return null;
	}
	
	private void loadExistingFiles() {
		File[] files = mCacheDir.listFiles();
		if (files == null) {
			return;
		}
		// Sorting oldest first means the access-ordered map treats older files as the least
		// recently used.
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File f1, File f2) {
				return Long.compare(f1.lastModified(), f2.lastModified());
			}
		});
		for (File file : files) {
			// Only files with the cache prefix are tracked and counted; other files in the
			// directory are left alone.
			if (file.isFile() && file.getName().startsWith(CACHE_FILENAME_PREFIX)) {
				mLinkedHashMap.put(file.getName(), file);
				mCacheByteSize += file.length();
			}
		}
		flushCache();
	}
	
	/**
	 * 没有缓存（或文件已被删掉、不能解码）时返回 null
	 */
	public synchronized Bitmap get(String key) {
		String fileName = createFileName(key);
		// A lookup in the access-ordered map also marks the key as the most recently used.
		File file = mLinkedHashMap.get(fileName);
		if (file == null) {
			return null;
		}
		if (!file.exists()) {
			// 文件已被删掉（如清理缓存）
			mLinkedHashMap.remove(fileName);
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap == null) {
			mLinkedHashMap.remove(fileName);
			// The size is subtracted before the delete, because a deleted file reports length 0.
			mCacheByteSize -= file.length();
			file.delete();
		}
		return bitmap;
	}
	
	public synchronized void put(String key, Bitmap bitmap) {
		String fileName = createFileName(key);
		File file = new File(mCacheDir, fileName);
		File old = mLinkedHashMap.remove(fileName);
		if (old != null) {
			// The old size comes off before the same path is overwritten; afterwards the file's
			// length would be the new one.
			mCacheByteSize -= old.length();
		}
		if (writeBitmapToFile(bitmap, file)) {
			mLinkedHashMap.put(fileName, file);
			mCacheByteSize += file.length();
			flushCache();
		} else {
			// A failed write leaves no partial file, and the key stays out of the map.
			file.delete();
		}
	}
	
	/**
	 * 超出大小时，从最久没用过的开始删
	 */
	private void flushCache() {
		Iterator<Map.Entry<String, File>> iterator = mLinkedHashMap.entrySet().iterator();
		while (mCacheByteSize > mMaxCacheByteSize && iterator.hasNext()) {
			File eldest = iterator.next().getValue();
			// Iteration runs from the eldest entry. Its length is read before the delete, for the
			// same reason as in get.
			mCacheByteSize -= eldest.length();
			eldest.delete();
			iterator.remove();
		}
	}
	
	/**
	 * 有透明度的存 PNG，其余存 JPEG
	 */
	private boolean writeBitmapToFile(Bitmap bitmap, File file) {
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(file));
			// Bitmaps with alpha go to lossless PNG so their transparency survives, because JPEG
			// would drop it.
			if (bitmap.hasAlpha()) {
				return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
		} catch (IOException e) {
			Log.e(TAG, "writeBitmapToFile - " + e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private static String createFileName(String key) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(CACHE_FILENAME_PREFIX);
			for (byte b : bytes) {
				// Each digest byte gives two lowercase hex digits; b & 0xff turns -1 into ff. A
				// name is therefore cache_ followed by 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
