/*
 * Drives phone-number sign-up in three server round trips. A click on the send button validates
 * the phone and posts a "checkphone" request, and a success result from that request chains into a
 * "getcode" request. The register button validates all four fields before posting "adduser". Every
 * response handler treats an executeResult of "1" as success and otherwise toasts the server's
 * executeMsg. A 60-second TimeCount locks the send button once a code is sent, and a lazily built
 * progress dialog covers the code and register requests. After registration succeeds, the phone
 * and password are handed to RegisteredCompleteActivity.
 */
package com.example.wisdomhouse.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.example.wisdomhouse.utils.CheckUtil;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

/**
 * 注册
 */

public class RegisteredActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "RegisteredActivity";
	private ImageView registered_iv;
	private EditText registered_et1, registered_et2, registered_et3,
			registered_et4;
	private Button registered_btn, registered_btn1;
	/**
	 * Created by startProgressDialog and set back to null by stopProgressDialog, so each show
	 * after a dismiss builds a fresh dialog carrying the new message.
	 */
	private CustomProgressDialog cProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registered);
		initView();
		
		// The timer must exist before any click can reach sendCode, because the code-sent path
		// calls timeCount.start() and onDestroy calls cancel() without checking for null.
		timeCount = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		
	}

	public void initView() {
		registered_iv = (ImageView) findViewById(R.id.registered_iv);
		registered_et1 = (EditText) findViewById(R.id.registered_et1);
		registered_btn = (Button) findViewById(R.id.registered_btn);
		registered_et2 = (EditText) findViewById(R.id.registered_et2);
		registered_et3 = (EditText) findViewById(R.id.registered_et3);
		registered_et4 = (EditText) findViewById(R.id.registered_et4);
		registered_btn1 = (Button) findViewById(R.id.registered_btn1);

		registered_iv.setOnClickListener(this);
		registered_btn.setOnClickListener(this);
		registered_btn1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Three views share this listener; clicks from any other id fall through the switch and
		// are ignored.
		switch (v.getId()) {
		case R.id.registered_iv:
			this.finish();
			break;
		case R.id.registered_btn:
			// Only the phone is read here; the code and password fields are used only by the
			// register button.
			String phone = registered_et1.getText().toString().trim();
			PhoneUserExist(phone);
			break;
		case R.id.registered_btn1:
			String phone1 = registered_et1.getText().toString().trim();
			String code = registered_et2.getText().toString().trim();
			String pwd = registered_et3.getText().toString().trim();
			String confirmpwd = registered_et4.getText().toString().trim();
			ToRegistered(phone1, code, pwd, confirmpwd);
			break;
		}
	}

	/** 判断手机号是否被注册 */
	public void PhoneUserExist(String phone) {
		// A blank or malformed number is rejected locally with a toast, so no request is posted
		// for it; CheckUtil.isMobileNO decides the format.
		if (StringUtil.isBlank(phone)) {
			ToastManager.getInstance(this).showToast("手机号不能为空!", Toast.LENGTH_LONG);
			return;
		} else if (!CheckUtil.isMobileNO(phone)) {
			ToastManager.getInstance(this).showToast("手机号格式不正确!", Toast.LENGTH_LONG);
			return;
		}
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "checkphone");
		params.put("phone", phone);
		// No progress dialog is shown for this check; the one in sendCode appears only after the
		// check returns "1".
		httpUtil.post(HttpAddress.PHONEUSER_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// An empty body is reported below as a server error rather than being
						// parsed.
						String jsonString = StringUtil
								.byte2String(responseBody);
						if (!StringUtil.isBlank(jsonString)) {
							CommonInfo commonInfo = ParsingJsonUtil
									.getCommonInfo(jsonString);
							// "1" is the only value that proceeds to sendCode; any other result
							// shows the server's executeMsg and no code is requested.
							if ("1".equals(commonInfo.getExecuteResult())) {
								sendCode(phone);
							} else {
								ToastManager.getInstance(RegisteredActivity.this).showToast(commonInfo.getExecuteMsg(),
										Toast.LENGTH_LONG);
							}
						} else {
							ToastManager.getInstance(RegisteredActivity.this).showToast("服务器异常，请稍后在试！",
									Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Log.i(TAG, "onFailure----->" + statusCode);
						ToastManager.getInstance(RegisteredActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
					}
				});
	}

	/** 发送短信 */
	public void sendCode(String phone) {
		// The same checks as PhoneUserExist also guard direct calls to this public method.
		if (StringUtil.isBlank(phone)) {
			ToastManager.getInstance(this).showToast("手机号不能为空!", Toast.LENGTH_LONG);
			return;
		} else if (!CheckUtil.isMobileNO(phone)) {
			ToastManager.getInstance(this).showToast("手机号格式不正确!", Toast.LENGTH_LONG);
			return;
		}
		startProgressDialog("发送中...");
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "getcode");
		params.put("phone", phone);
		httpUtil.post(HttpAddress.PHONECODE_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Dismissing at the top covers every branch; the later stopProgressDialog
						// calls find the field null and do nothing.
						stopProgressDialog();
						String jsonString = StringUtil
								.byte2String(responseBody);
						if (!StringUtil.isBlank(jsonString)) {
							CommonInfo commonInfo = ParsingJsonUtil
									.getCommonInfo(jsonString);
							if ("1".equals(commonInfo.getExecuteResult())) {
								stopProgressDialog();
								// Starting the countdown makes onTick disable the send button, so
								// no second code can be requested until the 60 seconds run out.
								timeCount.start();
								ToastManager.getInstance(RegisteredActivity.this).showToast("验证码发送成功，请查收！",
										Toast.LENGTH_LONG);
							} else {
								stopProgressDialog();
								ToastManager.getInstance(RegisteredActivity.this).showToast(commonInfo.getExecuteMsg(),
										Toast.LENGTH_LONG);
							}
						} else {
							stopProgressDialog();
							ToastManager.getInstance(RegisteredActivity.this).showToast( "服务器异常，请稍后在试！",
									Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + statusCode);
						ToastManager.getInstance(RegisteredActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
					}
				});
	}

	/** 注册 */
	public void ToRegistered(String phone, String code, String pwd,
			String confirmpwd) {
		// Checks run in a fixed order and stop at the first failure, so one click shows at most
		// one toast: blank phone, phone format, blank code, blank password, password format, blank
		// confirmation, mismatch, confirmation format.
		if (StringUtil.isBlank(phone)) {
			ToastManager.getInstance(this).showToast("手机号不能为空!", Toast.LENGTH_LONG);
			return;
		} else if (!CheckUtil.isMobileNO(phone)) {
			ToastManager.getInstance(this).showToast("手机号格式不正确!", Toast.LENGTH_LONG);
			return;
		} else if (StringUtil.isBlank(code)) {
			ToastManager.getInstance(this).showToast("验证码不能为空!", Toast.LENGTH_LONG);
			return;
		} else if (StringUtil.isBlank(pwd)) {
			ToastManager.getInstance(this).showToast("密码不能为空!", Toast.LENGTH_LONG);
			return;
		}else{
			// Accepts six or more ASCII letters or digits and nothing else: "abc123" passes, while
			// "abc12" (five characters) and "abc_123" (underscore) fail.
			String pwdRegex = "[a-zA-Z0-9]{6,}";
	        Pattern pattern = null;
	        Matcher matcher = null;
	        pattern = Pattern .compile(pwdRegex);
	        matcher = pattern.matcher(pwd.toLowerCase());
	        if (!matcher.matches()) {
            	ToastManager.getInstance(RegisteredActivity.this).showToast("新密码格式为6位以上数字或字母!",
            			Toast.LENGTH_LONG);
				return;
			}
		}if(StringUtil.isBlank(confirmpwd)) {
			ToastManager.getInstance(this).showToast("确认密码不能为空!", Toast.LENGTH_LONG);
			return;
		}
		else {
            String pwdRegex = "[a-zA-Z0-9]{6,}";
            Pattern pattern = null;
            Matcher matcher = null;
            pattern = Pattern.compile(pwdRegex);
            matcher = pattern.matcher(confirmpwd.toLowerCase());
            // Equality is tested before the confirmation's format, so a confirmation that differs
            // is reported as a mismatch rather than as a format error.
            if (!pwd.equals(confirmpwd)) {
                ToastManager.getInstance(RegisteredActivity.this).showToast(
                        "两次输入的密码不一致！", Toast.LENGTH_LONG);
                return;
            } else if (!matcher.matches()) {
                ToastManager.getInstance(RegisteredActivity.this)
                        .showToast("新密码格式为6位以上数字或字母!",
                                Toast.LENGTH_LONG);
                return;
            }
		}
		// The verification code is only checked for blankness locally; it is posted together with
		// phone and pwd.
		startProgressDialog("注册中...");
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "adduser");
		params.put("phone", phone);
		params.put("pwd", pwd);
		params.put("code", code);
		httpUtil.post(HttpAddress.REGISTERED_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						stopProgressDialog();
						String jsonString = StringUtil
								.byte2String(responseBody);
						if (!StringUtil.isBlank(jsonString)) {
							CommonInfo commonInfo = ParsingJsonUtil
									.getCommonInfo(jsonString);
							if ("1".equals(commonInfo.getExecuteResult())) {
								// phone and pwd travel as extras because
								// RegisteredCompleteActivity logs in with them without asking the
								// user again.
								Intent intent = new Intent(
										RegisteredActivity.this,
										RegisteredCompleteActivity.class);
								intent.putExtra("phone", phone);
								intent.putExtra("pwd", pwd);
								// finish() below removes this form from the back stack, so
								// returning from the next screen does not land on it.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							} else {
								stopProgressDialog();
								ToastManager.getInstance(RegisteredActivity.this).showToast(commonInfo.getExecuteMsg(),
										Toast.LENGTH_LONG);
							}
						} else {
							stopProgressDialog();
							ToastManager.getInstance(RegisteredActivity.this).showToast("服务器异常，请稍后在试！",
									Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + statusCode);
						ToastManager.getInstance(RegisteredActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
					}
				});
	}

	/** 验证码计时器 */
	@SuppressLint("NewApi")
	class TimeCount extends CountDownTimer {
		/**
		 * Built in onCreate with 60000 ms and 1000 ms, giving roughly one tick per second over one
		 * minute.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick re-applies the disabled look, then shows whole seconds left by integer
			// division: 42300 ms remaining displays "42秒重发验证码".
			registered_btn.setClickable(false);
			registered_btn.setBackground(getResources().getDrawable(
					R.drawable.code_bg2));
			registered_btn.setText(millisUntilFinished / 1000 + "秒重发验证码");
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the label, clickability and background that onTick changed, so a new code
			// can be requested.
			registered_btn.setText("发送验证码");
			registered_btn.setClickable(true);
			registered_btn.setBackground(getResources().getDrawable(
					R.drawable.code_bg));
		}
	}

	private TimeCount timeCount;

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks from touching the button after the activity is destroyed.
		timeCount.cancel();
		super.onDestroy();
	}

	private void startProgressDialog(String msg) {
		// The message is applied only when a new dialog is created; if a dialog is already held,
		// show() redisplays it with its old text.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}

	private void stopProgressDialog() {
		// Calling this again after a dismiss does nothing, which lets the handlers call it more
		// than once on one path.
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}
}
