/*
 * Shows the logged-in user's bound houses in a list and opens MyHouseAddActivity to bind another.
 * onCreate reads the user ID from the saved login preferences, keeps it in UserID for the add
 * screen and passes it to HouseInformation. HouseInformation requests the list from the server
 * and, on success, installs a MyHouseAdapter. A progress dialog covers the request. The empty-view
 * label shows whenever the list has no rows, including when the user is not logged in and nothing
 * is requested.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.MyHouseAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.MyHouseInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class MyHouseActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "MyHouseActivity";

	private ImageView myhouse_iv;

	private TextView myhouse_tv1;

	private ListView myhouse_listview;
	
	private TextView myhouse_empty_tv;
	
	private List<Map<String, Object>> list;
	
	private CustomProgressDialog cProgressDialog;
	
	private MyHouseAdapter myHouseAdapter; 
	
	private String UserID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myhouse);

		initView();

		// Without a login no request is made and UserID stays null. The list never gets an
		// adapter, and a ListView with no adapter shows its empty view.
		if (StaticStateUtils.whetherLogin()) {
			Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils
					.getSharePreference("login");
			UserID = login_map.get("id").toString();
			HouseInformation(login_map.get("id").toString());
		}

		myhouse_empty_tv.setText("暂无绑定房屋信息，请点击添加!");
		// This runs before any response can arrive, because the callbacks are posted to the main
		// thread and run only after onCreate returns. The label is therefore in place before an
		// adapter is set.
		myhouse_listview.setEmptyView(myhouse_empty_tv);

	}

	
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			default:
				break;
			}
		}
	};

	public void initView() {
		myhouse_iv = (ImageView) findViewById(R.id.myhouse_iv);
		myhouse_listview = (ListView) findViewById(R.id.myhouse_listview);
		myhouse_empty_tv = (TextView) findViewById(R.id.myhouse_empty_tv);
		myhouse_tv1 = (TextView) findViewById(R.id.myhouse_tv1);

		myhouse_iv.setOnClickListener(this);
		myhouse_tv1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myhouse_iv:
			finish();
			break;
		case R.id.myhouse_tv1:
			Intent intent1 = new Intent(MyHouseActivity.this,
					MyHouseAddActivity.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// UserID is null here when onCreate found no saved login.
			intent1.putExtra("userid", UserID);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends action=myhouse with the user ID through HttpUtil.get. The response handler is created
	 * on the main thread, so its callbacks run there and can update views directly.
	 */
	public void HouseInformation(final String UserID) {
		startProgressDialog("加载中 ...");
		RequestParams params = new RequestParams();
		params.put("action", "myhouse");
		params.put("UserID", UserID);
		HttpUtil.get(HttpAddress.MYHOUSE_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						stopProgressDialog();
						String jsonString = StringUtil.byte2String(
								responseBody);
						Log.i(TAG, "onSuccess----->" + jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							MyHouseInfo myHouseInfo = ParsingJsonUtil
									.getMyHouseInfo(jsonString);
							// Only an execute result of "1" counts as success. Each success builds
							// a new adapter, which replaces any earlier one on the list view.
							if ("1".equals(myHouseInfo.getExecuteResult())) {
								myHouseAdapter = new MyHouseAdapter(myHouseInfo.getList(), MyHouseActivity.this);
								myhouse_listview.setAdapter(myHouseAdapter);
								myHouseAdapter.notifyDataSetChanged();
							} else {
								// stopProgressDialog dismisses the dialog and nulls the field, so
								// calling it again after the first call does nothing.
								stopProgressDialog();
								ToastManager.getInstance(
										MyHouseActivity.this).showToast(
										myHouseInfo.getExecuteMsg(),
										Toast.LENGTH_LONG);
							}
						} else {
							stopProgressDialog();
							ToastManager.getInstance(MyHouseActivity.this)
									.showToast("服务器异常，请稍后在试！",
											Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A network failure is logged and shown as a toast; the empty view stays
						// visible.
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + statusCode);
						ToastManager.getInstance(MyHouseActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
					}
				});
	}
	
	/**
	 * The message is applied only when a new dialog is built. Because stopProgressDialog clears
	 * the field, each start after a stop creates a fresh dialog with the new text. A start while a
	 * dialog is still open just shows that dialog again with its old text.
	 */
	private void startProgressDialog(String msg) {
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(MyHouseActivity.this);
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
