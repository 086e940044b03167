/*
 * Blurs a bitmap with a box average, first along the rows and then along the columns of one int
 * pixel array. The result is written into sentBitmap itself when canReuseInBitmap is true,
 * otherwise into a mutable copy.
 */
package com.example.wisdomhouse.view;

import android.graphics.Bitmap;

/**
 * 图片模糊(横向、纵向各做一次半径为radius的均值模糊)
 */
public class FastBlur {

	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(sentBitmap.getConfig(), true);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		// Rows: n=w pixels one apart, and h lines whose starts are w apart.
		blurLines(pix, w, 1, h, w, radius);// 每一行
		// Columns: n=h pixels w apart, and w lines whose starts are 1 apart.
		blurLines(pix, h, w, w, 1, radius);// 每一列
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	// count条线，每条n个像素(间隔step)，线的起点间隔lineStep
	private static void blurLines(int[] pix, int n, int step, int count, int lineStep, int r) {
		int[] line = new int[n];
		for (int l = 0; l < count; l++) {
			int base = l * lineStep;
			for (int i = 0; i < n; i++) {
				// The line is copied first so each average reads the original values, not ones
				// this pass has already written.
				line[i] = pix[base + i * step];
			}
			for (int i = 0; i < n; i++) {
				int a = 0, red = 0, green = 0, blue = 0, c = 0;
				// The window is clipped at the ends and c counts only real pixels. With r=2, pixel
				// 0 averages 3 pixels.
				for (int k = Math.max(0, i - r); k <= Math.min(n - 1, i + r); k++) {
					a += line[k] >>> 24;
					red += (line[k] >> 16) & 0xff;
					green += (line[k] >> 8) & 0xff;
					blue += line[k] & 0xff;
					c++;
				}
				// Each channel, alpha included, is averaged on its own and packed back.
				pix[base + i * step] = (a / c) << 24 | (red / c) << 16 | (green / c) << 8 | blue / c;
			}
		}
	}
}
