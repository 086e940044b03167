/*
 * Fills the cells of the business-module grid with an icon and a label taken from a list of maps.
 * Each map must hold a drawable resource id under "iv" and a label under "tv". Recycled cell views
 * keep their ViewHolder in the view tag, so child lookups happen only when a cell is first
 * inflated.
 */
package com.example.wisdomhouse.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wisdomhouse.R;

import java.util.List;
import java.util.Map;

/**
 * 业务模块Adapter（图标"iv"+名称"tv"）
 * 
 */
public class BusinessModuleAdapter extends BaseAdapter {
	private static final String TAG = "BusinessModuleAdapter";
	private List<Map<String, Object>> list; // 数据源头
	private LayoutInflater inflater; // 创建inflater对象

	public BusinessModuleAdapter(List<Map<String, Object>> list, Activity activity) {
		inflater = LayoutInflater.from(activity);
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
		// A null convertView means no view can be recycled, so one is inflated and its holder
		// stored in the tag; otherwise the stored holder is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_businessmodule, parent,
					false);
			holder = new ViewHolder();
			holder.bmgrid_iv = (ImageView) convertView
					.findViewById(R.id.bmgrid_iv);
			holder.bmgrid_tv = (TextView) convertView
					.findViewById(R.id.bmgrid_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// "iv" must be an Integer resource id. Another type throws ClassCastException, and a
		// missing key throws NullPointerException on unboxing.
		holder.bmgrid_iv.setImageResource((Integer) list.get(position).get("iv"));
		// "tv" may be any object, since its toString() is shown, but it must not be missing.
		holder.bmgrid_tv.setText(list.get(position).get("tv").toString());
		return convertView;
	}

	/**
	 * 创建ViewHolder对象
	 * 
	 * 
	 */
	private class ViewHolder {
		public ImageView bmgrid_iv;
		public TextView bmgrid_tv;
	}

}
