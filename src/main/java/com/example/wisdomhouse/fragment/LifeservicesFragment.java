/*
 * Shows a grid of life-service entries built from the parallel arrays iv (drawables) and tv
 * (labels), and routes taps on them. onActivityCreated binds the GridView, gives it a list of maps
 * keyed "tv" and "iv", and installs a click listener. For the home-repair entry, that listener
 * opens HomeRepairDisplayActivity when the user is logged in and LoginActivity otherwise.
 */
package com.example.wisdomhouse.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.HomeRepairDisplayActivity;
import com.example.wisdomhouse.activity.LoginActivity;
import com.example.wisdomhouse.adapter.BusinessModuleAdapter;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*生活服务*/
public class LifeservicesFragment extends Fragment{
	/*--------------------------------常量--------------------------------------*/
	/**TAG*/
	private static final String TAG="LifeservicesFragment";
	
	
	/*--------------------------------变量--------------------------------------*/
	private int[] iv={R.drawable.family_repair};
	/**
	 * Must be the same length as iv: getDateSource loops over tv's length and reads iv at each
	 * index.
	 */
	private String[] tv={"家装报修"};
	
	private Activity mActivity;
	/*--------------------------------成员--------------------------------------*/
	private GridView lifeservices_gv;
	private List<Map<String,Object>> bModulelList;
	private BusinessModuleAdapter bModuleAdapter;
	/*-------------------------------初始化控件--------------------------------------*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so the click listener can build intents and toasts with the host activity.
		mActivity=getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_lifeservices,null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// The adapter gets one list, and bModulelList below gets a second list built separately
		// with the same entries, so a grid position indexes the same item in both.
		bModuleAdapter=new  BusinessModuleAdapter(getDateSource(), mActivity);
		lifeservices_gv.setAdapter(bModuleAdapter);
		bModuleAdapter.notifyDataSetChanged();
		bModulelList=getDateSource();
		lifeservices_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(!StringUtil.isBlank(bModulelList)){
					// Entries are matched by their label text, so this literal has to stay
					// identical to the one in tv.
					if("家装报修".equals(bModulelList.get(position).get("tv").toString())){
						//判断是否登录
						if(StaticStateUtils.whetherLogin()){
							Intent intent=new Intent(mActivity, HomeRepairDisplayActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}else{
							Intent intent=new Intent(mActivity, LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mActivity.startActivity(intent);
						}
					}
				}else{
					ToastManager.getInstance(mActivity).showToast("服务器异常，未获取到数据！", Toast.LENGTH_LONG);
				}
			}
		});
	}
	
	/*------------------------------------绑定控件--------------------------------------*/
	public void initView(){
		lifeservices_gv=(GridView)getView().findViewById(R.id.lifeservices_gv);
	}
	/**
	 * 获取数据源
	 * @return
	 */
	public List<Map<String,Object>> getDateSource(){
		// One map per entry, in array order, so list position equals array index; for example,
		// index 0 gives tv = the repair label and iv = R.drawable.family_repair.
		List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
		int len=tv.length;
		for(int i=0;i<len;i++){
			Map<String,Object> map=new HashMap<String,Object>();
			map.put("tv", tv[i]);
			map.put("iv", iv[i]);
			list.add(map);
		}
		return list;
	}
}
