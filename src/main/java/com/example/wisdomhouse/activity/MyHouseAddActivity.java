/*
 * Collects the details needed to bind a house to a user and submits them to the server. The
 * location is picked in four levels (community, building, unit, house number), each through its
 * own picker activity started for a result. A level can be opened only once the level above it has
 * an ID, and onActivityResult stores each pick's ID and label. The relationship radio group sets
 * identity and the real name comes from the text field, while the login phone number is shown for
 * reference. The confirm button hands everything to confirmAddHouse, which checks the fields in
 * order and returns to MyHouseActivity after a successful bind.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomDialog;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.apache.http.Header;

public class MyHouseAddActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "MyHouseAdd";

	private ImageView myhouseadd_iv;

	private LinearLayout myhouseadd_ll3;

	private LinearLayout myhouseadd_ll4;

	private LinearLayout myhouseadd_ll5;

	private LinearLayout myhouseadd_ll6;

	private TextView myhouseadd_tv3;

	private TextView myhouseadd_tv4;

	private TextView myhouseadd_tv5;

	private TextView myhouseadd_tv6;

	private EditText myhouseadd_et2;

	private CustomProgressDialog cProgressDialog;

	private String CommunityAreaID; // 区域ID,二级联

	private String community_id; // 小区ID,第三级联动

	private String building_id; // 楼栋ID

	private String unit_id; // 单元ID

	private String house_id; // 门牌ID

	private Button registered_btn1;

	private TextView myhouseadd_tv7;

	private String UserID;

	private RadioGroup myhouseadd_rg;

	/**
	 * Starts at "1". "租户" sets "3", "住户" sets "2" and any other label sets "1" again.
	 */
	private String identity = "1"; // 关系

	private CustomDialog customDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myhouseadd);
		initView();

		// The user ID comes from the extra set by MyHouseActivity and is null if that screen found
		// no login. It is passed unchanged into the bind request.
		UserID = getIntent().getStringExtra("userid");

		myhouseadd_rg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// The group's current checked ID is read and its button looked up, so the
						// mapping goes by the button's label. For example, checking the button
						// labelled 租户 sets identity to "3".
						int radioButtonId = group.getCheckedRadioButtonId();
						// 根据ID获取RadioButton的实例
						RadioButton rb = (RadioButton) MyHouseAddActivity.this
								.findViewById(radioButtonId);

						if ("租户".equals(rb.getText())) {
							identity = "3";
						} else if ("住户".equals(rb.getText())) {
							identity = "2";
						} else {
							identity = "1";
						}

					}
				});
		// The phone number is filled in only when a login is saved; otherwise the view keeps
		// whatever text the layout gives it.
		if (StaticStateUtils.whetherLogin()) {
			Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils
					.getSharePreference("login");
			myhouseadd_tv7.setText(login_map.get("phone").toString());
		}
	}

	public void initView() {
		myhouseadd_iv = (ImageView) findViewById(R.id.myhouseadd_iv);

		myhouseadd_ll3 = (LinearLayout) findViewById(R.id.myhouseadd_ll3);

		myhouseadd_ll4 = (LinearLayout) findViewById(R.id.myhouseadd_ll4);

		myhouseadd_ll5 = (LinearLayout) findViewById(R.id.myhouseadd_ll5);

		myhouseadd_ll6 = (LinearLayout) findViewById(R.id.myhouseadd_ll6);

		myhouseadd_tv3 = (TextView) findViewById(R.id.myhouseadd_tv3);

		myhouseadd_tv4 = (TextView) findViewById(R.id.myhouseadd_tv4);

		myhouseadd_tv5 = (TextView) findViewById(R.id.myhouseadd_tv5);

		myhouseadd_tv6 = (TextView) findViewById(R.id.myhouseadd_tv6);

		myhouseadd_tv7 = (TextView) findViewById(R.id.myhouseadd_tv7);

		myhouseadd_et2 = (EditText) findViewById(R.id.myhouseadd_et2);

		registered_btn1 = (Button) findViewById(R.id.registered_btn1);

		myhouseadd_rg = (RadioGroup) findViewById(R.id.myhouseadd_rg);

		myhouseadd_iv.setOnClickListener(this);
		myhouseadd_ll3.setOnClickListener(this);
		myhouseadd_ll4.setOnClickListener(this);
		myhouseadd_ll5.setOnClickListener(this);
		myhouseadd_ll6.setOnClickListener(this);
		registered_btn1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myhouseadd_iv:
			finish();
			break;
		case R.id.myhouseadd_ll3:
			Intent intent1 = new Intent(MyHouseAddActivity.this,
					MyHouseCommunityActivity.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// All four pickers share request code 1000, so onActivityResult can tell which level
			// came back only by the result code.
			startActivityForResult(intent1, 1000);
			break;
		case R.id.myhouseadd_ll4:
			// The building picker is keyed by CommunityAreaID, which the community pick sets at
			// the same time as community_id.
			if (!StringUtil.isBlank(CommunityAreaID)) {
				Intent intent2 = new Intent(MyHouseAddActivity.this,
						MyHouseBuildingActivity.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent2.putExtra("CommunityAreaID", CommunityAreaID);
				startActivityForResult(intent2, 1000);
			} else {
				ToastManager.getInstance(MyHouseAddActivity.this).showToast(
						"请先选择所在区域！", Toast.LENGTH_LONG);
			}
			break;
		case R.id.myhouseadd_ll5:
			// Each lower picker needs the ID of the level above it. A new upper pick nulls the
			// lower IDs, so after re-picking a building the unit must be picked again before the
			// house list can open.
			if (!StringUtil.isBlank(building_id)) {
				Intent intent3 = new Intent(MyHouseAddActivity.this,
						MyHouseUnitActivity.class);
				intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent3.putExtra("building_id", building_id);
				startActivityForResult(intent3, 1000);
			} else {
				ToastManager.getInstance(MyHouseAddActivity.this).showToast(
						"请先选择楼栋号！", Toast.LENGTH_LONG);
			}
			break;
		case R.id.myhouseadd_ll6:
			if (!StringUtil.isBlank(unit_id)) {
				Intent intent4 = new Intent(MyHouseAddActivity.this,
						MyHouseAddressesActivity.class);
				intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent4.putExtra("unit_id", unit_id);
				startActivityForResult(intent4, 1000);
			} else {
				ToastManager.getInstance(MyHouseAddActivity.this).showToast(
						"请先选择单元号！", Toast.LENGTH_LONG);
			}
			break;
		case R.id.registered_btn1: // 确认添加
			// The typed name is trimmed before it is checked and sent. relation_id is always
			// passed as "0", and the chosen relationship travels in usertype through identity.
			String realname = myhouseadd_et2.getText().toString().trim();
			confirmAddHouse(UserID, "0", community_id, CommunityAreaID,
					building_id, unit_id, house_id, realname, identity);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes are 1001 community (sets CommunityAreaID and community_id together), 1002
		// building, 1003 unit and 1004 house number. Picking an upper level again clears the lower
		// IDs and labels, which belonged to the old pick.
		if (requestCode == 1000 && resultCode == 1001) {
			String name = data.getStringExtra("name");
			String City = data.getStringExtra("City");
			String areaName = data.getStringExtra("areaName");
			CommunityAreaID = data.getStringExtra("CommunityAreaID");
			community_id = data.getStringExtra("community_id");
			// The label joins city, name and area name with no separator. For example, City "A",
			// name "B" and areaName "C" display as "ABC".
			myhouseadd_tv3.setText(City + name + areaName);
			building_id = null;
			unit_id = null;
			house_id = null;
			myhouseadd_tv4.setText("");
			myhouseadd_tv5.setText("");
			myhouseadd_tv6.setText("");
		} else if (requestCode == 1000 && resultCode == 1002) {
			String name = data.getStringExtra("name");
			building_id = data.getStringExtra("building_id");
			myhouseadd_tv4.setText(name);
			unit_id = null;
			house_id = null;
			myhouseadd_tv5.setText("");
			myhouseadd_tv6.setText("");
		} else if (requestCode == 1000 && resultCode == 1003) {
			String name = data.getStringExtra("name");
			unit_id = data.getStringExtra("unit_id");
			myhouseadd_tv5.setText(name);
			house_id = null;
			myhouseadd_tv6.setText("");
		} else if (requestCode == 1000 && resultCode == 1004) {
			String name = data.getStringExtra("name");
			house_id = data.getStringExtra("house_id");
			myhouseadd_tv6.setText(name);
		}
	}

	/**
	 * Checks run in a fixed order: name, community, building, unit, then house number. Only the
	 * first missing field is reported, in a non-cancellable dialog. area and usertype are sent
	 * without a check. The request is sent only when every check passes.
	 */
	public void confirmAddHouse(final String UserID, String relation_id,
			final String community, final String area, final String building,
			final String unit, final String house, final String realname,
			String usertype) { // 绑定房屋--传入用户ID，关系ID，小区ID，区域ID，楼栋ID，单元ID，门牌ID，真实姓名，用户类型
		if (StringUtil.isBlank(realname)) {
			startCustomDialog("请输入真实姓名");
			// startCustomDialog makes the dialog non-cancellable, so its button must dismiss it.
			// Each branch attaches this listener again because all branches share the same dialog
			// instance.
			customDialog.getloadingmsgButton().setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							customDialog.dismiss();
						}
					});
		} else if (StringUtil.isBlank(community)) {
			startCustomDialog("请选择小区");
			customDialog.getloadingmsgButton().setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							customDialog.dismiss();
						}
					});
		} else if (StringUtil.isBlank(building)) {
			startCustomDialog("请选择楼栋");
			customDialog.getloadingmsgButton().setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							customDialog.dismiss();
						}
					});
		} else if (StringUtil.isBlank(unit)) {
			startCustomDialog("请选择单元");
			customDialog.getloadingmsgButton().setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							customDialog.dismiss();
						}
					});
		} else if (StringUtil.isBlank(house)) {
			startCustomDialog("请选择门牌号");
			customDialog.getloadingmsgButton().setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							customDialog.dismiss();
						}
					});
		} else {
			startProgressDialog("提交中 ...");
			RequestParams params = new RequestParams();
			params.put("action", "bindhouse");
			params.put("UserID", UserID);
			params.put("relation_id", relation_id);
			params.put("community", community);
			params.put("area", area);
			params.put("building", building);
			params.put("unit", unit);
			params.put("house", house);
			params.put("usertype", usertype);
			params.put("name", realname);
			// Sends action=bindhouse with all IDs to BINDHOUSE_PATH. As with the list request, the
			// callbacks run on the main thread.
			HttpUtil.get(HttpAddress.BINDHOUSE_PATH, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							stopProgressDialog();
							String jsonString = StringUtil
									.byte2String(responseBody);
							if (!StringUtil.isBlank(jsonString)) {
								CommonInfo Info = ParsingJsonUtil
										.getCommonInfo(jsonString);
								// On an execute result of "1", the list screen is started with
								// CLEAR_TOP. If MyHouseActivity is already lower in the task, the
								// screens above it are removed and, with the standard launch mode,
								// it is recreated, so its onCreate loads the list again including
								// the new house. The following finish() removes this screen in the
								// case where it was not cleared.
								if ("1".equals(Info.getExecuteResult())) {
									ToastManager.getInstance(
											MyHouseAddActivity.this).showToast(
											"绑定房屋成功！", Toast.LENGTH_LONG);
									Intent intent1 = new Intent(
											MyHouseAddActivity.this,
											MyHouseActivity.class);
									intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent1);
									finish();
								} else {
									stopProgressDialog();
									ToastManager
											.getInstance(MyHouseAddActivity.this)
											.showToast(Info.getExecuteMsg(),
													Toast.LENGTH_LONG);
								}
							} else {
								stopProgressDialog();
								ToastManager.getInstance(MyHouseAddActivity.this)
										.showToast("服务器异常，请稍后在试！",
												Toast.LENGTH_LONG);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							stopProgressDialog();
							Log.i(TAG, "onFailure----->" + statusCode);
							ToastManager.getInstance(MyHouseAddActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
						}
					});
		}
	}

	/**
	 * The message is set only when a dialog is built. stopProgressDialog nulls the field, so the
	 * next start, for example "提交中 ..." after a failure, builds a new dialog with that text.
	 */
	private void startProgressDialog(String msg) {
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog
					.createDialog(MyHouseAddActivity.this);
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
	 * Unlike the progress dialog, this one is kept and reused after it is dismissed. The message
	 * and the non-cancellable flag are therefore set again on every call.
	 */
	private void startCustomDialog(String msg) {
		if (customDialog == null) {
			customDialog = CustomDialog.createDialog(MyHouseAddActivity.this);
			customDialog.setMessage(msg);
			customDialog.setCancelable(false);
		} else {
			customDialog.setMessage(msg);
			customDialog.setCancelable(false);
		}
		customDialog.show();
	}
}
