/*
 * Fills a plain ListView from three fixed string arrays through a SimpleAdapter, with no network
 * request. getDateSource turns the arrays into one map per row, and onActivityCreated binds the
 * keys tv, tv1 and tv2 to the three text views of each row.
 */
package com.example.wisdomhouse.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.example.wisdomhouse.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 未签收快递列表：没有服务端接口，数据由数组填充
 */
public class ExpressCollectionNoSignFragment extends Fragment {

	private static final String TAG = "ExpressCollectionNoSignFragment";

	private Activity mActivity;
	private ListView expresscollectionnosign_listview;
	/**
	 * The three arrays are parallel: index i of each belongs to the same row.
	 */
	private String[] tv = { "顺丰速运", "中通快递" };
	private String[] tv1 = { "运单号：SF1000000001", "运单号：ZT2000000002" };
	private String[] tv2 = { "2015/12/23 14:30", "2015/12/24 09:15" };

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
		// Keys and view ids pair up by position, so tv fills ecnsadapter_tv, tv1 fills
		// ecnsadapter_tv1 and tv2 fills ecnsadapter_tv2.
		SimpleAdapter ecnsAdapter = new SimpleAdapter(mActivity, getDateSource(), R.layout.adapter_expresscollectionnosign,
				new String[] { "tv", "tv1", "tv2" }, new int[] { R.id.ecnsadapter_tv, R.id.ecnsadapter_tv1, R.id.ecnsadapter_tv2 });
		expresscollectionnosign_listview.setAdapter(ecnsAdapter);
	}

	/**
	 * 获取数据源
	 * @return
	 */
	public List<Map<String, Object>> getDateSource() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// The row count comes from tv alone, so tv1 or tv2 shorter than tv throws
		// ArrayIndexOutOfBoundsException; with two names here, two rows are built.
		for (int i = 0, length = tv.length; i < length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tv", tv[i]);
			map.put("tv1", tv1[i]);
			map.put("tv2", tv2[i]);
			list.add(map);
		}
		return list;
	}
}
