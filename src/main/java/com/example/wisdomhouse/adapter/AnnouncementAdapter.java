/*
 * Binds announcement maps to rows that show a title and a formatted creation time, and opens the
 * announcement detail screen when a row is tapped. Rows are recycled through a ViewHolder stored
 * as the view's tag.
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.AnnouncementDetailsActivity;
import com.example.wisdomhouse.utils.DateUtil;

import java.util.List;
import java.util.Map;

/** 
 * 系统公告adapter 
 * 
 * @SuppressWarnings：一起解决系统类型的警告类`
 */
@SuppressWarnings("deprecation")
public class AnnouncementAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Held by reference; every map must contain title, create_time and notice_id, each read with
	 * toString.
	 */
	private List<Map<String, Object>> list;

	/**
	 * 构造器
	 */
	public AnnouncementAdapter(List<Map<String, Object>> list, Context context) {

		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context =context;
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
		ViewHolder viewHolder = null;
		// A new row is inflated and its views looked up once; a recycled row reuses the holder
		// from its tag, so only the text and the listener are set again below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_announcement, parent,false);
			// 获得ViewHolder
			viewHolder = new ViewHolder();
			// 获得分列表视图中的id对象，进行控件拿取
			viewHolder.announcementadapter_ll = (LinearLayout) convertView.findViewById(R.id.announcementadapter_ll);
			viewHolder.announcementadapter_tv = (TextView) convertView.findViewById(R.id.announcementadapter_tv);
			viewHolder.announcementadapter_tv1 = (TextView) convertView.findViewById(R.id.announcementadapter_tv1);
			viewHolder.announcementadapter_tv2 = (TextView) convertView.findViewById(R.id.announcementadapter_tv2);
			convertView.setTag(viewHolder);
		} else {
			// 返回再获取的从fragment返回的时候，就不用全部从新加载
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String title = list.get(position).get("title").toString();
		String create_time = list.get(position).get("create_time").toString();
		viewHolder.announcementadapter_tv.setText(title);
		// create_time is parsed as a long before it is formatted, so it must be a numeric string.
		viewHolder.announcementadapter_tv1.setText(DateUtil
				.getDateTimeToString(Long.parseLong(create_time)));
		// The listener is replaced on every bind, so a recycled row opens the record for its
		// current position.
		viewHolder.announcementadapter_ll
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,AnnouncementDetailsActivity.class);
						// The detail screen gets notice_id under the key notice.
						intent.putExtra("notice", list.get(position).get("notice_id").toString());
						// 启动之前判断Activity是否已经存在，如果存在关闭本身，把已经存在的激活并显示
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
					}
				});
		return convertView;
	}

	// viewHolderHoley---快速加载视图，无论那里可以随意拿到
	private class ViewHolder {
		public LinearLayout announcementadapter_ll;
		public TextView announcementadapter_tv, announcementadapter_tv1,
				announcementadapter_tv2;
	}
}
