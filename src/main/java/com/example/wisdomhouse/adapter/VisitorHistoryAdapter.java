/*
 * Lists visitor history records in a ListView, one row per map, showing the guest's name, mobile
 * number and expected time. Rows are recycled through a ViewHolder kept in the view tag. Tapping a
 * row's layout opens VisitorDetailsActivity with that row's guest_id as an extra.
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.VisitorDetailsActivity;
import com.example.wisdomhouse.utils.DateUtil;

import java.util.List;
import java.util.Map;

/**
 * 访客历史记录界面Adapter
 * 
 */
public class VisitorHistoryAdapter extends BaseAdapter {
	/**
	 * Used by reference; the caller's list decides the row count and contents, and each map must
	 * hold non-null guest_id, guest_name, guest_mobile and expected_time values.
	 */
	private List<Map<String, Object>> list; // 数据源头
	private LayoutInflater inflater; // 创建inflater对象
	private Context context;

	public VisitorHistoryAdapter(List<Map<String, Object>> list, Context context) {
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
		// With no recycled row, inflate adapter_visitorhistory and cache its child views in a
		// holder; otherwise take the cached holder from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_visitorhistory,
					parent, false);
			holder = new ViewHolder();
			holder.visitorhistoryadapter_tv1 = (TextView) convertView
					.findViewById(R.id.visitorhistoryadapter_tv1);
			holder.visitorhistoryadapter_tv2 = (TextView) convertView
					.findViewById(R.id.visitorhistoryadapter_tv2);
			holder.visitorhistoryadapter_tv3 = (TextView) convertView
					.findViewById(R.id.visitorhistoryadapter_tv3);
			holder.visitorhistoryadapter_ll = (LinearLayout) convertView
					.findViewById(R.id.visitorhistoryadapter_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listener below can capture it, tying each listener to the guest at
		// this position.
		final String guest_id = list.get(position).get("guest_id").toString();
		String guest_name = list.get(position).get("guest_name").toString();
		String guest_mobile = list.get(position).get("guest_mobile").toString();
		String expected_time = list.get(position).get("expected_time")
				.toString();

		holder.visitorhistoryadapter_tv1.setText(guest_name);
		holder.visitorhistoryadapter_tv2.setText(guest_mobile);
		// expected_time must be all digits: it is parsed to a long before DateUtil formats it, and
		// a non-numeric value throws NumberFormatException.
		holder.visitorhistoryadapter_tv3.setText(DateUtil.getDateToString(Long
				.parseLong(expected_time)));
		// Replaced on every bind, so a recycled row's old listener is dropped and a tap opens the
		// guest now shown.
		holder.visitorhistoryadapter_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						VisitorDetailsActivity.class);
				// VisitorDetailsActivity reads the guest from the "guest_id" extra, passed as a
				// String.
				intent.putExtra("guest_id", guest_id);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清除task上的activity
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * 创建ViewHolder对象
	 * 
	 * 
	 */
	private class ViewHolder {
		public TextView visitorhistoryadapter_tv1;
		public TextView visitorhistoryadapter_tv2;
		public TextView visitorhistoryadapter_tv3;
		public LinearLayout visitorhistoryadapter_ll;
	}

}
