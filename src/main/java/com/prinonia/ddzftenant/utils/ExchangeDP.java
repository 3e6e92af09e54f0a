/*
 * Converts a length in dp to whole pixels using the display density, rounding to the nearest
 * pixel.
 */
package com.prinonia.ddzftenant.utils;

import android.content.Context;

/**
 * dp 转 px
 */
public class ExchangeDP {
	public static int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
}
