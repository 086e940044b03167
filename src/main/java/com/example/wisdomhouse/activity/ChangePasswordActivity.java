/*
 * Lets a logged-in user change their password. The close icon finishes the screen, and the confirm
 * button reads the three fields and passes them to ChangePassword. ChangePassword checks the
 * fields in order and stops with a toast at the first one that fails; only when all checks pass
 * does it post the old password, the new password and the stored user id to the server. A progress
 * dialog is shown before the request and dismissed in both callbacks. A reply whose execute result
 * is "1" closes the screen, and any other reply leaves it open with the server's message.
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
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

/**
 * 修改密码
 */

public class ChangePasswordActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "ChangePasswordActivity";
	private ImageView changepassword_iv;//关闭
	private EditText changepassword_et1, changepassword_et2, changepassword_et3;//原密码,新密码,确认密码
	private Button changepassword_btn1;//确定
	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
	 * request starts with a newly built dialog.
	 */
	private CustomProgressDialog cProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepassword);
		initView();
	}

	public void initView() {
		changepassword_iv = (ImageView) findViewById(R.id.changepassword_iv);
		changepassword_et1 = (EditText) findViewById(R.id.changepassword_et1);
		changepassword_et2 = (EditText) findViewById(R.id.changepassword_et2);
		changepassword_et3 = (EditText) findViewById(R.id.changepassword_et3);
		changepassword_btn1 = (Button) findViewById(R.id.changepassword_btn1);

		changepassword_iv.setOnClickListener(this);
		changepassword_btn1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changepassword_iv:
			this.finish();
			break;
		case R.id.changepassword_btn1:
			// All three values are trimmed, so leading or trailing spaces are never part of what
			// is checked or sent.
			String oldpwd = changepassword_et1.getText().toString().trim();
			String newpwd = changepassword_et2.getText().toString().trim();
			String confirmpwd = changepassword_et3.getText().toString().trim();
			ChangePassword(oldpwd, newpwd, confirmpwd);
			break;
		}
	}

	/** 修改密码 */
	public void ChangePassword(String oldpwd, final String newpwd, String confirmpwd) {
		// Checks run in field order (old, new, format, confirm, match), so the user sees only the
		// first problem.
		if (StringUtil.isBlank(oldpwd)) {
			ToastManager.getInstance(this).showToast("原密码不能为空!", Toast.LENGTH_LONG);
			return;
		} else if (StringUtil.isBlank(newpwd)) {
			ToastManager.getInstance(this).showToast("新密码不能为空!", Toast.LENGTH_LONG);
			return;
		} else {
			// Requires six or more ASCII letters or digits and nothing else: "abc12" fails on
			// length, and "abc_123" fails on the underscore. Lower-casing before matching cannot
			// change the result, because the character class accepts both cases.
			String pwdRegex = "[a-zA-Z0-9]{6,}";
			Pattern pattern = Pattern.compile(pwdRegex);
			Matcher matcher = pattern.matcher(newpwd.toLowerCase());
			if (!matcher.matches()) {
				ToastManager.getInstance(this).showToast("新密码格式为6位以上数字或字母!", Toast.LENGTH_LONG);
				return;
			}
		}
		if (StringUtil.isBlank(confirmpwd)) {
			ToastManager.getInstance(this).showToast("确认密码不能为空!", Toast.LENGTH_LONG);
			return;
		} else if (!newpwd.equals(confirmpwd)) {
			ToastManager.getInstance(this).showToast("两次输入的密码不一致！", Toast.LENGTH_LONG);
			return;
		}
		startProgressDialog("修改中...");
		RequestParams params = new RequestParams();
		params.put("action", "changepwd");
		// UserID is read from the "id" entry of the "login" preference map, which must already
		// hold the logged-in user.
		params.put("UserID", StaticStateUtils.sPreferenceUtils.getSharePreference("login").get("id").toString());
		params.put("oldpwd", oldpwd);
		params.put("newpwd", newpwd);
		// The post is asynchronous. ChangePassword returns at once, and the outcome arrives later
		// in onSuccess or onFailure.
		HttpUtil.post(HttpAddress.CHANGEPWD_PATH, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The dialog is dismissed before the body is inspected, so every branch below,
				// including a blank body, ends with no dialog on screen.
				stopProgressDialog();
				String jsonString = StringUtil.byte2String(responseBody);
				if (!StringUtil.isBlank(jsonString)) {
					CommonInfo commonInfo = ParsingJsonUtil.getCommonInfo(jsonString);
					// Only the exact string "1" counts as success; in every other case the
					// server's own message is shown.
					if ("1".equals(commonInfo.getExecuteResult())) {
						ToastManager.getInstance(ChangePasswordActivity.this).showToast("修改密码成功!", Toast.LENGTH_LONG);
						finish();
					} else {
						ToastManager.getInstance(ChangePasswordActivity.this).showToast(commonInfo.getExecuteMsg(), Toast.LENGTH_LONG);
					}
				} else {
					// A blank body gets the same server-error toast as a network failure.
					ToastManager.getInstance(ChangePasswordActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				stopProgressDialog();
				// Only the status code is logged; the error and the body are not.
				Log.i(TAG, "onFailure----->" + statusCode);
				ToastManager.getInstance(ChangePasswordActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
			}
		});
	}

	/**
	 * The message is applied only when a new dialog is built. If a dialog already exists, show()
	 * reuses it with its earlier text.
	 */
	private void startProgressDialog(String msg) {
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}

	/**
	 * Clearing the field forces the next startProgressDialog to build a new dialog with its own
	 * message.
	 */
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}
}
