/*
 * Fetches the property introduction for the user's default community and shows it. onCreate reads
 * the community id from the "login" shared preferences and calls getPropertyIntroduction. On a
 * result of "1", the callback writes the name to one text view and the HTML content to another.
 * Any other result, or a blank body, shows a toast. The back icon finishes the activity.
 * cProgressDialog is shared by the start and stop helpers and shown only while the request is
 * pending.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.PropertyIntroductionInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.example.wisdomhouse.view.MyTextView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class PropertyIntroductionActivity extends Activity implements
		View.OnClickListener {
	private static final String TAG = "PropertyIntroductionActivity";

	private ImageView propertyintroduction_iv;
	private MyTextView propertyintroduction_tv2;
	private MyTextView propertyintroduction_tv3;
	private MyTextView propertyintroduction_tv4;
	private MyTextView propertyintroduction_tv5;

	private String introduction = "        示例品牌，致力于打造全球领先的社区O2O平台，缔造互联网新常态下慧生活生态模式。倡导事业合伙人理念，开启全球物业众筹先河，为众筹人、众筹企业、事业合伙人、房地产开发企业和客户等各方利益共存人，提供全生命周期的增值服务，实现资源共享、价值共生、未来共享。";

	private CustomProgressDialog cProgressDialog; // 定义等待小提示框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_propertyintroduction);
		initView();
		// The "login" preferences must hold defaultcommunityid, because toString is called on the
		// value directly.
		String communityid = StaticStateUtils.sPreferenceUtils.getSharePreference("login").get("defaultcommunityid").toString();
		getPropertyIntroduction(communityid);
	}

	/**
	 * 初始化界面
	 */
	public void initView() {
		propertyintroduction_tv3 = (MyTextView) findViewById(R.id.propertyintroduction_tv3);
		propertyintroduction_tv4 = (MyTextView) findViewById(R.id.propertyintroduction_tv4);
		propertyintroduction_tv5 = (MyTextView) findViewById(R.id.propertyintroduction_tv5);
		propertyintroduction_iv = (ImageView) findViewById(R.id.propertyintroduction_iv);
		propertyintroduction_tv2 = (MyTextView) findViewById(R.id.propertyintroduction_tv2);
		propertyintroduction_iv.setOnClickListener(this);
	}

	/**
	 * 在此添加按钮等监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.propertyintroduction_iv:
			finish();
			break;
		}

	}

	/**
	 * 物业简介
	 * 
	 * @param community
	 */
	public void getPropertyIntroduction(String community) {
		startProgressDialog("刷新中...");
		RequestParams rparams = new RequestParams();
		// Sent to ELIFE_PATH with action "introduces" and the community id; no other parameters
		// are added.
		rparams.put("action", "introduces");
		rparams.put("community", community);
		HttpUtil.get(HttpAddress.ELIFE_PATH, rparams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// Dismissed first so every branch below ends with the dialog gone; the
						// stop calls in the error branches then find the field null and do
						// nothing.
						stopProgressDialog();
						String jsonString = StringUtil.byte2String(responseBody);
						if (!StringUtil.isBlank(jsonString)) {
							PropertyIntroductionInfo info = ParsingJsonUtil.getPropertyIntroductionInfo(jsonString);
							// Only an executeResult of exactly "1" fills the views; a null or
							// other value falls through to the toast with executeMsg.
							if ("1".equals(info.getExecuteResult())) {
								propertyintroduction_tv2.setText(info.getName());
								// The content is parsed as HTML, so markup in it is rendered as
								// formatted text rather than shown literally.
								propertyintroduction_tv3.setText(Html.fromHtml(info.getContent()));
							} else {
								stopProgressDialog();
								ToastManager.getInstance(PropertyIntroductionActivity.this).showToast(
										info.getExecuteMsg(), Toast.LENGTH_LONG);
							}

						} else {
							stopProgressDialog();
							ToastManager.getInstance(PropertyIntroductionActivity.this).showToast(
									"服务器异常，请稍后在试！", Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
						stopProgressDialog();
						// Failures only log the status code, leaving the text views as the layout
						// defined them.
						Log.i(TAG, "onFailure----->" + statusCode);
					}
				});
	}

	/**
	 * 启动等待小提示框
	 * 
	 * @param msg
	 */
	private void startProgressDialog(String msg) {
		// Builds the dialog and sets its text only when none exists; because stopProgressDialog
		// clears the field, a later call gets a new dialog with its own message.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}

	/**
	 * 停止服务器连接动画
	 */
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}
}
