/*
 * Collects a text reply to one complaint and posts it with the logged-in user's id. onCreate binds
 * the views and keeps the complaint id from the intent. Tapping submit trims the text, rejects a
 * blank reply with a toast and otherwise calls sendReply. On a success result it returns the id
 * with result code 1001 and finishes, which the details screen treats as the signal to reload.
 * Every other outcome leaves this screen open.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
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

import org.apache.http.Header;

// 投诉回复
public class ComplaintDetailsReplyActivity extends Activity implements
		View.OnClickListener {
	private static final String TAG = "ComplaintDetailsReplyActivity";
	private ImageView complaintdetailsreply_iv; // 返回
	private EditText complaintdetailsreply_et1; // 回复的内容
	private TextView complaintdetailsreply_tv1; // 提交

	/**
	 * Read in onCreate and returned unchanged in the success result.
	 */
	private String complaints_id; // 投诉ID
	/**
	 * Non-null only while a request's dialog is showing.
	 */
	private CustomProgressDialog cProgressDialog; // Dialog组件

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaintdetailsreply);

		// 初始化
		initView();

		// The id arrives as the "complaints_id" extra, the same key the details screen puts.
		complaints_id = getIntent().getStringExtra("complaints_id");

	}

	public void initView() {
		complaintdetailsreply_iv = (ImageView) findViewById(R.id.complaintdetailsreply_iv); // 返回
		complaintdetailsreply_tv1 = (TextView) findViewById(R.id.complaintdetailsreply_tv1); // 提交
		complaintdetailsreply_et1 = (EditText) findViewById(R.id.complaintdetailsreply_et1); // 回复的内容

		complaintdetailsreply_iv.setOnClickListener(this);
		complaintdetailsreply_tv1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.complaintdetailsreply_iv: // 返回
			finish();
			break;

		case R.id.complaintdetailsreply_tv1: // 提交
			// The user id comes from the stored "login" preference map. Its "id" entry must be
			// present, because toString is called on it directly.
			String UserID = StaticStateUtils.sPreferenceUtils
					.getSharePreference("login").get("id").toString();
			// Trimming first means input made only of spaces counts as blank and is rejected.
			String comment = complaintdetailsreply_et1.getText().toString()
					.trim();
			if (StringUtil.isBlank(comment)) {
				// 回复的内容为空
				ToastManager.getInstance(ComplaintDetailsReplyActivity.this)
						.showToast("回复的内容不能为空!", Toast.LENGTH_LONG);
			} else {
				sendReply(UserID, complaints_id, comment);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * The dialog is stopped before parsing, so the extra stop calls in the failure branches do
	 * nothing. Only an executeResult of "1" returns a result and closes the screen. A different
	 * result shows the server's message, a blank body shows a generic error, and a transport
	 * failure only logs the status code.
	 */
	public void sendReply(String UserID, String complaints, String comment) {
		startProgressDialog("加载中...");
		RequestParams params = new RequestParams();
		params.put("action", "addcomment");
		params.put("complaints", complaints);
		params.put("UserID", UserID);
		params.put("comment", comment);
		HttpUtil.get(HttpAddress.ADDCOMMENT_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						stopProgressDialog();
						String jsonString = StringUtil.byte2String(responseBody);
						Log.i(TAG, "onSuccess----->" + jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							// 不为空
							CommonInfo commonInfo = ParsingJsonUtil
									.getCommonInfo(jsonString);
							if ("1".equals(commonInfo.getExecuteResult())) {
								// 成功
								Intent intent = new Intent();
								// Result code 1001 and the "complaints_id" key must match what
								// ComplaintDetailsActivity.onActivityResult checks and reads. The
								// field is used here rather than the parameter, and onClick passes
								// the same value.
								intent.putExtra("complaints_id", complaints_id);
								setResult(1001, intent);
								finish();
							} else {
								// 失败
								stopProgressDialog();
								ToastManager
										.getInstance(
												ComplaintDetailsReplyActivity.this)
										.showToast(commonInfo.getExecuteMsg(), Toast.LENGTH_LONG);
							}
						} else {
							// 异常
							stopProgressDialog();
							ToastManager.getInstance(
									ComplaintDetailsReplyActivity.this)
									.showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + statusCode);
					}
				});
	}

	/**
	 * 创建ProgressDialog
	 * */
	private void startProgressDialog(String msg) {
		// The message is set only when a new dialog is created. Since stop sets the field to null,
		// each request after a stop builds its own dialog.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(msg);
		}

		cProgressDialog.show();
	}

	/**
	 * 关闭ProgressDialog*
	 */
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			// Clearing the field makes a second stop call a no-op.
			cProgressDialog = null;
		}
	}
}
