/*
 * Shows one announcement: the notice id arrives as the intent extra "notice",
 * getAnnouncementDetails requests it with action notice, and on an execute result of "1" the title
 * is shown as plain text and the content rendered from HTML. A tap on the image view closes the
 * page. The progress dialog opened before the request is dismissed both on success and on failure.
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
import com.example.wisdomhouse.entity.AnnouncementDetailsInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 公告详情
 */
public class AnnouncementDetailsActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "AnnouncementDetailsActivity";
	private ImageView announcementdetails_iv;
	private TextView announcementdetails_tv1, announcementdetails_tv3;
	private CustomProgressDialog cProgressDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announcementdetails);
		initView();
		// getStringExtra returns null when the launching intent carries no "notice" extra, and
		// that null is passed on as the notice id.
		getAnnouncementDetails(getIntent().getStringExtra("notice"));
	}

	public void initView() {
		announcementdetails_iv = (ImageView) findViewById(R.id.announcementdetails_iv);
		announcementdetails_tv1 = (TextView) findViewById(R.id.announcementdetails_tv1);
		announcementdetails_tv3 = (TextView) findViewById(R.id.announcementdetails_tv3);
		announcementdetails_iv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.announcementdetails_iv:
			finish();
			break;
		default:
			break;
		}
	}

	public void getAnnouncementDetails(String noticeid) {
		startProgressDialog("加载中...");
		RequestParams params = new RequestParams();
		params.put("action", "notice");
		params.put("notice", noticeid);
		// Same address as the announcement list; the action parameter selects the single-notice
		// response.
		HttpUtil.get(HttpAddress.NOTICELIST_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						stopProgressDialog();
						String jsonString = StringUtil.byte2String(responseBody);
						Log.i(TAG, "onSuccess----->" + jsonString);
						// The body is parsed only when StringUtil does not treat it as blank;
						// otherwise a server error toast is shown.
						if (!StringUtil.isBlank(jsonString)) {
							AnnouncementDetailsInfo announcementDetailsInfo = ParsingJsonUtil.getAnnouncementDetailsInfo(jsonString);
							if ("1".equals(announcementDetailsInfo.getExecuteResult())) {
								announcementdetails_tv1.setText(announcementDetailsInfo.getTitle());
								// Html.fromHtml turns the content's markup into styled text, so
								// tags are rendered rather than shown literally.
								announcementdetails_tv3.setText(Html.fromHtml(announcementDetailsInfo.getContent()));
							} else {
								// The dialog field is already null after the call at the top of
								// onSuccess, so this call does nothing.
								stopProgressDialog();
								ToastManager.getInstance(AnnouncementDetailsActivity.this).showToast(announcementDetailsInfo.getExecuteMsg(), Toast.LENGTH_LONG);
							}
						} else {
							stopProgressDialog();
							ToastManager.getInstance(AnnouncementDetailsActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A failed request only closes the dialog and logs the status code; the
						// title and content views keep their layout text.
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + statusCode);
					}
				});
	}

	/**
	 * The message is set only when a new dialog is created; stopProgressDialog nulls the field, so
	 * the next call builds a fresh dialog.
	 */
	private void startProgressDialog(String msg) {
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
}
