/*
 * Loads images by URL for ImageViews through three tiers: a shared in-memory cache, an optional
 * disk cache and an HTTP download. loadImage checks memory on the calling thread and hands a miss
 * to a two-thread pool. There BitmapLoader tries disk and then the network, stores the result in
 * memory and posts it back to the UI thread. Results and failures reach the caller only through
 * the registered OnImageDownloadedListener, so nothing is shown unless one is set.
 */
package com.prinonia.ddzftenant.utils.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	
	/**
	 * Disk cache limit: 50 MiB.
	 */
	private static final int DISK_CACHE_SIZE = 1024 * 1024 * 50;
	private static final String TAG = "Dig.ImageLoader";
	private Context mContext;
	/**
	 * Static, and null when no cache directory path is available; each disk step checks for null
	 * and is skipped in that case.
	 */
	public static DiskLruCache sDiskLruCache;
	private static ImageLoader instance = null;
	private LruMemoryCache mMemoryCache = LruMemoryCache.getInstance();
	private ExecutorService mExecutorService;
	private OnImageDownloadedListener mListener;
	
	private ImageLoader(Context context) {
		mContext = context;
		String cachePath = FileUtil.getImageCacheDirPath();
		if (cachePath != null) {
			sDiskLruCache = DiskLruCache.openCache(new File(cachePath), DISK_CACHE_SIZE);
		}
		mExecutorService = Executors.newFixedThreadPool(2);
	}
	
	/**
	 * The first context passed is kept for the life of the singleton; later arguments are ignored.
	 */
	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context);
		}
		return instance;
	}
	
	/**
	 * 加载图片
	 * @param url —— 图片的url地址，作为key使用
	 * @param imageView-显示图片的视图，loadMode为false时不可为null
	 * @param loadMode-加载模式，为true时只从内存中读取图片，false时如果内存中
	 * 不存在图片则从sdcard或网络上加载
	 */
	public void loadImage(String url, ImageView imageView, boolean loadMode) {
		Bitmap bitmap = mMemoryCache.getBitmapFromMemCache(url);
		// Both operands are always evaluated. A memory hit with no listener set is treated like a
		// miss, so with loadMode false the image is loaded again in the background.
		boolean loadedOnUiThread = (bitmap != null) & (mListener != null);
		if (loadedOnUiThread) {
			mListener.onImageloaded(bitmap, imageView);
		} else if (!loadMode){
			mExecutorService.submit(new BitmapLoader(url, imageView));
		}
	}
	
	/**
	 * Runs on a pool thread. Disk is read only when an SD card is present. A downloaded bitmap is
	 * written back only when the card has free space, the bitmap is non-null and the cache is
	 * open.
	 */
	private Bitmap loadBitmap(String url, ImageView imageView) {
		Bitmap b = null;
		if (FileUtil.hasSDCard()) {
			if (sDiskLruCache != null) {
				b = sDiskLruCache.get(url);
			}
		}
		if (b == null) {
			b = downloadBitmp(url, imageView);
			if (FileUtil.hasSDCard() && FileUtil.isSDHasFree() & (b != null) 
					& (sDiskLruCache != null)) {
				sDiskLruCache.put(url, b);
			}
		}
		return b;
	}
	
	/**
	 * Returns null on each failure path, reporting a failure code through the listener on the UI
	 * thread. The view's context must be an Activity or the cast fails. decodeStream can also
	 * yield null for data it cannot decode, and that case reports nothing.
	 */
	private Bitmap downloadBitmp(String url, ImageView imageView) {
		Bitmap bitmap = null;
		Activity activity = (Activity) imageView.getContext();
		if (!HttpUtil.hasInternet(mContext)) {
			activity.runOnUiThread(new InformUiThreadUpdate(OnImageDownloadedListener.NO_NET, imageView));
		} else {
			// The URL is encoded only for the request; the original url remains the cache key.
			String realUrl = HttpUtil.encodeUTF8(url);
			URL imageUrl = null;
			try {
				imageUrl = new URL(realUrl);
			} catch (MalformedURLException e) {
				if (mListener != null) {
					activity.runOnUiThread(new InformUiThreadUpdate(OnImageDownloadedListener.URL_FORMAT_ERROR, imageView));
				}
				return bitmap;
			}
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) imageUrl.openConnection();
			} catch (IOException e) {
				if (mListener != null) {
					activity.runOnUiThread(new InformUiThreadUpdate(OnImageDownloadedListener.CONN_TIME_OUT, imageView));
				}
				return bitmap;
			}
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setInstanceFollowRedirects(true);
			InputStream is = null;
			try {
				is = conn.getInputStream();
			} catch (IOException e) {
				if (mListener != null) {
					activity.runOnUiThread(new InformUiThreadUpdate(OnImageDownloadedListener.READ_TIME_OUT, imageView));
				}
				return bitmap;
			}
			bitmap = BitmapFactory.decodeStream(is);
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	
	/**
	 * The four codes tell onDowndloadFailure which step failed.
	 */
	public interface OnImageDownloadedListener {
		public static final int NO_NET = 0;
		public static final int URL_FORMAT_ERROR = 1;
		public static final int CONN_TIME_OUT = 2;
		public static final int READ_TIME_OUT = 3;
		void onImageloaded(Bitmap bitmap, ImageView imageView);
		void onDowndloadFailure(int operation, ImageView imageView);
	}
	
	public void setOnImageDownloadListener(OnImageDownloadedListener listener) {
		mListener = listener;
	}
	
	class BitmapLoader implements Runnable {
		private ImageView mImageView;
		private String mUrl;
		public BitmapLoader(String url, ImageView imageView) {
			mImageView = imageView;
			mUrl = url;
		}
		
		@Override
		public void run() {
			Bitmap bitmap = loadBitmap(mUrl, mImageView);
			// A null result skips both the memory cache and the success callback.
			if (bitmap != null) {
				mMemoryCache.addBitmapToMemoryCache(mUrl, bitmap);
				Activity activity = (Activity) mImageView.getContext();
				activity.runOnUiThread(new InformUiThreadUpdate(bitmap, mImageView));
			}
		}
	}
	
	class InformUiThreadUpdate implements Runnable {
		private ImageView mImageView;
		private Bitmap mBitmap;
		/**
		 * -1 marks a success notice; any other value is one of the failure codes from
		 * OnImageDownloadedListener.
		 */
		private int mOperation = -1;
		
		public InformUiThreadUpdate(Bitmap bitmap, ImageView imageView) {
			mImageView = imageView;
			mBitmap = bitmap;
		}
		
		public InformUiThreadUpdate(int operation, ImageView imageView) {
			mOperation = operation;
			mImageView = imageView;
		}
		
		@Override
		public void run() {
			// The listener is read when this runs on the UI thread, so a listener set or cleared
			// after posting is the one used.
			if (mListener != null) {
				if (mOperation == -1) {
					mListener.onImageloaded(mBitmap, mImageView);
				} else {
					mListener.onDowndloadFailure(mOperation, mImageView);
				}
			}
		}
	}
}
