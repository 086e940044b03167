/*
 * Lets the user search communities by name and returns the tapped one to the caller. Unlike the
 * building and unit pickers, nothing loads on create; each press of registered_btn1 sends the
 * trimmed text to getCommunity. That request uses a fixed city value. Its callback replaces both
 * the adapter and the list field, so the item listener always reads the rows of the latest
 * successful search. The chosen row's five fields go back under result code 1001. cProgressDialog
 * is shared by the start and stop helpers for the length of one request.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.MyHouseCommunityAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.MyHouseCommunityInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class MyHouseCommunityActivity extends Activity implements
		View.OnClickListener {
	private static final String TAG = "MyHouseCommunity";

	private ImageView myhousecommunity_iv;// 返回图标
	private Button registered_btn1;// 查询

	private ListView myhousecommunity_listview;// 显示数据的list

	private CustomProgressDialog cProgressDialog; // 定义等待小提示框

	private MyHouseCommunityAdapter mhcAdapter;// ListView适配器

	/**
	 * Rows of the latest successful search and the same list the adapter shows; null until the
	 * first search succeeds, and replaced on each later success.
	 */
	private List<Map<String, Object>> list;

	private EditText myhouseadd_et1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_myhousecommunity);
		initView();

		// 给ListView添加事件
		myhousecommunity_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Every row must hold name, City, areaName, CommunityAreaID and
						// community_id, since toString is called on each.
						String name = list.get(position).get("name").toString();
						String City = list.get(position).get("City").toString();
						String areaName = list.get(position).get("areaName")
								.toString();
						String CommunityAreaID = list.get(position)
								.get("CommunityAreaID").toString();
						String community_id = list.get(position)
								.get("community_id").toString();
						Intent intent = new Intent();
						intent.putExtra("name", name);
						intent.putExtra("City", City);
						intent.putExtra("areaName", areaName);
						intent.putExtra("CommunityAreaID", CommunityAreaID);
						intent.putExtra("community_id", community_id);
						// Result code 1001 carries all five fields; CommunityAreaID is the key
						// MyHouseBuildingActivity reads from its intent.
						setResult(1001, intent);
						finish();
					}
				});
	}

	/**
	 * 初始化界面
	 */
	public void initView() {
		myhousecommunity_iv = (ImageView) findViewById(R.id.myhousecommunity_iv);
		registered_btn1 = (Button) findViewById(R.id.registered_btn1);
		myhousecommunity_listview = (ListView) findViewById(R.id.myhousecommunity_listview);
		myhouseadd_et1 = (EditText) findViewById(R.id.myhouseadd_et1);
		myhousecommunity_iv.setOnClickListener(this);
		registered_btn1.setOnClickListener(this);
	}

	/**
	 * 在此添加按钮等监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myhousecommunity_iv:
			finish();
			break;
		case R.id.registered_btn1:// 查询
			// Surrounding spaces are trimmed, and an empty field is still sent as an empty name.
			String name = myhouseadd_et1.getText().toString().trim();
			// The city argument is always this fixed value; only the name changes between
			// searches.
			getCommunity("1401", name);
			break;
		}
	}

	/**
	 * 得小区列表
	 * 
	 * @param city
	 * @param name
	 */
	public void getCommunity(String city, String name) {
		startProgressDialog("加载中...");
		RequestParams rparams = new RequestParams();
		rparams.put("action", "community");
		rparams.put("city", city);
		rparams.put("name", name);
		HttpUtil.get(HttpAddress.COMMUNITY_PATH, rparams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Dismissed first so every branch below ends with no dialog; the repeated
						// stop calls in the error branches find the field null and do nothing.
						stopProgressDialog();
						String jsonString = StringUtil.byte2String(responseBody);
						if (!StringUtil.isBlank(jsonString)) {
							MyHouseCommunityInfo mhcInfo = ParsingJsonUtil
									.getMyHouseCommunityInfo(jsonString);
							// Only an executeResult of exactly "1" replaces the list; on any other
							// value the previous rows stay on screen and executeMsg is shown.
							if ("1".equals(mhcInfo.getExecuteResult())) {

								mhcAdapter = new MyHouseCommunityAdapter(
										mhcInfo.getList(),
										MyHouseCommunityActivity.this);
								// A new adapter is set on every successful search rather than
								// updating the old one, and list is reassigned right after so
								// positions match the new rows.
								myhousecommunity_listview.setAdapter(mhcAdapter);
								mhcAdapter.notifyDataSetChanged();
								list = mhcInfo.getList();
							} else {

								stopProgressDialog();
								ToastManager.getInstance(
										MyHouseCommunityActivity.this)
										.showToast(mhcInfo.getExecuteMsg(), Toast.LENGTH_LONG);
							}

						} else {
							stopProgressDialog();
							ToastManager.getInstance(
									MyHouseCommunityActivity.this).showToast(
									"服务器异常，请稍后在试！", Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						stopProgressDialog();
						// Failures only log the status code; no message is shown to the user.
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
		// Creates the dialog and sets its text only when none exists, so a second call while one
		// is open just shows it again with the old text.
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
