/*
 * Supplies the rows of the verified-house popup. Each row joins five address parts of a map into
 * one line. Its layout is shared with the repair-type popup, and recycled rows keep their
 * ViewHolder in the tag.
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wisdomhouse.R;

import java.util.List;
import java.util.Map;

/**
 * 已认证房屋pop的Adapter
 * 
 */
public class HomeRepairPopAdapter1 extends BaseAdapter {
	private List<Map<String, Object>> list; // 数据源头
	private LayoutInflater inflater; // 创建inflater对象

	public HomeRepairPopAdapter1(List<Map<String, Object>> list, Context context) {
		inflater = LayoutInflater.from(context);
		this.list = list;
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
		// Inflates and caches a holder only when no row is available for reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_homerepairpop, parent,
					false);
			holder = new ViewHolder();
			holder.homerepairpop_tv = (TextView) convertView
					.findViewById(R.id.homerepairpop_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = list.get(position);
		// The parts are joined with no separator. CityName "A" and CommunityName "B" start the
		// text as "AB". Only CityName is converted with toString(), so a missing CityName throws,
		// while a missing later part appears as the text "null".
		holder.homerepairpop_tv.setText(map.get("CityName").toString()
				+ map.get("CommunityName") + map.get("BuildingName")
				+ map.get("UnitName") + map.get("HouseName"));
		return convertView;
	}

	/**
	 * 创建ViewHolder对象
	 * 
	 * 
	 */
	private class ViewHolder {
		public TextView homerepairpop_tv;
	}

}
