/*
 * Shows the home screen: a grid of five service tiles and four fixed shortcut panels, each opening
 * a feature screen. Most of them send a user who is not logged in to the login screen instead.
 * Once the host activity is created, it binds the views, purges stale lock keys from the local
 * database and, when the key flag is set and the key table is empty, downloads the user's keys and
 * stores them stamped with today's date. Grid taps are routed by the tile's label text, while
 * panel taps are routed by view id in onClick.
 */
package com.example.wisdomhouse.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.AnnouncementActivity;
import com.example.wisdomhouse.activity.CommunityMattersActivity;
import com.example.wisdomhouse.activity.ComplaintActivity;
import com.example.wisdomhouse.activity.ExpressCollectionActivity;
import com.example.wisdomhouse.activity.HotTelephoneActivity;
import com.example.wisdomhouse.activity.InvitationVisitActivity;
import com.example.wisdomhouse.activity.KeyRepairActivity;
import com.example.wisdomhouse.activity.LoginActivity;
import com.example.wisdomhouse.activity.PropertyIntroductionActivity;
import com.example.wisdomhouse.activity.UnlockingActivity1;
import com.example.wisdomhouse.adapter.BusinessModuleAdapter;
import com.example.wisdomhouse.application.WisdomHouseApplication;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.entity.UnlockingInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.utils.NetUtils;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.example.wisdomhouse.view.GridViewForScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class HomeFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = "HomeFragment";
/**
 * Assigned in initView, which reads getView(), so it is only usable after onCreateView has
 * returned the inflated layout.
 */
private	GridViewForScrollView home_gv  ;
/**
 * Read by the grid click handler to find the tapped tile's label; it holds the same entries as the
 * adapter's list because both come from getDateSource.
 */
private List<Map<String, Object>> bModulelList;
private  BusinessModuleAdapter bModuleAdapter;
private LinearLayout  home_ll2,home_ll3,home_ll4,home_ll5;
	
