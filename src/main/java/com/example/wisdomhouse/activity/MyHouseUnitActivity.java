/*
 * Lists the units of the building named by the building_id extra and returns the tapped one to the
 * caller. onCreate binds the ListView and starts getUnit. Its callback builds the adapter and sets
 * the list field from the same parsed result. The item listener reads that list by position and
 * sends name, building_id and unit_id back under result code 1003. The cProgressDialog field is
 * shared by the start and stop helpers and is shown for the length of the request.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.MyHouseUnitAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.MyHouseUnitInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class MyHouseUnitActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "MyHouseUnitActivity";

	private ListView myhouseunit_listview;// 显示数据的list

	private CustomProgressDialog cProgressDialog; // 定义等待小提示框

	private MyHouseUnitAdapter mhuadapter;// ListView适配器

	/**
	 * Rows from the last successful response, matched one to one with ListView positions; null
	 * until a response with result "1" arrives.
	 */
	private List<Map<String, Object>> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_myhouseunit);
		initView();
		// Same key that MyHouseBuildingActivity puts into its result intent.
		String building_id = getIntent().getStringExtra("building_id");
		getUnit(building_id);
		// 给ListView添加事件
		myhouseunit_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Each row must hold name, building_id and unit_id, since toString is
						// called on all three; building_id is taken from the row, not from the
						// launching intent.
						String name = list.get(position).get("name").toString();
						String building_id = list.get(position)
								.get("building_id").toString();
						String unit_id = list.get(position).get("unit_id")
								.toString();

						Intent intent = new Intent();
						intent.putExtra("name", name);
						intent.putExtra("building_id", building_id);
						intent.putExtra("unit_id", unit_id);
						// Result code 1003 carries the three row values back to the caller before
						// the screen closes.
						setResult(1003, intent);
						finish();
					}

				});
	}

	/**
	 * 初始化界面
	 */
	public void initView() {
		myhouseunit_listview = (ListView) findViewById(R.id.myhouseunit_listview);
	}

	/**
	 * 在此添加按钮等监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}

	}

	/**
	 * 得单元列表
	 * 
	 * @param buildingid
	 */
	public void getUnit(String buildingid) {
		startProgressDialog("加载中...");
		RequestParams rparams = new RequestParams();
		rparams.put("action", "unit");
		rparams.put("buildingid", buildingid);
		HttpUtil.get(HttpAddress.UNIT_PATH, rparams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Dismissed first so no branch leaves the dialog up; later stop calls find
						// the field null and return.
						stopProgressDialog();
						String jsonString = StringUtil.byte2String(responseBody);
						if (!StringUtil.isBlank(jsonString)) {
							MyHouseUnitInfo info = ParsingJsonUtil
									.getMyHouseUnitInfo(jsonString);
							// Success only when executeResult is exactly "1"; a null or other
							// value shows executeMsg instead and leaves the list empty.
							if ("1".equals(info.getExecuteResult())) {

								mhuadapter = new MyHouseUnitAdapter(info
										.getList(), MyHouseUnitActivity.this);
								myhouseunit_listview.setAdapter(mhuadapter);
								mhuadapter.notifyDataSetChanged();
								list = info.getList();
							} else {

								stopProgressDialog();
								ToastManager.getInstance(
										MyHouseUnitActivity.this).showToast(
										info.getExecuteMsg(), Toast.LENGTH_LONG);
							}

						} else {
							stopProgressDialog();
							ToastManager.getInstance(MyHouseUnitActivity.this)
									.showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						stopProgressDialog();
						// Failures only log the status code; no message reaches the user.
						Log.i(TAG, "onFailure----->" + statusCode);
					}
				});
	}

	/**
	 * 启动等待小提示框
	 * 
	 * @param msg
	 */
	private void startProgressDialog(String msg) {
		// The dialog and its message are created only when the field is null, and
		// stopProgressDialog resets it to null, so each request after a stop gets a fresh dialog
		// with the new text.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}

	/**
	 * 停止服务器连接动画
	 */
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}
}
