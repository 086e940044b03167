/*
 * Shows a fixed about page: onCreate inflates the layout, binds the views through initView and
 * fills three text views with constant text, and a tap on the image view finishes the activity.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.view.MyTextView;

/**
 * 关于页面
 */
public class AboutLifeWisdom extends Activity implements View.OnClickListener {
	private static final String TAG = "aboutlifewisdomActivity";
	private ImageView aboutlifewisdom_iv;
	private MyTextView aboutlifewisdom_tv3, aboutlifewisdom_tv4, aboutlifewisdom_tv5;
	private String introduction = "        晨光优居，致力于打造全球领先的社区O2O平台，缔造互联网新常态下慧生活生态模式。" +
			"倡导事业合伙人理念，开启全球物业众筹先河，为众筹人、众筹企业、事业合伙人、房地产开发企业和客户等各方利益共存人，" +
			"提供全生命周期的增值服务，实现资源共享、价值共生、未来共享。";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutlifewisdom);
		// initView must run before the setText calls below, since the text view fields stay null
		// until it looks them up.
		initView();
		aboutlifewisdom_tv3.setText(introduction);
		aboutlifewisdom_tv4.setText("共享、共生、共孴");
		aboutlifewisdom_tv5.setText("筹资、筹智、筹天下");
	}

	public void initView() {
		aboutlifewisdom_tv3 = (MyTextView) findViewById(R.id.aboutlifewisdom_tv3);
		aboutlifewisdom_tv4 = (MyTextView) findViewById(R.id.aboutlifewisdom_tv4);
		aboutlifewisdom_tv5 = (MyTextView) findViewById(R.id.aboutlifewisdom_tv5);
		aboutlifewisdom_iv = (ImageView) findViewById(R.id.aboutlifewisdom_iv);
		// The activity itself is the listener, so onClick receives taps on this image and closes
		// the page.
		aboutlifewisdom_iv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aboutlifewisdom_iv:
			finish();
			break;
		default:
			break;
		}
	}
}
