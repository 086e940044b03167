/*
 * Turns a fixed array of names into one map per row, each with only the key tv, and gives that
 * list to ExpressCollectionSignAdapter; no server request is made. The list view is looked up
 * under the id expresscollectionnosign_listview.
 */
package com.example.wisdomhouse.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.ExpressCollectionSignAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已签收快递列表：没有服务端接口，数据由数组填充；布局与未签收列表共用
 */
public class ExpressCollectionSignFragment extends Fragment {

	private static final String TAG = "ExpressCollectionSignFragment";

	private Activity mActivity;
	private ListView expresscollectionnosign_listview;
	private ExpressCollectionSignAdapter ecsAdapter;
	private String[] tv = { "圆通速递", "韵达快递" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_expresscollectionnosign, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		expresscollectionnosign_listview = (ListView) getView().findViewById(R.id.expresscollectionnosign_listview);
		// getDateSource builds a new list on every call, so each run of onActivityCreated gives
		// the adapter its own list.
		ecsAdapter = new ExpressCollectionSignAdapter(getDateSource(), mActivity);
		expresscollectionnosign_listview.setAdapter(ecsAdapter);
	}

	/**
	 * 获取数据源
	 * @return
	 */
	public List<Map<String, Object>> getDateSource() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// One map per name, keyed only by tv; the two names here give the adapter two rows.
		for (int i = 0, length = tv.length; i < length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tv", tv[i]);
			list.add(map);
		}
		return list;
	}
}
