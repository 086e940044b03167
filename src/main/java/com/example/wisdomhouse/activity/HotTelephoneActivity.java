/*
 * Shows the hotline numbers for the user's default community. On creation it reads the community
 * id from the "login" preferences and sends a GET request with action "elife" to the elife
 * address. When the response's executeResult is "1", the parsed list is bound to a
 * HotTelephoneAdapter on the ListView. A progress dialog is shown before the request and dismissed
 * in every response branch, and tapping the back image finishes the activity.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.HotTelephoneAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.HotLineInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 热线电话界面
 * 
 */
public class HotTelephoneActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "HotTelephoneActivity";
	private ImageView hottelephone_iv;
	private ListView hottelephone_listview;
	private HotTelephoneAdapter hotTelephoneAdapter;
	/**
	 * tv1 and tv2 are parallel arrays: the label at index i of tv1 belongs to the number at index
	 * i of tv2, so tv2 must be at least as long as tv1.
	 */
	private String[] tv1 = {"物业电话", "急救电话", "匪警电话", "火警电话", "查号电话", "天气预报"};
	private String[] tv2 = {"027-12345678", "120", "110", "119", "13000000000", "121"};
	private CustomProgressDialog cProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hottelephone);

		initView();

		// The request is sent once per creation, and the list stays empty until a successful
		// response arrives.
		String communityid = StaticStateUtils.sPreferenceUtils.getSharePreference("login").get("defaultcommunityid").toString();
		hotLineNum(communityid);
	}

	public void initView() {
		hottelephone_iv = (ImageView) findViewById(R.id.hottelephone_iv);
		hottelephone_listview = (ListView) findViewById(R.id.hottelephone_listview);

		hottelephone_iv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hottelephone_iv:
			finish();
			break;
		}
	}

	public void hotLineNum(String community) {
		// The dialog is opened before the asynchronous call, so each callback branch must dismiss
		// it.
		startProgressDialog("刷新中...");
		RequestParams params = new RequestParams();
		params.put("action", "elife");
		params.put("community", community);
		HttpUtil.get(HttpAddress.ELIFE_PATH, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				stopProgressDialog();

				String jsonString = StringUtil.byte2String(responseBody);
				if (!StringUtil.isBlank(jsonString)) {
					HotLineInfo hotLineInfo = ParsingJsonUtil.getHotLineInfo(jsonString);
					String executeResult = hotLineInfo.getExecuteResult();
					if ("1".equals(executeResult)) {
						// A new adapter is built on each successful response, replacing any
						// earlier one, and the rows come only from the server list.
						hotTelephoneAdapter = new HotTelephoneAdapter(hotLineInfo.getList(), HotTelephoneActivity.this);
						hottelephone_listview.setAdapter(hotTelephoneAdapter);
						hotTelephoneAdapter.notifyDataSetChanged();
					} else {
						// The dialog was already dismissed and nulled at the top of onSuccess, so
						// this call finds null and does nothing.
						stopProgressDialog();
						ToastManager.getInstance(HotTelephoneActivity.this).showToast(hotLineInfo.getExecuteMsg(), Toast.LENGTH_LONG);
					}
				} else {
					stopProgressDialog();
					ToastManager.getInstance(HotTelephoneActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				stopProgressDialog();
				// A failed request only logs the status code, so the user sees no message and the
				// list stays empty.
				Log.i(TAG, "onFailure----->" + statusCode);
			}
		});
	}

	/**
	 * The dialog is created lazily, and its message is set only when it is created, so the text of
	 * an existing dialog is not changed; stopProgressDialog nulls the field, so the next call
	 * builds a new one.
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

	/**
	 * Each array index becomes one map with the keys "tv1" and "tv2"; for example, index 2 gives
	 * tv1 "匪警电话" and tv2 "110".
	 */
	public List<Map<String, Object>> getDateSource() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;
		for (int i = 0, len = tv1.length; i < len; i++) {
			map = new HashMap<String, Object>();
			map.put("tv1", tv1[i]);
			map.put("tv2", tv2[i]);
			list.add(map);
		}
		return list;
	}
}
