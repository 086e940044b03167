/*
 * Shows the signed-parcel detail layout, whose only wired control is a back icon that finishes the
 * activity.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.wisdomhouse.R;

public class ExpressCollectionDetailsSignActivity extends Activity implements View.OnClickListener {
	
	private static final String TAG = "ExpressCollectionDetailsSignActivity";
	
	private ImageView expresscollectiondetailssign_iv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expresscollectiondetailssign); //设置填充布局
		
		initView(); //控件初始化
	}
	
	/**
     * 获取控件对象，初始化控件
     */
    public void initView(){
    	// The layout must contain this id, or the lookup returns null and setting the listener on
    	// the next line fails.
    	expresscollectiondetailssign_iv = (ImageView) findViewById(R.id.expresscollectiondetailssign_iv);
    	//给控件设置监听
    	expresscollectiondetailssign_iv.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.expresscollectiondetailssign_iv: //点击左上角的返回图标
			this.finish(); //退出本Activity
			break;
		}
	}
	
}
