/*
 * Shows the signed-in user's profile: on creation, if StaticStateUtils reports a login, it takes
 * the id saved in the "login" preference and posts a getuser request for it. The reply fills the
 * name, phone and sex fields and is also cached under the "personal" preference. The same
 * show-and-dismiss progress dialog pattern as the login screen brackets the request. Taps lead to
 * avatar editing or password change, while the phone row only shows a toast.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.PersonalInformation;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 个人资料(我的)
 * 
 */
public class MineInformationActivity extends Activity implements View.OnClickListener{

	private static final String TAG = "MineInformationActivity";
	private ImageView mineinformation_iv;//关闭
	private TextView mineinformation_tv1,mineinformation_tv2,mineinformation_tv3,mineinformation_tv4;
	private LinearLayout mineinformation_ll1,mineinformation_ll2;//修改手机号,修改密码
	/**
	 * Null unless the loading dialog is showing; reset to null on each dismissal.
	 */
	private CustomProgressDialog cProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mineinformation);
		initView();
		// Without a login no request is sent and the text fields are not filled by this code.
		if(StaticStateUtils.whetherLogin()) {
		// Reads the id from the map that LoginActivity stores after a successful login.
		personalInformation(StaticStateUtils.sPreferenceUtils.getSharePreference("login").get("id").toString());	
		}
	}
	
	public void initView() {
		mineinformation_iv=(ImageView) findViewById(R.id.mineinformation_iv);
		mineinformation_tv1=(TextView) findViewById(R.id.mineinformation_tv1);//更换头像
		mineinformation_ll1=(LinearLayout) findViewById(R.id.mineinformation_ll1);//修改手机号
		mineinformation_ll2=(LinearLayout) findViewById(R.id.mineinformation_ll2);//修改密码
		mineinformation_tv2=(TextView) findViewById(R.id.mineinformation_tv2);//用户名
		mineinformation_tv3=(TextView) findViewById(R.id.mineinformation_tv3);//性别
		mineinformation_tv4=(TextView) findViewById(R.id.mineinformation_tv4);//手机号
		
		mineinformation_iv.setOnClickListener(this);
		mineinformation_tv1.setOnClickListener(this);
		mineinformation_ll1.setOnClickListener(this);
		mineinformation_ll2.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.mineinformation_iv://关闭
				finish();
			break;
			case R.id.mineinformation_tv1://更换头像
				intent = new Intent(MineInformationActivity.this,ModifyMineInformationActivity.class);
        		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
        		startActivity(intent);
			break;
			case R.id.mineinformation_ll1://修改手机号
				// Changing the phone number is refused here with a toast; no screen is opened.
				ToastManager.getInstance(MineInformationActivity.this).showToast("无法修改手机号，亲！", Toast.LENGTH_LONG);
			break;
			case R.id.mineinformation_ll2://修改密码
				// CLEAR_TOP brings an existing ChangePasswordActivity in the task to the front by
				// clearing the activities above it.
				intent = new Intent(MineInformationActivity.this,ChangePasswordActivity.class);
        		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
        		startActivity(intent);
			break;
	
			default:
			break;
		}
	}
	
	public void personalInformation(String id) {
		// Shown before the request; each callback branch dismisses it.
		startProgressDialog("加载中...");
		
		RequestParams params = new RequestParams();
		params.put("action", "getuser");
		params.put("UserID", id);
		HttpUtil.post(HttpAddress.PERSONAL_PATH, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				stopProgressDialog();
				String jsonString=StringUtil.byte2String(responseBody);
				if(!StringUtil.isBlank(jsonString)) {
					PersonalInformation pInformation = ParsingJsonUtil.getPersonalInformation(jsonString);
					// Only "1" is success; otherwise the server's message is toasted and nothing
					// is cached or displayed.
					if("1".equals(pInformation.getExecuteResult())) {
						Map<String,Object> personal_map=new HashMap<String,Object>();
						// Four of the five values are converted with toString, while thumb is
						// stored as returned.
						personal_map.put("username", pInformation.getUsername().toString());
						personal_map.put("sex", pInformation.getSex().toString());
						personal_map.put("birthday", pInformation.getBirthday().toString());
						personal_map.put("id", pInformation.getId().toString());
						personal_map.put("thumb", pInformation.getThumb());
						// Cached under "personal", separate from the "login" entry written at
						// login.
						StaticStateUtils.sPreferenceUtils.saveSharePreference("personal",personal_map);
						mineinformation_tv2.setText(pInformation.getUsername());
						// The phone number shown comes from the reply but is not part of the
						// cached map.
						mineinformation_tv4.setText(pInformation.getMobile());
						// Any sex value other than "1" is shown as 女.
						if("1".equals(pInformation.getSex())) {
							mineinformation_tv3.setText("男");	
						}else {
							mineinformation_tv3.setText("女");	
						}
					}else {
						stopProgressDialog();
						ToastManager.getInstance(MineInformationActivity.this).showToast(pInformation.getExecuteMsg(), Toast.LENGTH_LONG);
					}
				}else {
					stopProgressDialog();
					ToastManager.getInstance(MineInformationActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				stopProgressDialog();
				Log.i(TAG, "onFailure----->"+statusCode);
			}
		});
	}
	
	
	   /**
     * 创建对话框
     * @param msg
     */
    private void startProgressDialog(String msg){
        // The message is set only when the dialog is created; stopProgressDialog clears the field,
        // so a later call builds a new one.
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
        // Guarded by a null check, so calling it again after the dialog is gone does nothing.
        if(cProgressDialog != null){
        	cProgressDialog.dismiss();
        	cProgressDialog = null;
        }
    }
	
	
	
	
	
}