private	Activity mActivity;
    /**
     * iv and tv are parallel arrays: index i gives the icon and label of tile i, and getDateSource
     * loops over tv.length, so iv needs at least as many entries as tv.
     */
    private int[] iv = { R.drawable.property_description,
		               R.drawable.announcement_information, 
		               R.drawable.invitation_visit,R.drawable.community_events,R.drawable.express_collection};
     /**
      * These labels are also routing keys: onItemClick compares them literally, so renaming one
      * here without changing the matching comparison leaves that tile doing nothing.
      */
     private String[] tv = { "物业介绍", "公告信息", "邀请来访", "小区活动", "快递代收" };

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached host activity, used for every intent, toast and the adapter in this fragment.
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
		// initView runs first because the grid and panels must be found before anything is
		// attached to them. deleteKeyLock then runs before keyDoor, so an expired key table is
		// emptied first and keyDoor sees zero rows and fetches fresh keys.
		initView();
		deleteKeyLock();
		keyDoor();
			  // The adapter gets its own list from getDateSource, separate from bModulelList.
			  bModuleAdapter  =	new BusinessModuleAdapter(getDateSource(), mActivity);
			  home_gv.setAdapter(bModuleAdapter);
			  bModuleAdapter.notifyDataSetChanged();
			  // Assigning this after setAdapter still works because the listener reads it only
			  // when a tap happens, which is after this method finishes.
			  bModulelList =	getDateSource();
			   home_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				   @Override
				   public void onItemClick(AdapterView<?> parent, View view, int position,
						   long id) {
					   // If StringUtil reports the list blank, no tile can be resolved and a
					   // server-error toast is shown instead. Example: a tap at position 1 reads
					   // "公告信息" and opens the announcement screen, or the login screen when logged
					   // out.
					   if (!StringUtil.isBlank(bModulelList)) {
						   if ("公告信息".equals(bModulelList.get(position).get("tv")
								   .toString())) {
							   if (!StaticStateUtils.whetherLogin()) {
								   Intent intent = new Intent(mActivity, LoginActivity.class);
								   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								   mActivity.startActivity(intent);
								   
							   }else {
								   Intent intent = new Intent(mActivity, AnnouncementActivity.class);
								   intent. setFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP) ;
								   mActivity.startActivity(intent);
								   
							   }
						   } else if ("物业介绍".equals(bModulelList.get(position)
								   .get("tv").toString())) {
							   if (!StaticStateUtils.whetherLogin()) {
								   Intent intent = new Intent(mActivity, LoginActivity.class);
								   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								   mActivity.startActivity(intent);
							   }else {
								   Intent intent = new Intent(mActivity, PropertyIntroductionActivity.class);
								   intent. setFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP) ;
								   mActivity.startActivity(intent);
								   
							   }
						   }else if ("邀请来访".equals(bModulelList.get(position)
								   .get("tv").toString())) {
							   if (!StaticStateUtils.whetherLogin()) {
								   Intent intent = new Intent(mActivity, LoginActivity.class);
								   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								   mActivity.startActivity(intent);
							   }else {
								   Intent intent = new Intent(mActivity, InvitationVisitActivity.class);
								   intent. setFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP) ;
								   mActivity.startActivity(intent);
								   
							   }
						   }else if ("小区活动".equals(bModulelList.get(position)
								   .get("tv").toString())) {
							   if (!StaticStateUtils.whetherLogin()) {
								   Intent intent = new Intent(mActivity, LoginActivity.class);
								   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								   mActivity.startActivity(intent);
							   }else {
								   Intent intent = new Intent(mActivity, CommunityMattersActivity.class);
								   intent. setFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP) ;
								   mActivity.startActivity(intent);
								   
							   }
						   }else if ("快递代收".equals(bModulelList.get(position)
								   .get("tv").toString())) {
							   // Unlike the other four tiles, express collection opens without a
							   // login check.
							   Intent intent = new Intent(mActivity, ExpressCollectionActivity.class);
							   intent. setFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP) ;
							   mActivity.startActivity(intent);
						   }
						   
					   }else {
						   ToastManager.getInstance(mActivity).showToast(
								   "服务器异常，未获取到数据！", Toast.LENGTH_LONG);	
					   }
				   }
			   });
	}
	
	public void initView(){
		// getView() is non-null here because onActivityCreated runs after onCreateView has
		// returned the layout.
		home_gv = (GridViewForScrollView) getView()
				.findViewById(R.id.home_gv);
		
		home_ll3  = (LinearLayout) getView().findViewById(R.id.home_ll3);
		home_ll5  = (LinearLayout) getView().findViewById(R.id.home_ll5);
		 home_ll2  = (LinearLayout)getView()
				.findViewById(R.id.home_ll2);
		 home_ll4  = (LinearLayout) getView()
				.findViewById(R.id.home_ll4);
		// The fragment itself listens for all four panels and tells them apart by view id in
		// onClick.
		home_ll3.setOnClickListener(this);
		home_ll5.setOnClickListener(this);
		home_ll2.setOnClickListener(this);
		home_ll4.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Panels map to screens as follows: ll2 key repair, ll3 unlocking, ll4 complaint, ll5 hot
		// telephone. Each one first checks the login state.
		switch (v.getId()) {
		case R.id.home_ll2:
			if (!StaticStateUtils.whetherLogin()) {
				Intent intent = new Intent(mActivity, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent);
			}else {
				Intent keyRepairIntent = new Intent(mActivity, KeyRepairActivity.class);
				keyRepairIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(keyRepairIntent);
			}
			break;
		case R.id.home_ll3:
			if (!StaticStateUtils.whetherLogin()) {
				Intent intent = new Intent(mActivity, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent);
			}else {
				// The unlocking screen is opened only if the device reports Bluetooth Low Energy
				// support; otherwise a toast says the phone's Bluetooth does not support 4.0.
				boolean blueBoolean = mActivity.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_BLUETOOTH_LE);
				if(blueBoolean){
					Intent intent = new Intent(mActivity, UnlockingActivity1.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mActivity.startActivity(intent);

				}else{
					ToastManager.getInstance(mActivity).showToast(
							"您手机蓝牙不支持4.0！", Toast.LENGTH_LONG);
				}
			}
			break;
		case R.id.home_ll4:
			if (!StaticStateUtils.whetherLogin()) {
				Intent intent = new Intent(mActivity, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent);
			}else {
				Intent complaintIntent = new Intent(mActivity, ComplaintActivity.class);
				complaintIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(complaintIntent);
			}
			break;
		case R.id.home_ll5:
			if (!StaticStateUtils.whetherLogin()) {
				Intent intent = new Intent(mActivity, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent);
			}else {		
				Intent hotTelephoneIntent = new Intent(mActivity, HotTelephoneActivity.class);
				hotTelephoneIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(hotTelephoneIntent);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 一卡通
	 */
	public void keyDoor(){
		// When key_flg is false, the key table is neither checked nor refilled.
		if (StaticStateUtils.key_flg) {
			List<Map<String, String>> list = WisdomHouseApplication.dbManagement.queryMultiMaps(StaticStateUtils.SQL_SELECT_ALL_KEYLOCK, null);
			// Keys are fetched only when the table has no rows, such as on first use or right
			// after deleteKeyLock purged expired keys.
			if (list.size() == 0) {
				if(NetUtils.isNetworkConnected(mActivity)){
					// The saved login preferences supply the user id; if it is blank, nothing is
					// fetched and no message is shown.
					Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils.getSharePreference("login");
					if(!StringUtil.isBlank(login_map.get("id"))){
						String UserID = login_map.get("id").toString();
						getKeyLock(UserID);
					}
				}else {
					// With an empty table and no network, the user is asked to go online to
					// refresh the keys.
					ToastManager.getInstance(mActivity).showToast("钥匙数据已过期，请打开网络更新!", Toast.LENGTH_LONG);
				}
			}
		}
	}
	
	/**
	 * 钥匙过期删除
	 */
	public void deleteKeyLock(){
		// Counts days since 1970-01-01, so the date string must be yyyy-MM-dd, or parseInt throws
		// NumberFormatException.
		int date_now = DateUtil.getDays(DateUtil.getCurrentDate());
		List<Map<String, String>> list = WisdomHouseApplication.dbManagement.queryMultiMaps(StaticStateUtils.SQL_SELECT_NEWEST_KEYLOCK, null);
		Log.i(TAG, "deleteKeyLock:list----->"+list.size());
		// Only the first row's date is checked. Once it is more than 3 days old, the whole key
		// table is purged via SQL_DELETE_KEYLOCK.
		if (list.size() != 0) {
			int date_old = DateUtil.getDays(list.get(0).get("date").toString());
			Log.i(TAG, "date----->"+(date_now-date_old));
			// Example: date_now 100 and date_old 96 give 4, which is more than 3, so the table is
			// purged; date_old 97 gives 3 and the keys are kept.
			if ((date_now - date_old) > 3) {
				WisdomHouseApplication.dbManagement.updateBySQL(StaticStateUtils.SQL_DELETE_KEYLOCK);
			}
		}
	}
	
	/**
	 * Sends an asynchronous GET with action=lock and the user id. The keys are written to the
	 * database later, in the response callback, not before this method returns.
	 */
	public void getKeyLock(String UserID){
		RequestParams params = new RequestParams();
		params.put("action", "lock");
		params.put("UserID", UserID);

		HttpUtil.get(HttpAddress.LOCK_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// A blank body is treated as a server error and shown as a toast.
						String jsonString = StringUtil.byte2String(responseBody);
						Log.i(TAG, "onSuccess----->" + jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							UnlockingInfo info = ParsingJsonUtil
									.getUnlockingInfo(jsonString);
							// An executeResult of "1" means success. Any other value shows the
							// server's own message and stores nothing.
							if ("1".equals(info.getExecuteResult())) {
								if (info.getList().size() != 0) {
									// Every entry must carry all eight keys read below, because
									// toString() is called on each value.
									for (int i = 0; i < info.getList().size(); i++) {
										String keys_id = info.getList().get(i)
												.get("keys_id").toString();
										String community_id = info.getList()
												.get(i).get("community_id")
												.toString();
										String lock_id = info.getList().get(i)
												.get("lock_id").toString();
										String uid = info.getList().get(i)
												.get("uid").toString();
										String waiting_time = info.getList()
												.get(i).get("waiting_time")
												.toString();
										String name = info.getList().get(i)
												.get("name").toString();
										String sn = info.getList().get(i)
												.get("sn").toString();
										String pwd = info.getList().get(i)
												.get("pwd").toString();
										// Every stored row is stamped with today's date;
										// deleteKeyLock later compares against this date to expire
										// the keys after three days.
										String date = DateUtil.getCurrentDate();
										// The values are bound positionally in this order to the
										// insert statement, one row per returned key.
										Object[] bindArgs = { keys_id,
												community_id, lock_id, uid,
												waiting_time, name, sn, pwd,
												date };
										WisdomHouseApplication.dbManagement
												.updateBySQL(
														StaticStateUtils.SQL_INSERT_KEYLOCK,
														bindArgs);
									}
								}
							} else {
								ToastManager.getInstance(mActivity)
										.showToast(info.getExecuteMsg(),
												Toast.LENGTH_LONG);
							}
						} else {
							ToastManager.getInstance(mActivity).showToast(
									"服务器异常，请稍后在试！", Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

						// A failed request is only logged. The table stays empty, so the next
						// onActivityCreated calls keyDoor, which tries the download again.
						Log.i(TAG, "onFailure----->" + statusCode);
					}

				});
	}
	
	/**
	 * Builds a new list on each call, with one map per label: "tv" holds the label and "iv" holds
	 * the drawable id. Example: i=0 gives {"tv":"物业介绍","iv":R.drawable.property_description}.
	 */
	public List<Map<String, Object>> getDateSource() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < tv.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tv", tv[i]);
			map.put("iv", iv[i]);
			list.add(map);
		}
		return list;
	}
	/**
	 * This and the remaining lifecycle overrides only delegate to the superclass.
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

}
