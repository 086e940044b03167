/*
 * Lists hotline entries, each with a name, a number and a call button. Each map supplies "name"
 * and "tel". Pressing a row's button starts a call intent for that row's number from the context
 * given to the constructor. Recycled rows keep their ViewHolder in the tag.
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.wisdomhouse.R;

import java.util.List;
import java.util.Map;

/**
 * 热线电话界面Adapter
 */
public class HotTelephoneAdapter extends BaseAdapter {
	private List<Map<String, Object>> list; // 数据源头
	private LayoutInflater inflater; // 创建inflater对象
	/**
	 * Kept so the call button's click handler can start the dialer activity.
	 */
	private Context context;

	public HotTelephoneAdapter(List<Map<String, Object>> list, Context context) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and caches the three child views only when there is no row to reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_hottelephone, parent, false);
			holder = new ViewHolder();
			holder.hottelephoneadapter_tv = (TextView) convertView.findViewById(R.id.hottelephoneadapter_tv);
			holder.hottelephoneadapter_tv1 = (TextView) convertView.findViewById(R.id.hottelephoneadapter_tv1);
			holder.hottelephoneadapter_btn = (Button) convertView.findViewById(R.id.hottelephoneadapter_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.hottelephoneadapter_tv.setText(list.get(position).get("name").toString());
		holder.hottelephoneadapter_tv1.setText(list.get(position).get("tel").toString());
		// A new listener is set on every bind, replacing the one left on a recycled row, so the
		// button dials the entry the row now shows.
		holder.hottelephoneadapter_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number is read from the list again at click time, so the call uses whatever
				// entry is at that position when tapped. ACTION_CALL places the call directly and
				// needs the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + list.get(position).get("tel").toString()));
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		public TextView hottelephoneadapter_tv, hottelephoneadapter_tv1;
		public Button hottelephoneadapter_btn;
	}
}
