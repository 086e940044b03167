/*
 * Finishes sign-up by logging the new user in with the phone and password passed from
 * RegisteredActivity. The back arrow, the first button and the hardware back key all post a
 * "login" request and then open MainFragment. The second button posts the same request but opens
 * MyHouseActivity instead. When the server returns an executeResult of "1", both paths store
 * phone, id, token, username, head picture URL and default community id under the "login"
 * preference key, switch screens and finish this activity. A lazily created progress dialog covers
 * each request.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.LoginInfo;
import com.example.wisdomhouse.fragment.MainFragment;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class RegisteredCompleteActivity extends Activity implements
		View.OnClickListener {
	private static final String TAG = "RegisteredCompleteActivity";
	private ImageView registeredcomplete_iv;
	private Button registeredcomplete_btn1, registeredcomplete_btn2;
	/**
	 * Filled from intent extras in onCreate; getStringExtra yields null when an extra is absent.
	 */
	private String phone, pwd;
	private CustomProgressDialog cProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registeredcomplete);
		initView();
		// Extras are read after initView, but clicks can only arrive once onCreate returns, so the
		// fields are set before any login is posted.
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		pwd = intent.getStringExtra("pwd");
	}

	public void initView() {
		registeredcomplete_iv = (ImageView) findViewById(R.id.registeredcomplete_iv);
		registeredcomplete_btn1 = (Button) findViewById(R.id.registeredcomplete_btn1);
		registeredcomplete_btn2 = (Button) findViewById(R.id.registeredcomplete_btn2);

		registeredcomplete_iv.setOnClickListener(this);
		registeredcomplete_btn1.setOnClickListener(this);
		registeredcomplete_btn2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back arrow does not simply close the screen; it logs in exactly like the first
		// button.
		case R.id.registeredcomplete_iv:
			ToLogin(phone, pwd);
			break;
		case R.id.registeredcomplete_btn1:
			ToLogin(phone, pwd);
			break;
		case R.id.registeredcomplete_btn2:
			ToLoginAndAddHouse(phone, pwd);
			break;
		}
	}

	/** 登录 */
	public void ToLogin(String phone, String pwd) {
		// The dialog is dismissed at the top of onSuccess and in onFailure, so every response path
		// clears it.
		startProgressDialog("登录中...");
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "login");
		params.put("phone", phone);
		params.put("pwd", pwd);
		httpUtil.post(HttpAddress.LOGIN_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						stopProgressDialog();
						String jsonString = StringUtil
								.byte2String(responseBody);
						if (!StringUtil.isBlank(jsonString)) {
							LoginInfo loginInfo = ParsingJsonUtil
									.getLoginInfo(jsonString);
							if ("1".equals(loginInfo.getExecuteResult())) {
								// The phone comes from this activity's field; every other stored
								// value comes from the server's LoginInfo.
								Map<String, Object> login_map = new HashMap<String, Object>();
								login_map.put("phone", phone);
								login_map.put("id", loginInfo.getId());
								login_map.put("token", loginInfo.getToken());
								login_map.put("username", loginInfo.getUsername());
								login_map.put("headpic", loginInfo.getImgUrl());
								login_map.put("defaultcommunityid", loginInfo.getDefaultcommunityid());
								StaticStateUtils.sPreferenceUtils
										.saveSharePreference("login", login_map);
								Intent intent = new Intent(
										RegisteredCompleteActivity.this,
										MainFragment.class);
								// With finish() below, this screen leaves the back stack;
								// RegisteredActivity already finished itself before launching it.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
								ToastManager.getInstance(RegisteredCompleteActivity.this).showToast("登录成功！",
										Toast.LENGTH_LONG);
								// The field is already null from the top of onSuccess, so this
								// call does nothing.
								stopProgressDialog();
							} else {
								stopProgressDialog();
								ToastManager.getInstance(RegisteredCompleteActivity.this).showToast(loginInfo.getExecuteMsg(),
										Toast.LENGTH_LONG);
							}
						} else {
							stopProgressDialog();
							ToastManager.getInstance(RegisteredCompleteActivity.this).showToast("服务器异常，请稍后在试！",
									Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + statusCode);
						ToastManager.getInstance(RegisteredCompleteActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
					}
				});
	}
	
	/** 登录(添加房屋) */
	public void ToLoginAndAddHouse(String phone, String pwd) {
		// Posts the same request and saves the same session as ToLogin; only the target screen
		// differs, and the success toast appears before the save rather than after the launch.
		startProgressDialog("登录中...");
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "login");
		params.put("phone", phone);
		params.put("pwd", pwd);
		httpUtil.post(HttpAddress.LOGIN_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						stopProgressDialog();
						String jsonString = StringUtil
								.byte2String(responseBody);
						if (!StringUtil.isBlank(jsonString)) {
							LoginInfo loginInfo = ParsingJsonUtil
									.getLoginInfo(jsonString);
							if ("1".equals(loginInfo.getExecuteResult())) {
								stopProgressDialog();
								ToastManager.getInstance(RegisteredCompleteActivity.this).showToast("登录成功！",
										Toast.LENGTH_LONG);
								Map<String, Object> login_map = new HashMap<String, Object>();
								login_map.put("phone", phone);
								login_map.put("id", loginInfo.getId());
								login_map.put("token", loginInfo.getToken());
								login_map.put("username", loginInfo.getUsername());
								login_map.put("headpic", loginInfo.getImgUrl());
								login_map.put("defaultcommunityid", loginInfo.getDefaultcommunityid());//社区ID
								StaticStateUtils.sPreferenceUtils
										.saveSharePreference("login", login_map);
								Intent intent = new Intent(RegisteredCompleteActivity.this,
										MyHouseActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							} else {
								stopProgressDialog();
								ToastManager.getInstance(RegisteredCompleteActivity.this).showToast(loginInfo.getExecuteMsg(),
										Toast.LENGTH_LONG);
							}
						} else {
							stopProgressDialog();
							ToastManager.getInstance(RegisteredCompleteActivity.this).showToast("服务器异常，请稍后在试！",
									Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->"
								+ statusCode);
						ToastManager.getInstance(RegisteredCompleteActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
					}
				});
	}
	
	
	private void startProgressDialog(String msg) {
		// The message is applied only when the dialog is created; a dialog that is already held is
		// shown again with its old text.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}

	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBackDown;
		// The back key logs in instead of leaving, and returning true consumes the event so the
		// default back handling does not finish the activity; other keys get the superclass
		// behaviour.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ToLogin(phone, pwd);
			isBackDown = true;
			break;
		default:
			isBackDown = super.onKeyDown(keyCode, event);
			break;
		}

		return isBackDown;
	}
}
