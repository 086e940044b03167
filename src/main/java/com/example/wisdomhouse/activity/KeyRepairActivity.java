/*
 * A choice screen for repairs. The first button opens HomeRepairActivity, the second opens
 * CommunityRepairActivity, and the back image finishes the activity. Both launches use CLEAR_TOP,
 * so an instance already in the task is brought forward with the activities above it cleared. This
 * screen is not finished when it launches either one.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.example.wisdomhouse.R;

/**
 * 报修选择界面（居家报修 / 社区报修）
 * 
 */
public class KeyRepairActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "KeyRepairActivity";
	private ImageView keyrepair_iv;
	private Button keyrepair_btn1, keyrepair_btn2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keyrepair);

		initView();
	}

	public void initView() {
		keyrepair_iv = (ImageView) findViewById(R.id.keyrepair_iv);
		keyrepair_btn1 = (Button) findViewById(R.id.keyrepair_btn1);
		keyrepair_btn2 = (Button) findViewById(R.id.keyrepair_btn2);

		keyrepair_iv.setOnClickListener(this);
		keyrepair_btn1.setOnClickListener(this);
		keyrepair_btn2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The intent variable is shared by both launch cases, and each case assigns it before use.
		Intent intent;
		switch (v.getId()) {
		case R.id.keyrepair_iv:
			finish();
			break;
		case R.id.keyrepair_btn1:
			intent = new Intent(this, HomeRepairActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.keyrepair_btn2:
			intent = new Intent(this, CommunityRepairActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
	}
}
