/*
 * Lists unresolved repair requests in a ListView, each row carrying a nested GridView of that
 * request's photos. getView takes username, content, status, categoryName and create_time from the
 * row map, turns status into a text label, and loads the headpic read at construction into every
 * row. It then attaches a new HomeRepairUnresolvedImageAdapter for the row's piclist. Tapping the
 * row layout or a photo starts HomeRepairDetailsActivity with that row's repair_id.
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.HomeRepairDetailsActivity;
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.utils.DownLoadImage;
import com.example.wisdomhouse.utils.StaticStateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 未解决维修Adapter
 * 
 * 
 */
public class HomeRepairUnresolvedAdapter extends BaseAdapter {
	private List<Map<String, Object>> list; // 数据源头
	private LayoutInflater inflater; // 创建inflater对象
	private Context context;

	/**
	 * Shared with the nested image adapters, which reach it through getPic, so all image loads in
	 * the list go through this one instance.
	 */
	private DownLoadImage downLoadImage; // 网络图片缓存工具

	/** 放在ListView中的图片 **/
	private int iv[] = { R.drawable.lufei, R.drawable.lifewisdom_bg,
			R.drawable.appmain_subject_4 };
	/**
	 * Fixed at construction; all rows display this same path.
	 */
	private String headpic;

	public HomeRepairUnresolvedAdapter(List<Map<String, Object>> list,
			Context context) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		downLoadImage = new DownLoadImage();
		// Requires a non-null headpic value in the login preference map, since toString on a null
		// value throws NullPointerException during construction.
		headpic = StaticStateUtils.sPreferenceUtils
				.getSharePreference("login").get("headpic").toString();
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
		// No recycled row, so inflate one and keep its looked-up views in a holder on the tag;
		// otherwise the tag returns that holder.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.adapter_homerepairunresolved, parent, false);
			holder = new ViewHolder();
			holder.hrunresolvedadapter_tv1 = (TextView) convertView
					.findViewById(R.id.hrunresolvedadapter_tv1);
			holder.hrunresolvedadapter_tv2 = (TextView) convertView
					.findViewById(R.id.hrunresolvedadapter_tv2);
			holder.hrunresolvedadapter_tv3 = (TextView) convertView
					.findViewById(R.id.hrunresolvedadapter_tv3);
			holder.hrunresolvedadapter_tv4 = (TextView) convertView
					.findViewById(R.id.hrunresolvedadapter_tv4);
			holder.hrunresolvedadapter_tv5 = (TextView) convertView
					.findViewById(R.id.hrunresolvedadapter_tv5);

