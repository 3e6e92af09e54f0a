/*
 * Converts between Bitmap, Drawable, PNG bytes and a decoded stream. Callers reach it through one
 * lazily created shared instance, which keeps no state of its own.
 */
package com.prinonia.ddzftenant.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Bitmap、Drawable、byte[]、InputStream 之间的转换
 */
public class FormatTools {
	private static FormatTools instance = null;
	
	public static synchronized FormatTools getInstance() {
		if (instance == null) {
			instance = new FormatTools();
		}
		return instance;
	}
	
	/**
	 * Bitmap 转 byte[]（PNG）
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect here.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	
	@SuppressWarnings("deprecation")
	public Drawable bitmap2Drawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}
	
	/**
	 * Drawable 转 Bitmap，按其固有大小画出来（没有固有大小的按 1 像素）
	 */
	public Bitmap drawable2Bitmap(Drawable drawable) {
		// A drawable with no intrinsic size, such as a plain color, reports -1. Clamping that to 1
		// keeps createBitmap from throwing and gives a 1x1 bitmap.
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		// Only opaque drawables get RGB_565, which uses 2 bytes a pixel and has no alpha. Anything
		// translucent keeps its alpha in ARGB_8888.
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);
		Canvas canvas = new Canvas(bitmap);
		// A drawable paints only inside its bounds, so they must cover the whole bitmap before
		// drawing.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
	
	/**
	 * 不是图片时返回 null
	 */
	public Bitmap InputStream2Bitmap(InputStream is) {
		return BitmapFactory.decodeStream(is);
	}
}
