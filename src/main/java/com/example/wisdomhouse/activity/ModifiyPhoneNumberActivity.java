/*
 * Shows the change phone number layout and wires only its close icon, which finishes the activity.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.wisdomhouse.R;

/**
 * 修改手机号
 * 
 */
public class ModifiyPhoneNumberActivity extends Activity implements View.OnClickListener{

	private static final String TAG = "ModifiyPhoneNumberActivity";
	private ImageView modifiyphonenumber_iv;//关闭
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifiyphonenumber);
		initView();
	}
	
	public void initView() {
		modifiyphonenumber_iv=(ImageView) findViewById(R.id.modifiyphonenumber_iv);
		modifiyphonenumber_iv.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Tapping the close icon finishes this screen and returns to the previous one.
			case R.id.modifiyphonenumber_iv://关闭
				finish();
			break;

			default:
			break;
		}
	}	
	
	
	
	
	
}
