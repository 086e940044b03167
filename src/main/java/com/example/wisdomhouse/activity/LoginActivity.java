/*
 * Shows the login screen, checks the phone and password locally, posts them to the login service
 * and, on success, stores the returned account data in the "login" shared preference before
 * opening MainFragment. A successful login also clears the local smart key table through
 * deleteKeyLock and then starts getKeyLock, whose asynchronous callback refills that table with
 * the keys the server returns for the user id. The progress dialog field is shared by both login
 * callbacks: startProgressDialog creates it on demand and stopProgressDialog dismisses and drops
 * it, so repeated stop calls do nothing. Registration and password recovery are reached from
 * underlined links.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.application.WisdomHouseApplication;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.LoginInfo;
import com.example.wisdomhouse.entity.UnlockingInfo;
import com.example.wisdomhouse.fragment.MainFragment;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

/**
 * 登录
 * 
 */
public class LoginActivity extends Activity implements View.OnClickListener{
	
	private static final String TAG = "LoginActivity";
	private ImageView login_iv;
	private TextView  login_tv1,login_tv2;
	private EditText login_et1,login_et2;
	private Button login_btn;
	/**
	 * Null whenever no dialog is showing; stopProgressDialog resets it, so the next start builds a
	 * fresh dialog carrying the new message.
	 */
	private CustomProgressDialog cProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Views must be bound before any click can reach onClick, which reads login_et1 and
		// login_et2 directly.
		initView();
	}
	
	public void initView() {
		login_tv1=(TextView) findViewById(R.id.login_tv1);//注册账号
		login_tv2=(TextView) findViewById(R.id.login_tv2);//忘记密码
		login_iv=(ImageView) findViewById(R.id.login_iv);//关闭
		login_btn=(Button) findViewById(R.id.login_btn);//单击登录(button)
		login_et1=(EditText) findViewById(R.id.login_et1);//输入手机账号
		login_et2=(EditText) findViewById(R.id.login_et2);//输入登录密码
		
		login_tv1.setOnClickListener(this);
		login_iv.setOnClickListener(this);
		login_tv2.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		// Html.fromHtml turns the u tags into an underline span, so the two text links appear
		// underlined.
		login_tv1.setText(Html.fromHtml("<u>注册账号</u>")); 
		login_tv2.setText(Html.fromHtml("<u>忘记密码</u>")); 
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.login_iv://关闭(ImageView)
				finish();
			break;
			case R.id.login_btn://登陆(button)
				// Both fields are trimmed, so input made only of spaces reaches ToLogin as an
				// empty string and is rejected by its blank checks.
				String login_phone=login_et1.getText().toString().trim();
				String login_pwd=login_et2.getText().toString().trim();
				ToLogin(login_phone,login_pwd);
			break;
			case R.id.login_tv1://注册账号
				intent = new Intent(LoginActivity.this,RegisteredActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				startActivity(intent);
				// Registration replaces the login screen: finish removes it, so going back from
				// registration does not return here.
				finish();
			break;
			case R.id.login_tv2://忘记密码
				// Unlike registration, the login screen stays open beneath password recovery.
				intent = new Intent(LoginActivity.this,ForgotPasswordActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				startActivity(intent);
			break;
			default:
			break;
		}
	}

	/**
	 * 登录
	 */
	public void ToLogin(final String phone, final String pwd) {
		// Checks run phone first, then password, then format; the first failure shows one toast
		// and returns before any dialog or request starts.
		if(StringUtil.isBlank(phone)) {
			ToastManager.getInstance(LoginActivity.this).showToast("用户名为空!", Toast.LENGTH_LONG);
			return;
		}else if(StringUtil.isBlank(pwd)) {
			ToastManager.getInstance(LoginActivity.this).showToast("密码为空!", Toast.LENGTH_LONG);
			return;
		}
		
		// One non-whitespace character followed by at least five letters or digits, so at least
		// six characters in all, and matches() needs the whole string to fit: abc123 and !abcde
		// pass, while ab12 (four characters) and abc 12 (inner space) fail.
		String pwdRegex="\\S[a-zA-Z0-9]{5,}";//密码
		Pattern pattern=Pattern.compile(pwdRegex);
		Matcher matcher=pattern.matcher(pwd.toLowerCase());
		if(!matcher.matches()) {
			ToastManager.getInstance(LoginActivity.this).showToast("新密码格式为6位以上数字或字母!", Toast.LENGTH_LONG);
			return;
		}
		// Shown only after validation passes; every branch of both callbacks below dismisses it.
		startProgressDialog("登录中...");
		
		RequestParams params = new RequestParams();
		params.put("action", "login");
		params.put("phone", phone);
		params.put("pwd", pwd);
		HttpUtil.post(HttpAddress.LOGIN_PATH, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				stopProgressDialog();
				// A blank body is handled like a server error rather than parsed.
				String jsonString=StringUtil.byte2String(responseBody);
				Log.i(TAG, "onSuccess----->"+statusCode);
				if(!StringUtil.isBlank(jsonString)) {
					LoginInfo loginInfo = ParsingJsonUtil.getLoginInfo(jsonString);
					// Only an execute result of exactly "1" counts as success; any other value
					// shows the server's execute message and saves nothing.
					if("1".equals(loginInfo.getExecuteResult())) {
						Map<String,Object> login_map=new HashMap<String,Object>();
						login_map.put("phone", phone);
						login_map.put("id", loginInfo.getId());
						login_map.put("token", loginInfo.getToken());
						login_map.put("username", loginInfo.getUsername());
						login_map.put("defaultcommunityid", loginInfo.getDefaultcommunityid());
						login_map.put("headpic", loginInfo.getImgUrl());
						// Saved under the key "login"; MineInformationActivity later reads the
						// user id from this entry.
						StaticStateUtils.sPreferenceUtils.saveSharePreference("login",login_map);
						// The old keys are deleted synchronously here, before getKeyLock's request
						// starts, so the rows its callback inserts replace those already stored
						// instead of adding to them.
						deleteKeyLock();
						getKeyLock(loginInfo.getId());
						StaticStateUtils.key_flg=false;
						// CLEAR_TOP drops any activities above an existing MainFragment in the
						// task; finish then removes the login screen as well.
						Intent intent = new Intent(LoginActivity.this,MainFragment.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
						startActivity(intent);
						finish();
						ToastManager.getInstance(LoginActivity.this).showToast("登录成功！", Toast.LENGTH_LONG);
						stopProgressDialog();
					}else {
						stopProgressDialog();
						ToastManager.getInstance(LoginActivity.this).showToast(loginInfo.getExecuteMsg(), Toast.LENGTH_LONG);
					}
				}else {
					stopProgressDialog();
					ToastManager.getInstance(LoginActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				stopProgressDialog();
				Log.i(TAG, "onFailure----->"+statusCode);
				ToastManager.getInstance(LoginActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
			}
		});
	}
	
    /**
     * 创建对话框
     * @param msg
     */
    private void startProgressDialog(String msg){
        // The message is applied only when a new dialog is created; because stopProgressDialog
        // nulls the field, each start after a stop gets its own message.
        if(cProgressDialog ==null){
        	cProgressDialog = CustomProgressDialog.createDialog(this);
        	cProgressDialog.setMessage(msg);
        }
        cProgressDialog.show();

    }
    
    /**
     * 关闭对话框
     */
    private void stopProgressDialog(){
        // The null check makes repeated calls harmless, which the success path relies on by
        // calling this more than once.
        if(cProgressDialog != null){
        	cProgressDialog.dismiss();
        	cProgressDialog = null;
        }
    }
 
    /**
     * 删除智能钥匙
     */ 
    public void deleteKeyLock() {
    	// The query result is used only for the log line showing how many rows existed; the delete
    	// statement then runs without arguments.
    	List<Map<String, String>> list = WisdomHouseApplication.dbManagement.queryMultiMaps(StaticStateUtils.SQL_SELECT_NEWEST_KEYLOCK,null);
    	Log.i(TAG, "deleteKeyLock:list----->"+list.size());
    	WisdomHouseApplication.dbManagement.updateBySQL(StaticStateUtils.SQL_DELETE_KEYLOCK);
    }
    
    /**
     * 获取智能钥匙
     */
    public void getKeyLock(final String UserID) {
    	// Sent as a GET with action lock and the given user id; results go into the local key
    	// table, and the UI only sees error toasts.
    	RequestParams params = new RequestParams();
    	params.put("action", "lock");
    	params.put("UserID", UserID);
    	HttpUtil.get(HttpAddress.LOCK_PATH, params, new AsyncHttpResponseHandler() {
    		@Override
    		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    			String jsonString=StringUtil.byte2String(responseBody);
    			Log.i(TAG, "onSuccess----->"+statusCode);
    			if(!StringUtil.isBlank(jsonString)) {
    				UnlockingInfo info = ParsingJsonUtil.getUnlockingInfo(jsonString);
    				if("1".equals(info.getExecuteResult())) {
    					if(info.getList().size()!=0) {
    						// Each returned entry becomes one inserted row; an empty list inserts
    						// nothing.
    						for(int i1=0;i1<info.getList().size();i1++) {
    							String keys_id=info.getList().get(i1).get("keys_id").toString();
    							String community_id=info.getList().get(i1).get("community_id").toString();
    							String lock_id=info.getList().get(i1).get("lock_id").toString();
    							String uid=info.getList().get(i1).get("uid").toString();
    							String waiting_time=info.getList().get(i1).get("waiting_time").toString();
    							String name=info.getList().get(i1).get("name").toString();
    							String sn=info.getList().get(i1).get("sn").toString();
    							String pwd=info.getList().get(i1).get("pwd").toString();
    							// The current date from DateUtil is attached to each row as the
    							// ninth bound value.
    							String date=DateUtil.getCurrentDate();
    							// Values are bound by position, so this order is the order in
    							// which SQL_INSERT_KEYLOCK receives them; reordering here changes
    							// which column gets which value.
    							Object[] bindArgs={keys_id,community_id,lock_id,uid,waiting_time,name,sn,pwd,date};
    							WisdomHouseApplication.dbManagement.updateBySQL(StaticStateUtils.SQL_INSERT_KEYLOCK,bindArgs);
    						}
    					}
    				}else {
    					ToastManager.getInstance(LoginActivity.this).showToast(info.getExecuteMsg(), Toast.LENGTH_LONG);
    				}
    			}else {
    				ToastManager.getInstance(LoginActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
    			}
    		}
    		@Override
    		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    			Log.i(TAG, "onFailure----->"+statusCode);
    		}
    	});
    }
 
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back closes the screen, and returning true consumes the key so the default handling does
    	// not run.
    	if(keyCode == KeyEvent.KEYCODE_BACK) {
    		finish();
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }
	
}
