/*
 * Shows one visitor's name, mobile number, sex and expected time, fetched from the server by the
 * guest id passed in the starting intent. onCreate binds the views, reads "guest_id" and starts
 * the request. The asynchronous handler fills the four text views, or shows a toast when the
 * result is not "1" or the body is blank. A progress dialog is shown while the request runs and is
 * closed in both the success and failure callbacks.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.VisitorDetailsInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class VisitorDetailsActivity extends Activity implements OnClickListener{
	private static final String TAG = "VisitorDetailsActivity";
	private ImageView visitordetails_iv;
	private CustomProgressDialog cProgressDialog;
	private TextView visitordetails_tv1,visitordetails_tv2,visitordetails_tv3,visitordetails_tv4;
	private String guestid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visitordetails);
		initView();
		// The id comes from the intent extra "guest_id" and is sent unchanged as the guestID
		// request parameter.
		guestid = getIntent().getStringExtra("guest_id");
		getVisitorDetails(guestid);
	}
	
	public void initView(){
		visitordetails_iv = (ImageView) findViewById(R.id.visitordetails_iv);
		visitordetails_tv1 = (TextView) findViewById(R.id.visitordetails_tv1);
		visitordetails_tv2 = (TextView) findViewById(R.id.visitordetails_tv2);
		visitordetails_tv3 = (TextView) findViewById(R.id.visitordetails_tv3);
		visitordetails_tv4 = (TextView) findViewById(R.id.visitordetails_tv4);
		visitordetails_iv.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.visitordetails_iv:
			finish();
			break;
		}
	}
	
	/**
	 * 获取访客信息
	 * @param  guestID:  访客id
	 */
	public void getVisitorDetails(String guestID){
		startProgressDialog("加载中...");
		RequestParams params = new RequestParams();
		params.put("action", "guest");
		params.put("guestID", guestID);
		HttpUtil.get(HttpAddress.GUEST_PATH, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				// The dialog is closed first, so the stopProgressDialog calls in the branches
				// below find the field null and do nothing.
				stopProgressDialog();
				String jsonString = StringUtil.byte2String(response);
				Log.i(TAG, "onSuccess----->" + jsonString);
				if(!StringUtil.isBlank(jsonString)){
					VisitorDetailsInfo visitorDetailsInfo = ParsingJsonUtil.getVisitorDetailsInfo(jsonString);
					if("1".equals(visitorDetailsInfo.getExecuteResult())){
						visitordetails_tv1.setText(visitorDetailsInfo.getGuest_name());
						visitordetails_tv2.setText(visitorDetailsInfo.getGuest_mobile());
						// Only "1" shows 男; any other value, including an empty one, shows 女.
						if("1".equals(visitorDetailsInfo.getSex())){
							visitordetails_tv3.setText("男");
						}else{
							visitordetails_tv3.setText("女");
						}
						// The expected time is parsed as a long before being formatted, so a
						// non-numeric value makes Long.parseLong throw NumberFormatException.
						visitordetails_tv4.setText(DateUtil.getDateToString(Long.parseLong(visitorDetailsInfo.getExpected_time())));
					}else{
						stopProgressDialog();
						String msg = visitorDetailsInfo.getExecuteMsg();
						ToastManager.getInstance(VisitorDetailsActivity.this).showToast(msg, Toast.LENGTH_LONG);
					}
				}else{
					stopProgressDialog();
					ToastManager.getInstance(VisitorDetailsActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				// On failure only the status code is logged; the text views keep their layout
				// values and no toast is shown.
				stopProgressDialog();
				Log.i(TAG, "onFailure----->" + statusCode);
			}
		});
	}
	
	//加载旋转的小圆圈
	private void startProgressDialog(String message) {
		// The message is applied only when the dialog is created; stopProgressDialog clears the
		// field so that the next call builds a new one.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(VisitorDetailsActivity.this);
			cProgressDialog.setMessage(message);
		}
		cProgressDialog.show();
	}
	//隐藏旋转的小圆圈
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}
}
