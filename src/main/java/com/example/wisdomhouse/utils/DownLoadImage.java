/*
 * Shows network images in ImageViews through the application's shared Universal-Image-Loader
 * instance, with one set of display options built per object.
 */
package com.example.wisdomhouse.utils;

import android.widget.ImageView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.application.WisdomHouseApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 网络图片加载(Universal-Image-Loader，内存和磁盘缓存)
 */
public class DownLoadImage {
	private static final String TAG = "DownLoadImage";
	private DisplayImageOptions options;

	public DownLoadImage() {
		// Separate drawables cover loading, an empty URI and a failed load; results are cached in
		// memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.empty)
				.showImageOnFail(R.drawable.error)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
	}

	/**
	 * url为完整地址(http://...)
	 */
	public void DownLoadPic(String url, ImageView imageView) {
		WisdomHouseApplication.imageLoader.displayImage(url, imageView, options);
	}
}
