/*
 * Loads, shrinks, compresses and encodes bitmaps for display and upload. revitionImageSize reads
 * the file's size first, then decodes it with a power-of-two sample size. scaleDownImage rescales
 * so the long edge is at most 800. compressImage lowers JPEG quality step by step until the bytes
 * fit, and Bitmap2Bytes encodes at full quality. The methods share no state.
 */
package com.example.wisdomhouse.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BitmapUtil {
	private static final String TAG = "BitmapUtil";

	/**
	 * 读取本地资源图片
	 */
	public Bitmap readBitMap(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * 按路径读取图片，长宽都缩到1000以内(2的倍数采样)
	 */
	public static Bitmap revitionImageSize(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth and
		// outHeight.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int i = 0;
		// Example: for 3000x2000, i=1 gives 1500 (still over), so i becomes 2 with 750x500 and the
		// sample size is 4.
		while ((options.outWidth >> i) > 1000 || (options.outHeight >> i) > 1000) {
			i++;
		}
		options.inSampleSize = 1 << i;
		// This must be reset, or the second decode would again return no bitmap.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 按比例缩小，长边不超过800
	 */
	public Bitmap scaleDownImage(Bitmap image) {
		int max = Math.max(image.getWidth(), image.getHeight());
		if (max <= 800) {
			return image;
		}
		// Example: 1600x1200 gives scale 0.5 and 800x600; an image already within 800 comes back
		// as the same instance.
		float scale = 800f / max;
		return Bitmap.createScaledBitmap(image, (int) (image.getWidth() * scale), (int) (image.getHeight() * scale), true);
	}

	/**
	 * 质量压缩，JPEG不超过100KB
	 */
	public Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// The KB test uses integer division, so up to 103423 bytes pass. Quality never goes below
		// 10, even if the result is still larger.
		while (baos.toByteArray().length / 1024 > 100 && quality > 10) {
			// compress appends to the stream, so the previous attempt's bytes are dropped first.
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
	}

	/**
	 * Bitmap转JPEG字节(上传用)
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}
}
