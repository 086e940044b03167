/*
 * Supplies the rows of the building selection list, each showing the "name" value of one map.
 * Recycled rows keep their ViewHolder in the tag, so the text view is found only when a row is
 * inflated.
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
 * 选择楼栋界面Adapter
 * 
 */
public class MyHouseBuildingAdapter extends BaseAdapter {
	private List<Map<String, Object>> list; // 数据源头
	private LayoutInflater inflater; // 创建inflater对象
	/**
	 * Stored by the constructor but not read by any method here.
	 */
	private Context context;

	public MyHouseBuildingAdapter(List<Map<String, Object>> list, Context context) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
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
		// When convertView is null, a row is inflated and its holder stored; otherwise the holder
		// in the tag is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_myhousebuilding, parent,
					false);
			holder = new ViewHolder();
			holder.myhousebuildingadapter_tv = (TextView) convertView
					.findViewById(R.id.myhousebuildingadapter_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// "name" must be present, because toString() on a missing value throws
		// NullPointerException.
		holder.myhousebuildingadapter_tv.setText(list.get(position).get("name")
				.toString());
		return convertView;
	}

	/**
	 * 创建ViewHolder对象
	 * 
	 * 
	 */
	private class ViewHolder {
		public TextView myhousebuildingadapter_tv;
	}

}
