/*
 * Binds community event maps to rows with a title, a date, content rendered from HTML and a
 * downloaded picture, and opens the event detail screen on tap. Each bind reuses the row's
 * ViewHolder when the view is recycled and asks the adapter's single DownLoadImage helper for the
 * row's picture.
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.CommunityMattersDetailsActivity;
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.utils.DownLoadImage;

import java.util.List;
import java.util.Map;

/** 
 * 社区公告adapter 
 * 
 * @SuppressWarnings：一起解决系统类型的警告类`
 */
@SuppressWarnings("deprecation")
public class CommunityMattersAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Every map must hold title, content, create_time, UrlPath and activity_id, each read with
	 * toString.
	 */
	private List<Map<String, Object>> list;

	/**
	 * One helper per adapter, used by getPic for every row's picture.
	 */
	private DownLoadImage downLoadImage;
	
	/**
	 * 构造器
	 */
	public CommunityMattersAdapter(List<Map<String, Object>> list, Context context) {

		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context =context;
		this.downLoadImage = new DownLoadImage();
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
		// Only a newly inflated row looks up its views; a recycled row takes the holder from its
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_communitymatters, parent,false);
			// 获得ViewHolder
			viewHolder = new ViewHolder();
			// 获得分列表视图中的id对象，进行控件拿取
			viewHolder.communitymattersadapter_tv1 = (TextView) convertView.findViewById(R.id.communitymattersadapter_tv1);
			viewHolder.communitymattersadapter_tv2 = (TextView) convertView.findViewById(R.id.communitymattersadapter_tv2);
			viewHolder.communitymattersadapter_tv3 = (TextView) convertView.findViewById(R.id.communitymattersadapter_tv3);
			viewHolder.communitymattersadapter_iv = (ImageView) convertView.findViewById(R.id.communitymattersadapter_iv);
			viewHolder.communitymattersadapter_ll = (LinearLayout) convertView.findViewById(R.id.communitymattersadapter_ll);
			convertView.setTag(viewHolder);
		} else {
			// 返回再获取的从fragment返回的时候，就不用全部从新加载
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.communitymattersadapter_tv1.setText(list.get(position).get("title").toString());
		// content is parsed as HTML, so its markup shows as styled text instead of appearing
		// literally.
		viewHolder.communitymattersadapter_tv3.setText(Html.fromHtml(list.get(position).get("content").toString()));
		// create_time must be a numeric string; it is parsed as a long and then formatted by
		// DateUtil.getDateToString.
		viewHolder.communitymattersadapter_tv2.setText(DateUtil.getDateToString(Long.parseLong(list.get(position).get("create_time").toString())));
		// The picture is requested on every bind, recycled rows included, so each row's image
		// follows its current position.
		getPic(list.get(position).get("UrlPath").toString(),viewHolder.communitymattersadapter_iv);
		// Set again on each bind so the captured position matches the row's current data; the tap
		// sends activity_id to the detail screen.
		viewHolder.communitymattersadapter_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,CommunityMattersDetailsActivity.class);
				intent.putExtra("activity_id", list.get(position).get("activity_id").toString());
				// 启动之前判断Activity是否已经存在，如果存在关闭本身，把已经存在的激活并显示
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	// viewHolderHoley---快速加载视图，无论那里可以随意拿到
	private class ViewHolder {
		public LinearLayout communitymattersadapter_ll;
		public TextView communitymattersadapter_tv1, communitymattersadapter_tv2, communitymattersadapter_tv3;
		public ImageView communitymattersadapter_iv;
	}
	
	/**
	 * Passes the URL and the target view to DownLoadImage.DownLoadPic.
	 */
	public void getPic(String picpath,ImageView imageView){
		downLoadImage.DownLoadPic(picpath, imageView);
	}
	
}
