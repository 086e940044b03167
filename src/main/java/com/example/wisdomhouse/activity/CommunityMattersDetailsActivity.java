/*
 * Shows the details of one community activity. onCreate binds the views, reads the "activity_id"
 * extra and sends a GET request for that record. On success the handler fills in the title, the
 * formatted creation time and the HTML content, then loads the picture into the second image view.
 * A single progress dialog is shown before the request and dismissed when any response arrives.
 * Tapping the first image view closes the screen.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.CommunityMattersDetailsInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.utils.DownLoadImage;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class CommunityMattersDetailsActivity extends Activity implements
		View.OnClickListener {
	private static final String TAG = "CommunityMattersDetailsActivity";
	private CustomProgressDialog cProgressDialog;
	private ImageView communitymattersdetails_iv,communitymattersdetails_iv2;
	private TextView communitymattersdetails_tv1, communitymattersdetails_tv2,
			communitymattersdetails_tv3;
	private DownLoadImage downLoadImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_communitymattersdetails);
		// The views must be bound before the request starts, because the response handler writes
		// into these fields.
		initView();
		String activity_id=getIntent().getStringExtra("activity_id");
		getCommunityMattersDetails(activity_id);
	}

	public void initView() {
		downLoadImage = new DownLoadImage();
		communitymattersdetails_iv = (ImageView) findViewById(R.id.communitymattersdetails_iv);
		communitymattersdetails_iv2 = (ImageView) findViewById(R.id.communitymattersdetails_iv2);
		communitymattersdetails_tv1 = (TextView) findViewById(R.id.communitymattersdetails_tv1);
		communitymattersdetails_tv2 = (TextView) findViewById(R.id.communitymattersdetails_tv2);
		communitymattersdetails_tv3 = (TextView) findViewById(R.id.communitymattersdetails_tv3);
		// Only the first image view gets this listener, so onClick only ever has to finish the
		// activity.
		communitymattersdetails_iv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.communitymattersdetails_iv:
			finish();
			break;

		default:
			break;
		}
	}
	
	public void getCommunityMattersDetails(String activity_id){
		startProgressDialog("加载中...");
		RequestParams params = new RequestParams();
		params.put("action", "activity");
		params.put("activity", activity_id);
		HttpUtil.get(HttpAddress.ACTIVITY_PATH, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The dialog is dismissed first, so the later stopProgressDialog calls in the else
				// branches find the field null and do nothing.
				stopProgressDialog();
				String jsonString = StringUtil.byte2String(responseBody);
				if (!StringUtil.isBlank(jsonString)) {
					CommunityMattersDetailsInfo info = ParsingJsonUtil.getCommunityMattersDetailsInfo(jsonString);
					// An executeResult of "1" marks success; any other value shows the server's
					// executeMsg as a long toast.
					if ("1".equals(info.getExecuteResult())) {
						communitymattersdetails_tv1.setText(info.getTitle());
						// create_time must be a numeric string, because Long.parseLong throws
						// NumberFormatException on anything else.
						communitymattersdetails_tv2.setText(DateUtil.getDateToString(Long.parseLong(info.getCreate_time())));
						// Html.fromHtml turns the content's markup into styled text instead of
						// showing the raw tags.
						communitymattersdetails_tv3.setText(Html.fromHtml(info.getContent()));
						getPic(info.getUrlPath(),communitymattersdetails_iv2);
					}else {
						stopProgressDialog();
						ToastManager.getInstance(CommunityMattersDetailsActivity.this).showToast(info.getExecuteMsg(), Toast.LENGTH_LONG);
					}
				}else{
					stopProgressDialog();
					ToastManager.getInstance(CommunityMattersDetailsActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				stopProgressDialog();
				// On failure only the status code is logged, and the user sees no message.
				Log.i(TAG, "onFailure----->"+statusCode);
			}
		});
		
	}
	public void getPic(String picpath,ImageView imageview){
	downLoadImage.DownLoadPic(picpath, imageview);
	}
	/**
	 * Because stopProgressDialog clears the field, each call after a dismissal builds a fresh
	 * dialog, so the new msg takes effect.
	 */
	private void startProgressDialog(String msg) {
		if (cProgressDialog == null){
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}
	/**
	 * Clearing the reference makes repeated calls harmless and lets startProgressDialog build a
	 * new dialog later.
	 */
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}
}
