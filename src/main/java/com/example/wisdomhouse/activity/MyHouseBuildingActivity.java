/*
 * Lists the buildings of the community area named by the CommunityAreaID extra and hands the
 * tapped one back to the caller. onCreate binds the ListView and starts getBuilding. Its callback
 * fills both the adapter and the list field from the same parsed result. The item listener then
 * reads that list by position, sets result code 1002 and finishes. The cProgressDialog field is
 * shared by startProgressDialog and stopProgressDialog and covers the request until either
 * callback runs.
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
import com.example.wisdomhouse.adapter.MyHouseBuildingAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.MyHouseBuildingInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class MyHouseBuildingActivity extends Activity implements
		View.OnClickListener {
	private static final String TAG = "MyHouseBuildingActivity";

	private ListView myhousebuilding_listview;// 显示数据的list

	private CustomProgressDialog cProgressDialog; // 定义等待小提示框

	private MyHouseBuildingAdapter mhbadapter;// ListView适配器

	/**
	 * Rows from the last successful response, the same list given to the adapter, so a ListView
	 * position indexes straight into it; it stays null until a response with result "1" arrives.
	 */
	private List<Map<String, Object>> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_myhousebuilding);
		initView();
		// Same key that MyHouseCommunityActivity puts into its result intent.
		String CommunityAreaID = getIntent().getStringExtra("CommunityAreaID");
		getBuilding(CommunityAreaID);
		// 给ListView添加事件
		myhousebuilding_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Each row map must hold name and building_id, since toString is called on
						// both.
						String name = list.get(position).get("name").toString();
						String building_id = list.get(position)
								.get("building_id").toString();

						Intent intent = new Intent();
						intent.putExtra("name", name);
						intent.putExtra("building_id", building_id);
						// Returns name and building_id to the caller under result code 1002, then
						// closes this screen.
						setResult(1002, intent);
						finish();
					}

				});
	}

	/**
	 * 初始化界面
	 */
	public void initView() {
		myhousebuilding_listview = (ListView) findViewById(R.id.myhousebuilding_listview);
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
	 * 得房楼列表
	 * 
	 * @param areaid
	 */
	public void getBuilding(String areaid) {
		startProgressDialog("加载中...");
		RequestParams rparams = new RequestParams();
		rparams.put("action", "build");
		rparams.put("areaid", areaid);
		HttpUtil.get(HttpAddress.BUILD_PATH, rparams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Dismissed first so that every outcome below leaves no dialog showing;
						// the later stop calls find the field null and do nothing.
						stopProgressDialog();
						String jsonString = StringUtil.byte2String(responseBody);
						if (!StringUtil.isBlank(jsonString)) {
							MyHouseBuildingInfo mhbinfo = ParsingJsonUtil
									.getMyHouseBuildingInfo(jsonString);
							// Only an executeResult of exactly "1" counts as success; comparing
							// from the literal also sends a null result to the branch that shows
							// executeMsg.
							if ("1".equals(mhbinfo.getExecuteResult())) {

								mhbadapter = new MyHouseBuildingAdapter(
										mhbinfo.getList(),
										MyHouseBuildingActivity.this);
								myhousebuilding_listview
										.setAdapter(mhbadapter);
								mhbadapter.notifyDataSetChanged();
								list = mhbinfo.getList();
							} else {

								stopProgressDialog();
								ToastManager.getInstance(
										MyHouseBuildingActivity.this)
										.showToast(mhbinfo.getExecuteMsg(), Toast.LENGTH_LONG);
							}

						} else {
							stopProgressDialog();
							ToastManager.getInstance(
									MyHouseBuildingActivity.this).showToast(
									"服务器异常，请稍后在试！", Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						stopProgressDialog();
						// Failures only log the status code; the user sees no message.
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
		// The dialog and its text are set only when none exists, so msg is ignored while one is
		// open; stopProgressDialog nulls the field so the next call builds a new dialog with the
		// new text.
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
