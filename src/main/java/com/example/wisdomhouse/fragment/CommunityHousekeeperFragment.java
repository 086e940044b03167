/*
 * Shows the home-service menu as a grid of four tiles. Each tile's icon and label come from two
 * parallel arrays. A tap is routed by comparing the tile's label text. Each label is checked first
 * for login, so a logged-out user is sent to LoginActivity instead of the feature screen. The
 * unlock tile also requires Bluetooth LE support. Views are looked up in onActivityCreated,
 * because getView() is only available after onCreateView has returned.
 */
package com.example.wisdomhouse.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.AnnouncementActivity;
import com.example.wisdomhouse.activity.CommunityRepairDisplayActivity;
import com.example.wisdomhouse.activity.ComplaintDisplayActivity;
import com.example.wisdomhouse.activity.LoginActivity;
import com.example.wisdomhouse.activity.PropertyIntroductionActivity;
import com.example.wisdomhouse.activity.UnlockingActivity1;
import com.example.wisdomhouse.adapter.BusinessModuleAdapter;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityHousekeeperFragment extends Fragment {
	private final static String TAG = "CommunityHousekeeperFragment";

	private GridView communityhousekeeper_gv;

	private Activity mActivity;

	/**
	 * iv and tv are parallel: index i gives the icon and label of tile i. getDateSource loops over
	 * tv.length and indexes iv with it, so iv must be at least as long as tv, or an
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	private int[] iv = new int[]{R.drawable.property_description,R.drawable.announcement_information,R.drawable.community_repair,R.drawable.key_unlocking};
	/**
	 * These labels are also the keys that the click listener matches with equals. If you rename
	 * one here without changing the matching check, that tile does nothing when tapped.
	 */
	private String[] tv= new String[]{"物业介绍","公告信息","社区报修","开锁"};

	private BusinessModuleAdapter bModuleAdapter;
	private List<Map<String,Object>> bModulelList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root view is not attached here; the fragment manager
		// adds the returned view to the container itself.
		View view = inflater.inflate(R.layout.fragment_communityhousekeeper, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run before setAdapter, because it assigns communityhousekeeper_gv, which is still
		// null until then.
		initView();
		// The adapter and bModulelList come from two separate getDateSource calls. They are
		// different lists with equal contents in the same order, which is why a grid position can
		// be used as an index into bModulelList.
		bModuleAdapter = new BusinessModuleAdapter(getDateSource(),mActivity);
		communityhousekeeper_gv.setAdapter(bModuleAdapter);
		bModuleAdapter.notifyDataSetChanged();
		
		bModulelList=getDateSource();
		
		communityhousekeeper_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				if(!StringUtil.isBlank(bModulelList)){
					// Example: tapping position 1 reads "公告信息" from the tv array. A logged-in user
					// then goes to AnnouncementActivity, and anyone else goes to LoginActivity.
					if("公告信息".equals(bModulelList.get(position).get("tv").toString())){
						if(StaticStateUtils.whetherLogin()){
							Intent intent=new Intent(mActivity,AnnouncementActivity.class);
							// FLAG_ACTIVITY_CLEAR_TOP: if the target activity is already in the
							// task, the activities above it are finished and that activity is
							// brought to the front instead of a second copy being stacked.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mActivity.startActivity(intent);
						}
						else {
							Intent intent=new Intent(mActivity,LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mActivity.startActivity(intent);
						}
					}
					else if("开锁".equals(bModulelList.get(position).get("tv").toString())){
						if(StaticStateUtils.whetherLogin()){
							// The Bluetooth LE check runs only after the login check. A logged-out
							// user on a device without LE is therefore sent to login, not shown
							// this toast.
							if (mActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
								Intent intent=new Intent(mActivity,UnlockingActivity1.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								mActivity.startActivity(intent);
							}
							else {
								ToastManager.getInstance(mActivity).showToast("您手机蓝牙不支持4.0！", Toast.LENGTH_LONG);
							}
						}
						else {
							Intent intent=new Intent(mActivity,LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mActivity.startActivity(intent);
						}
					}
					else if("物业介绍".equals(bModulelList.get(position).get("tv").toString())){
						if(StaticStateUtils.whetherLogin()){
							Intent intent=new Intent(mActivity,PropertyIntroductionActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mActivity.startActivity(intent);
						}
						else {
							Intent intent=new Intent(mActivity,LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mActivity.startActivity(intent);
						}
					}
					else if("社区报修".equals(bModulelList.get(position).get("tv").toString())){
						if(StaticStateUtils.whetherLogin()){
							Intent intent=new Intent(mActivity,CommunityRepairDisplayActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mActivity.startActivity(intent);
						}
						else {
							Intent intent=new Intent(mActivity,LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mActivity.startActivity(intent);
						}
					}
					else if("投诉意见".equals(bModulelList.get(position).get("tv").toString())){
						Intent intent=new Intent(mActivity,ComplaintDisplayActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mActivity.startActivity(intent);
					}
				}
				else {
					ToastManager.getInstance(mActivity).showToast("服务器异常，未获取到数据！", Toast.LENGTH_LONG);
				}
			}
		});
		
	}

	public void initView(){
		communityhousekeeper_gv=(GridView) getView().findViewById(R.id.communityhousekeeper_gv);
	}

	/**
	 * Builds a new list on every call, with one map per label holding the label under "tv" and the
	 * drawable id under "iv". With the four labels above, it returns four maps in array order.
	 */
	public List<Map<String, Object>> getDateSource(){
		List<Map<String, Object>> bModuleList = new ArrayList<Map<String, Object>>();
		int size=tv.length;
		//生成size个字Item  
		for(int i=0;i<size;i++)
		{  
			Map<String, Object> map=new HashMap<String, Object>();  
			map.put("tv", tv[i]);  
			map.put("iv", iv[i]);  
			bModuleList.add(map);
		}
		return bModuleList;
	}
	/**
	 * Fragments need a public no-argument constructor so that the system can re-create them, for
	 * example after a configuration change.
	 */
	public CommunityHousekeeperFragment() {
	}
}
