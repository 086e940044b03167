/*
 * Runs the first step of password recovery. The user asks for an SMS code for a phone number, then
 * submits the phone and the code for checking; on success the screen opens ForgotPasswordActivity2
 * with the phone. Both steps check input locally before any request (blank phone, then phone
 * format, then blank code for the second step) and report every failure with a toast. sendCode
 * shows the progress dialog and starts the 60-second TimeCount only when the server returns result
 * "1", which keeps the send button locked until the count ends. onDestroy cancels the timer.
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

import org.apache.http.Header;

public class ForgotPasswordActivity extends Activity implements View.OnClickListener {
	
	private static final String TAG = "ForgotPasswordActivity";
	
	private ImageView forgotpassword_iv;
	private Button forgotpassword_btn, forgotpassword_btn1;
	private EditText forgotpassword_et1, forgotpassword_et2;
	
	private CustomProgressDialog cProgressDialog; //等待对话框
	private TimeCount timeCount; //返回获取验证码等待按钮界面改变的函数方法固定形式
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgotpassword); //设置填充布局
		
		initView(); //控件初始化
		
		// The countdown runs 60000 ms in total and calls onTick about every 1000 ms. It is created
		// once here and started only after a code has been sent successfully.
		timeCount = new TimeCount(60000, 1000); //60秒倒计时
	}
	
	/**
     * 获取控件对象，初始化控件
     */
    public void initView(){
    	forgotpassword_iv = (ImageView) findViewById(R.id.forgotpassword_iv);
    	forgotpassword_btn1 = (Button) findViewById(R.id.forgotpassword_btn1);
    	forgotpassword_btn = (Button) findViewById(R.id.forgotpassword_btn);
    	forgotpassword_et1 = (EditText) findViewById(R.id.forgotpassword_et1);
    	forgotpassword_et2 = (EditText) findViewById(R.id.forgotpassword_et2);
    	//给控件设置监听
    	forgotpassword_iv.setOnClickListener(this);
    	forgotpassword_btn1.setOnClickListener(this);
    	forgotpassword_btn.setOnClickListener(this);
    }
    
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		    case R.id.forgotpassword_iv: //点击左上角返回图标
		    	this.finish(); //退出本Activity
		    	break;
		    case R.id.forgotpassword_btn1: //点击下一步按钮
		    	//获取输入框的验证码和手机号
				String phone = forgotpassword_et1.getText().toString().trim();
				String code = forgotpassword_et2.getText().toString().trim();
				nextStep(phone, code);
		    	break;
		    case R.id.forgotpassword_btn: //点击获取验证码的按钮
		    	//获取输入框的手机号
				String phone1 = forgotpassword_et1.getText().toString().trim();
				sendCode(phone1);
		    	break;
		}
	}
	
	/**
	 * 发送验证码方法
	 * @param phone
	 */
	public void sendCode(String phone) {
		// The blank check runs before the format check, so an empty field gets the specific
		// "empty" message rather than a format error.
		if (StringUtil.isBlank(phone)) { //判断输入的手机号是否为空
			ToastManager.getInstance(ForgotPasswordActivity.this).showToast("手机号不能为空!", Toast.LENGTH_LONG);
			return;
		}
		if (!CheckUtil.isMobileNO(phone)) { //正则表达式验证手机号的格式是否正确
			ToastManager.getInstance(ForgotPasswordActivity.this).showToast("手机号格式不正确!", Toast.LENGTH_LONG);
			return;
		}
		// The dialog is shown before the request, and every callback path below dismisses it.
		startProgressDialog("发送中..."); //发送验证码时弹出进度提示框
		RequestParams params = new RequestParams();
		params.put("action", "resetcode");
		params.put("phone", phone);
		// The loopj handler delivers onSuccess for 2xx responses and onFailure for other statuses
		// or exceptions. It calls back on the thread that created it, here the UI thread, so
		// toasts and the timer can be used directly.
		HttpUtil.post(HttpAddress.PHONECODE_PATH, params, new AsyncHttpResponseHandler() { //回调的是AsyncHttpResponseHandler类对象参数
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) { //服务器正确响应时
				stopProgressDialog(); //停止对话框
				String jsonStr = StringUtil.byte2String(response);
				if (!StringUtil.isBlank(jsonStr)) { //判断是否是空
					CommonInfo info = ParsingJsonUtil.getCommonInfo(jsonStr);
					// "1" marks success. Putting the literal first means a null result falls to
					// the else branch instead of throwing.
					if ("1".equals(info.getExecuteResult())) {
						// This second dismiss does nothing, because stopProgressDialog already
						// cleared the field.
						stopProgressDialog();
						// Starting the timer disables the send button through onTick until
						// onFinish re-enables it.
						timeCount.start(); //验证码返回成功时倒计时函数方法开始执行
						ToastManager.getInstance(ForgotPasswordActivity.this).showToast("验证码发送成功，请查收！", Toast.LENGTH_LONG);
					} else {
						stopProgressDialog();
						ToastManager.getInstance(ForgotPasswordActivity.this).showToast(info.getExecuteMsg(), Toast.LENGTH_LONG);
					}
				} else { //服务器正确响应，有数据却是空
					stopProgressDialog();
					ToastManager.getInstance(ForgotPasswordActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) { //服务器无法正确响应时/抛异常
				stopProgressDialog(); //停止对话框
				Log.i(TAG, "onFailure----->"+statusCode);
				ToastManager.getInstance(ForgotPasswordActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
			}
		});
	}
	
	/**
	 * 下一步方法
	 * @param phone
	 * @param code
	 */
	public void nextStep(String phone, String code) {
		if (StringUtil.isBlank(phone)) { //先判断输入的手机号是否为空
			ToastManager.getInstance(ForgotPasswordActivity.this).showToast("手机号不能为空!", Toast.LENGTH_LONG);
			return;
		}
		if (!CheckUtil.isMobileNO(phone)) { //再开始正则表达式验证手机号的格式是否正确
			ToastManager.getInstance(ForgotPasswordActivity.this).showToast("手机号格式不正确!", Toast.LENGTH_LONG);
			return;
		}
		if (StringUtil.isBlank(code)) { //最后判断输入的验证码是否为空
			ToastManager.getInstance(ForgotPasswordActivity.this).showToast("验证码不能为空!", Toast.LENGTH_LONG);
			return;
		}
		RequestParams params = new RequestParams();
		params.put("action", "resetcheck");
		params.put("phone", phone);
		params.put("code", code);
		// This check is a GET with no progress dialog, so the user can tap "next" again while it
		// is still pending.
		HttpUtil.get(HttpAddress.RESETCHECK_PATH, params, new AsyncHttpResponseHandler() { //回调的是AsyncHttpResponseHandler类对象参数
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) { //服务器正确响应时
				String jsonStr = StringUtil.byte2String(response);
				if (!StringUtil.isBlank(jsonStr)) { //判断是否是空
					CommonInfo info = ParsingJsonUtil.getCommonInfo(jsonStr);
					if ("1".equals(info.getExecuteResult())) {
						Intent intent = new Intent(ForgotPasswordActivity.this, ForgotPasswordActivity2.class);
						// Only the phone is passed on; the code is not forwarded to the next
						// screen.
						intent.putExtra("phone", phone); //只要手机号传入重置密码的这个Activity
						//若采用当前任务栈中已经采用过的Activity时，需要设此标记位
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent); //启动这个Activity
					} else {
						ToastManager.getInstance(ForgotPasswordActivity.this).showToast(info.getExecuteMsg(), Toast.LENGTH_LONG);
					}
				}else { //服务器正确响应，有数据却是空
					ToastManager.getInstance(ForgotPasswordActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) { // 服务器无法正确响应时
				// On failure the user stays on this screen and sees the server-error toast.
				Log.i(TAG, "onFailure----->" + statusCode);
				ToastManager.getInstance(ForgotPasswordActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
			}
		});
	}
	
	/**
	 * 显示进度对话框
	 */
	private void startProgressDialog(String msg) {
		// The dialog and its message are set up only when none exists. After a stop the field is
		// null, so the next start builds a fresh dialog with the new message; a second start
		// without a stop keeps the old message.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(ForgotPasswordActivity.this);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}
	/**
	 * 关闭进度对话框
	 */
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			// Clearing the field makes repeated stops harmless and lets the next start create a
			// new dialog.
			cProgressDialog = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks that would otherwise keep updating the button after the
		// activity is destroyed.
		timeCount.cancel(); //离开界面时停止倒计时
		super.onDestroy();
	}
	
	//返回获取验证码等待按钮界面改变的函数方法，倒计时是继承系统的类CountDownTimer
	@SuppressLint("NewApi")
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) { //设置倒计时
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished) { //倒计时进行
			// Clickability is turned off on every tick, so the button stays locked for the whole
			// countdown.
			forgotpassword_btn.setClickable(false); //设置按钮不能被点击
			forgotpassword_btn.setBackground(getResources().getDrawable(R.drawable.code_bg2)); //设置按钮背景
			// The remaining milliseconds are divided down to whole seconds; for example, 45500 ms
			// left gives 45 and the text "45秒重发验证码".
			forgotpassword_btn.setText(millisUntilFinished/1000 + "秒重发验证码"); //设置按钮显示秒数
		}
		@Override
		public void onFinish() { //倒计时完成
			// When the count ends, the original label, clickability and background are restored,
			// so a new code can be requested.
			forgotpassword_btn.setText("发送验证码"); //设置按钮显示为获取验证码
			forgotpassword_btn.setClickable(true); //设置按钮可以被点击
			forgotpassword_btn.setBackground(getResources().getDrawable(R.drawable.code_bg)); //设置按钮背景
		}
	}
	
}
