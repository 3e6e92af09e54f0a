/*
 * Image helpers. setNormalBitmap asks ImageLoader to load a URL into an ImageView, using one
 * shared listener that shows the result in the view the loader reports back. toRoundBitmap cuts
 * the center square of a bitmap into a new circular ARGB bitmap.
 */
package com.prinonia.ddzftenant.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.widget.ImageView;

import com.prinonia.ddzftenant.utils.imageloader.ImageLoader;

public class BitmapToolUtils {
	
	/**
	 * 图片加载完成后显示到它的 ImageView；加载失败时保留原来的图片
	 */
	private static final ImageLoader.OnImageDownloadedListener SHOW_LISTENER = new ImageLoader.OnImageDownloadedListener() {
		@Override
		public void onImageloaded(Bitmap bitmap, ImageView imageView) {
			// The loader hands the view back, so one listener serves every request; a null bitmap
			// leaves the view unchanged.
			if (imageView != null && bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
		
		@Override
		public void onDowndloadFailure(int operation, ImageView imageView) {
		}
	};
	
	/**
	 * 通过 ImageLoader 加载网络图片并显示到 imageView（内存、磁盘缓存，然后网络）。
	 * The view's context must be an Activity: ImageLoader posts the result through it.
	 */
	public static void setNormalBitmap(String url, ImageView imageView) {
		// The loader is fetched with the application context, and the shared listener is set on it
		// before each load.
		ImageLoader imageLoader = ImageLoader.getInstance(imageView.getContext().getApplicationContext());
		imageLoader.setOnImageDownloadListener(SHOW_LISTENER);
		imageLoader.loadImage(url, imageView, false);
	}
	
	/**
	 * 转换成圆形图片：取中间的正方形，画成圆
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Example: 300x200 gives side 200, left 50 and top 0, so source (50,0,250,200) maps to a
		// 200x200 output.
		int side = Math.min(width, height);
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect src = new Rect(left, top, left + side, top + side);
		Rect dst = new Rect(0, 0, side, side);
		// Clears to transparent; ARGB_8888 keeps the corners outside the circle transparent.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
		// SRC_IN keeps bitmap pixels only where the circle was painted, trimming the square to a
		// disc. The input bitmap is not changed.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}
}
