/*
 * Lists the house numbers of one unit and returns the tapped one to the screen that started it.
 * onCreate reads the unit ID from the intent extra, and getAddresses requests that unit's houses
 * from the server. On success the rows go both to the adapter and to the list field, and the item
 * click handler reads the list field to build the result. The result carries the row's name and
 * house_id under result code 1004, which MyHouseAddActivity's onActivityResult treats as a house
 * number pick.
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
import com.example.wisdomhouse.adapter.MyHouseAddressesAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.MyHouseAddressesInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class MyHouseAddressesActivity extends Activity implements
		View.OnClickListener {

	private static final String TAG = "MyHouseAddressesActivity";

	private ListView myhouseaddresses_listview;

	private MyHouseAddressesAdapter mhaadapter;

	private CustomProgressDialog cProgressDialog;

	/**
	 * Holds the rows of the last successful response, which the item click handler reads by
	 * position. It is null until a request succeeds.
	 */
	private List<Map<String, Object>> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myhouseaddresses);
		initView();

		String unit_id = getIntent().getStringExtra("unit_id");
		getAddresses(unit_id);

		myhouseaddresses_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Each row map must hold "name" and "house_id". toString() turns them into
						// the string extras that MyHouseAddActivity reads back.
						String name = list.get(position).get("name").toString();
						String house_id = list.get(position).get("house_id")
								.toString();
						Intent intent = new Intent();
						intent.putExtra("name", name);
						intent.putExtra("house_id", house_id);
						// The result is set before finish(), so it is delivered to the
						// startActivityForResult call in MyHouseAddActivity that launched this
						// screen.
						setResult(1004, intent);
						finish();
					}
				});
	}

	public void initView() {

		myhouseaddresses_listview = (ListView) findViewById(R.id.myhouseaddresses_listview);

	}

	@Override
	public void onClick(View v) {

	}

	public void getAddresses(String unitid) {
		startProgressDialog("加载中...");
		// 访问服务器获取单元下的门牌--传入单元ID--返回门牌名字和ID
		RequestParams params = new RequestParams();
		params.put("action", "house");
		params.put("unitid", unitid);
		HttpUtil.get(HttpAddress.BUILD_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						stopProgressDialog();
						String jsonString = StringUtil.byte2String(responseBody);
						if (!StringUtil.isBlank(jsonString)) {
							MyHouseAddressesInfo info = ParsingJsonUtil
									.getMyHouseAddressesInfo(jsonString);
							if ("1".equals(info.getExecuteResult())) {
								mhaadapter = new MyHouseAddressesAdapter(
										info.getList(),
										MyHouseAddressesActivity.this);
								myhouseaddresses_listview.setAdapter(mhaadapter);
								mhaadapter.notifyDataSetChanged();
								// list is assigned only here, at the same moment the adapter is
								// set. Before that the view has no adapter, so there are no rows
								// to tap.
								list = info.getList();
							} else {
								stopProgressDialog();
								ToastManager.getInstance(
										MyHouseAddressesActivity.this).showToast(
										info.getExecuteMsg(), Toast.LENGTH_LONG);
							}
						} else {
							stopProgressDialog();
							ToastManager.getInstance(MyHouseAddressesActivity.this)
									.showToast("服务器异常，请稍后在试！",
											Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + statusCode);
						ToastManager.getInstance(MyHouseAddressesActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
					}
				});
	}

	/**
	 * The loading message is applied only when a new dialog is built. stopProgressDialog nulls the
	 * field, so any later start builds another dialog.
	 */
	private void startProgressDialog(String msg) {
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog
					.createDialog(MyHouseAddressesActivity.this);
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
