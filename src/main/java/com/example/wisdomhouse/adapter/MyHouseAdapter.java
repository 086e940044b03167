/*
 * Shows the user's houses in a ListView, one row per map, with the city name, the joined
 * community, building, unit and house names, and a status badge chosen from Status. Rows are
 * recycled through a ViewHolder stored in the view tag.
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.utils.BitmapUtil;

import java.util.List;
import java.util.Map;

/**
 * 已认证房屋界面Adapter
 * 
 */
public class MyHouseAdapter extends BaseAdapter {
	private static final String TAG = "MyHouseAdapter";
	/**
	 * Every map must carry non-null CityName, CommunityName, BuildingName, UnitName, HouseName and
	 * Status values, because each is read with toString.
	 */
	private List<Map<String, Object>> list; // 数据源头
	private LayoutInflater inflater; // 创建inflater对象
	private Context context;

	/** 定义图片工具需要用到的变量 **/
	private BitmapUtil bitmapUtil;

	public MyHouseAdapter(List<Map<String, Object>> list, Context context) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		bitmapUtil = new BitmapUtil();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are inflated and looked up only for a new row; recycled rows reuse the holder kept
		// in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_myhouse, parent,
					false);
			holder = new ViewHolder();
			holder.myhouseadapter_tv = (TextView) convertView
					.findViewById(R.id.myhouseadapter_tv);
			holder.myhouseadapter_tv1 = (TextView) convertView
					.findViewById(R.id.myhouseadapter_tv1);
			holder.myhouseadapter_iv = (ImageView) convertView
					.findViewById(R.id.myhouseadapter_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String CommunityName = list.get(position).get("CommunityName")
				.toString();
		final String BuildingName = list.get(position).get("BuildingName")
				.toString();
		final String UnitName = list.get(position).get("UnitName").toString();
		final String HouseName = list.get(position).get("HouseName").toString();
		String Status = list.get(position).get("Status").toString();
		// A colon follows the city, e.g. a CityName of "X" is shown as "X:".
		holder.myhouseadapter_tv.setText(list.get(position).get("CityName")
				.toString() + ":");
		// The four names are joined with no separator, e.g. "A", "3", "2" and "101" become
		// "A32101".
		holder.myhouseadapter_tv1.setText(CommunityName + BuildingName
				+ UnitName + HouseName);

		// Only the exact string "0" selects house_udaudit, and any other Status selects
		// house_audit; both branches set the background so a recycled row never keeps the previous
		// badge.
		if ("0".equals(Status)) {
			holder.myhouseadapter_iv.setBackgroundResource(R.drawable.house_udaudit);
		} else {
			holder.myhouseadapter_iv.setBackgroundResource(R.drawable.house_audit);
		}
		return convertView;
	}

	/**
	 * 创建ViewHolder对象
	 * 
	 * 
	 */
	private class ViewHolder {
		public TextView myhouseadapter_tv;
		public TextView myhouseadapter_tv1;
		public ImageView myhouseadapter_iv;
	}

}
