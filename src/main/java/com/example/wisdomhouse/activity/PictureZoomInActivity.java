/*
 * Shows one picture full screen. onCreate reads the path extra and passes it, with the ImageView,
 * to DownLoadImage.DownLoadPic, which loads the picture into that view. The back key closes the
 * activity.
 */
package com.example.wisdomhouse.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.utils.DownLoadImage;

/**
 * 图片放大页面
 */
@SuppressLint("HandlerLeak")
public class PictureZoomInActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "PictureZoomInActivity";
	private LinearLayout picturezoomin_ll;
	private DownLoadImage downLoadImage;// 下载图片
	private ImageView picturezoomin_iv;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_picturezoomin);
		initView();
		// Passed on unchanged; loading and display are left to DownLoadImage.
		String picpath = getIntent().getStringExtra("path");
		getPic(picpath, picturezoomin_iv);

	}

	/**
	 * 初始化界面
	 */
	public void initView() {
		// Created before the first getPic call, which needs it.
		downLoadImage = new DownLoadImage();
		picturezoomin_ll=(LinearLayout) findViewById(R.id.picturezoomin_ll);
		picturezoomin_iv = (ImageView) findViewById(R.id.picturezoomin_iv);

	}

	/**
	 * 在此添加按钮等监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}
	


	/**
	 * 加载图片
	 * 
	 * @param path
	 *            :地址
	 * @param iv
	 *            :image
	 */
	public void getPic(String path, ImageView iv) {
		downLoadImage.DownLoadPic(path, iv);
	}

	// 返回键或Back键时的处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen. The method returns true for every key code, so no key event
		// reaches the default Activity handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		
		return true;
	}
	
	

}
