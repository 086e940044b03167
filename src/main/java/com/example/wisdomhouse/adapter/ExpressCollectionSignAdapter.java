/*
 * Feeds a ListView of items to be signed for from a list of maps, showing each map's "tv" string
 * in a row inflated from adapter_expresscollectionsign. Rows are recycled through a ViewHolder
 * stored in the view tag. Tapping a row's layout opens ExpressCollectionDetailsSignActivity.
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
import com.example.wisdomhouse.activity.ExpressCollectionDetailsSignActivity;

import java.util.List;
import java.util.Map;

/**
 * 待收件界面Adapter
 * 
 */
public class ExpressCollectionSignAdapter extends BaseAdapter {
	private static final String TAG = "ExpressCollectionSignAdapter";
	/**
	 * Held by reference, not copied: the caller's list drives getCount and getView, so changes to
	 * it appear once the adapter is notified.
	 */
	private List<Map<String, Object>> list; // 数据源头
	private LayoutInflater inflater; // 创建inflater对象
	private Context context;

	public ExpressCollectionSignAdapter(List<Map<String, Object>> list,
			Context context) {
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
		// A null convertView means no recycled row is available, so one is inflated and its child
		// views are looked up once; otherwise the holder saved in the tag skips those lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_expresscollectionsign, parent, false);
			holder = new ViewHolder();
			holder.ecsadapter_tv = (TextView) convertView.findViewById(R.id.ecsadapter_tv);
			holder.ecsadapter_tv1 = (TextView) convertView.findViewById(R.id.ecsadapter_tv1);
			holder.ecsadapter_tv2 = (TextView) convertView.findViewById(R.id.ecsadapter_tv2);
			holder.ecsadapter_ll = (LinearLayout) convertView.findViewById(R.id.ecsadapter_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each map needs a non-null "tv" entry; a missing one makes toString throw
		// NullPointerException while the row is bound.
		holder.ecsadapter_tv.setText(list.get(position).get("tv").toString());

		holder.ecsadapter_ll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The intent carries no extras, so every row opens the same details screen
				// whatever its position.
				Intent intent = new Intent(context,ExpressCollectionDetailsSignActivity.class);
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
		public TextView ecsadapter_tv;
		public TextView ecsadapter_tv1;
		public TextView ecsadapter_tv2;
		public LinearLayout ecsadapter_ll;
	}

}