			holder.hrunresolvedadapter_gv = (GridView) convertView
					.findViewById(R.id.hrunresolvedadapter_gv);
			holder.hrunresolvedadapter_iv1 = (ImageView) convertView
					.findViewById(R.id.hrunresolvedadapter_iv1);
			holder.hrunresolvedadapter_ll = (LinearLayout) convertView
					.findViewById(R.id.hrunresolvedadapter_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.hrunresolvedadapter_tv1.setText(list.get(position)
				.get("username").toString());
		holder.hrunresolvedadapter_tv2.setText(list.get(position)
				.get("content").toString());

		// Only the strings "0" and "1" set a label ("未处理" and "处理中"); any other status leaves the
		// text view holding whatever it already showed.
		if ("0".equals(list.get(position).get("status").toString())) {
			holder.hrunresolvedadapter_tv3.setText("未处理");
		} else if ("1".equals(list.get(position).get("status").toString())) {
			holder.hrunresolvedadapter_tv3.setText("处理中");
		}
		// Captured as final by the click listener below, binding each listener to the repair at
		// this position.
		final String repair_id = list.get(position).get("repair_id").toString();
		holder.hrunresolvedadapter_tv4.setText(list.get(position)
				.get("categoryName").toString());
		// Parses create_time as a long before DateUtil formats it, so the value must be all
		// digits; text such as "abc" throws NumberFormatException.
		holder.hrunresolvedadapter_tv5.setText(DateUtil.getDateToString(Long.parseLong(list.get(position)
		.get("create_time").toString())));
		this.getPic(headpic, holder.hrunresolvedadapter_iv1);

		/**
		 * 拿到图片
		 */
		List<Map<String, Object>> piclist = (List<Map<String, Object>>) list
				.get(position).get("piclist");
		// piclist is cast unchecked, and each of its maps must hold a "path"; a fresh adapter per
		// bind keeps a recycled grid from showing another row's photos.
		HomeRepairUnresolvedImageAdapter hruiAdapter = new HomeRepairUnresolvedImageAdapter(
				piclist, context,repair_id);
		holder.hrunresolvedadapter_gv.setAdapter(hruiAdapter);
		hruiAdapter.notifyDataSetChanged();

		// Reattached on every bind, so the listener of a recycled row is replaced and the tap
		// reflects the repair currently displayed.
		holder.hrunresolvedadapter_ll
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								HomeRepairDetailsActivity.class);
						intent.putExtra("repair_id", repair_id);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清除task上的activity
						context.startActivity(intent);
					}
				});
		return convertView;
	}

	/**
	 * 创建ViewHolder对象
	 * 
	 */
	private class ViewHolder {
		public TextView hrunresolvedadapter_tv1;
		public TextView hrunresolvedadapter_tv2;
		public TextView hrunresolvedadapter_tv3;
		public TextView hrunresolvedadapter_tv4;
		public TextView hrunresolvedadapter_tv5;
		public GridView hrunresolvedadapter_gv;
		private ImageView hrunresolvedadapter_iv1;
		public LinearLayout hrunresolvedadapter_ll;
	}

	/**
	 * 获取图像
	 * 
	 * @param picpath
	 *            图片路径
	 * @param ivpic
	 *            所在item 图片 ImageView
	 */
	public void getPic(String picpath, ImageView ivpic) {
		// Passes the path and the ImageView on to the shared DownLoadImage.
		downLoadImage.DownLoadPic(picpath, ivpic);

	}

	/**
	 * 设置初始数据
	 */
	public List<Map<String, Object>> getDateSource() {
		// Returns a new list with one map per drawable id in iv, stored under key "iv"; with the
		// three ids shown it yields three maps in the same order.
		Map<String, Object> map = null;
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		/** 返回list数据源头 **/
		int len = iv.length;
		for (int i = 0; i < len; i++) {
			map = new HashMap<String, Object>();
			map.put("iv", iv[i]);
			list.add(map);
		}
		return list;
	}

	/**
	 * 待处理维修界面详细图片GridView Adapter
	 * 
	 */
	class HomeRepairUnresolvedImageAdapter extends BaseAdapter {
		/**
		 * Holds one repair's photo maps; its size sets the grid's cell count, so an empty list
		 * shows no cells and a null list throws.
		 */
		private List<Map<String, Object>> imagelist; // 数据源头
		private LayoutInflater imageinflater; // 创建imageinflater对象
		private Context imagecontext;
		/**
		 * Stored so a tapped photo opens the repair owning the grid it sits in.
		 */
		private String repair_id;

		public HomeRepairUnresolvedImageAdapter(
				List<Map<String, Object>> imagelist, Context imagecontext,String repair_id) {
			imageinflater = LayoutInflater.from(imagecontext);
			this.imagelist = imagelist;
			this.imagecontext = imagecontext;
			this.repair_id = repair_id;
		}

		@Override
		public int getCount() {
			return imagelist.size();
		}

		@Override
		public Object getItem(int position) {
			return imagelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Here ViewHolder names the nested single-ImageView class, which shadows the outer row
			// holder.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = imageinflater.inflate(
						R.layout.adapter_homerepairunresolvedimage, parent,
						false);
				holder = new ViewHolder();
				holder.homerepairunresolvedimage_iv = (ImageView) convertView
						.findViewById(R.id.homerepairunresolvedimage_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Goes through the enclosing adapter's getPic and its DownLoadImage rather than a
			// loader of its own.
			getPic(imagelist.get(position).get("path").toString(),holder.homerepairunresolvedimage_iv);
			holder.homerepairunresolvedimage_iv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The intent is built and started from the enclosing adapter's context field,
					// while imagecontext is only used for the inflater.
					Intent intent = new Intent(context,HomeRepairDetailsActivity.class);
					intent.putExtra("repair_id", repair_id);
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
			public ImageView homerepairunresolvedimage_iv;
		}
	}
}
