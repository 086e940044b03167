/*
 * Second step of resetting a forgotten password. The phone number arrives as the "phone" extra of
 * the starting intent, and the user types a new password twice. ResetPassword validates the two
 * fields and stops with a toast at the first failure, then posts the phone number and password to
 * the server. On an execute result of "1" it toasts that the user should log in again and closes
 * the screen; otherwise the screen stays open with the server's message.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

/**
 * 忘记密码(重置密码)
 */

public class ForgotPasswordActivity2 extends Activity implements View.OnClickListener {
	private static final String TAG = "ForgotPasswordActivity2";
	private ImageView forgotpasswordtwo_iv;//关闭
	private EditText forgotpasswordtwo_et1, forgotpasswordtwo_et2;//新密码,确认密码
	private Button forgotpasswordtwo_btn1;//确定
	/**
	 * Read once in onCreate and sent unchanged as the request's phone value.
	 */
	private String phone;
	private CustomProgressDialog cProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgotpasswordtwo);
		// getStringExtra returns null if the starting intent did not carry "phone".
		phone = getIntent().getStringExtra("phone");
		initView();
	}

	public void initView() {
		forgotpasswordtwo_iv = (ImageView) findViewById(R.id.forgotpasswordtwo_iv);
		forgotpasswordtwo_et1 = (EditText) findViewById(R.id.forgotpasswordtwo_et1);
		forgotpasswordtwo_et2 = (EditText) findViewById(R.id.forgotpasswordtwo_et2);
		forgotpasswordtwo_btn1 = (Button) findViewById(R.id.forgotpasswordtwo_btn1);

		forgotpasswordtwo_iv.setOnClickListener(this);
		forgotpasswordtwo_btn1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgotpasswordtwo_iv:
			this.finish();
			break;
		case R.id.forgotpasswordtwo_btn1:
			// Both values are trimmed before validation and before sending.
			String pwd = forgotpasswordtwo_et1.getText().toString().trim();
			String confirmpwd = forgotpasswordtwo_et2.getText().toString().trim();
			ResetPassword(phone, pwd, confirmpwd);
			break;
		}
	}

	/** 重置密码 */
	public void ResetPassword(String phone, String pwd, String confirmpwd) {
		if (StringUtil.isBlank(pwd)) {
			ToastManager.getInstance(this).showToast("密码不能为空!", Toast.LENGTH_LONG);
			return;
		} else {
			// Six or more ASCII letters or digits only: "12345" is too short, and "pass word1"
			// fails on the inner space. The lower-casing cannot change the result, because both
			// cases are allowed.
			String pwdRegex = "[a-zA-Z0-9]{6,}";
			Pattern pattern = Pattern.compile(pwdRegex);
			Matcher matcher = pattern.matcher(pwd.toLowerCase());
			if (!matcher.matches()) {
				ToastManager.getInstance(this).showToast("新密码格式为6位以上数字或字母!", Toast.LENGTH_LONG);
				return;
			}
		}
		if (StringUtil.isBlank(confirmpwd)) {
			ToastManager.getInstance(this).showToast("确认密码不能为空!", Toast.LENGTH_LONG);
			return;
		} else if (!pwd.equals(confirmpwd)) {
			ToastManager.getInstance(this).showToast("两次输入的密码不一致！", Toast.LENGTH_LONG);
			return;
		}
		startProgressDialog("提交中...");
		RequestParams params = new RequestParams();
		params.put("action", "resetpwd");
		params.put("phone", phone);
		params.put("pwd", pwd);
		// Asynchronous. ResetPassword returns immediately, and the result is handled in the
		// callbacks below.
		HttpUtil.post(HttpAddress.RESETPWD_PATH, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Dismissed first, so no branch leaves the dialog showing.
				stopProgressDialog();
				String jsonString = StringUtil.byte2String(responseBody);
				if (!StringUtil.isBlank(jsonString)) {
					CommonInfo commonInfo = ParsingJsonUtil.getCommonInfo(jsonString);
					// Only the exact string "1" counts as success.
					if ("1".equals(commonInfo.getExecuteResult())) {
						ToastManager.getInstance(ForgotPasswordActivity2.this).showToast("重置密码成功，请重新登录!", Toast.LENGTH_LONG);
						finish();
					} else {
						ToastManager.getInstance(ForgotPasswordActivity2.this).showToast(commonInfo.getExecuteMsg(), Toast.LENGTH_LONG);
					}
				} else {
					// A blank body gets the same server-error toast as a failed request.
					ToastManager.getInstance(ForgotPasswordActivity2.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				stopProgressDialog();
				Log.i(TAG, "onFailure----->" + statusCode);
				ToastManager.getInstance(ForgotPasswordActivity2.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
			}
		});
	}

	/**
	 * The message is set only when a new dialog is built; an existing dialog keeps its text.
	 */
	private void startProgressDialog(String msg) {
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}

	/**
	 * Clearing the field makes the next request build a fresh dialog.
	 */
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}
}
