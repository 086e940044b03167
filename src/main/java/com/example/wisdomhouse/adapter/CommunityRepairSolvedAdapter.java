/*
 * Binds solved repair records to rows that show the requester, description, cost, category, date
 * and the logged-in user's avatar, with the record's pictures in a nested GridView. Every bind
 * creates a CommunityRepairSolvedImageAdapter over that record's piclist. Being an inner class,
 * that adapter uses the outer getPic, DownLoadImage and context, so rows and their pictures share
 * one image helper. Tapping a row or any of its pictures opens the repair detail screen for the
 * same repair_id.
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.CommunityRepairDetailsActivity;
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.utils.DownLoadImage;
import com.example.wisdomhouse.utils.StaticStateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * 社区维修已解决adapter 
 * 
 * @SuppressWarnings：一起解决系统类型的警告类`
 */
@SuppressWarnings("deprecation")
public class CommunityRepairSolvedAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<Map<String, Object>> list;
	/**
	 * Shared through getPic by the row avatar and by every nested image adapter.
	 */
	private DownLoadImage downLoadImage;
	//登录头像路径
	private String headpic;
	/**
	 * 循环图片
	 */
	private int[] iv = { R.drawable.lufei, R.drawable.lifewisdom_bg, R.drawable.appmain_subject_4 };


	/**
	 * 构造器
	 */
	public CommunityRepairSolvedAdapter(List<Map<String, Object>> list, Context context) {

		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context =context;
		this.downLoadImage = new DownLoadImage();

		// Read once here, so every row shows the same avatar taken from the login preferences; a
		// later change to that stored value does not reach this adapter.
		headpic = StaticStateUtils.sPreferenceUtils.getSharePreference(
				"login").get("headpic").toString();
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_communityrepairsolved, parent,false);
			// 获得ViewHolder
			viewHolder = new ViewHolder();
			// 获得分列表视图中的id对象，进行控件拿取
			viewHolder.communityrepairsolvedadapter_tv1 = (TextView) convertView.findViewById(R.id.communityrepairsolvedadapter_tv1);
			viewHolder.communityrepairsolvedadapter_tv2 = (TextView) convertView.findViewById(R.id.communityrepairsolvedadapter_tv2);
			viewHolder.communityrepairsolvedadapter_tv3 = (TextView) convertView.findViewById(R.id.communityrepairsolvedadapter_tv3);
			viewHolder.communityrepairsolvedadapter_tv4 = (TextView) convertView.findViewById(R.id.communityrepairsolvedadapter_tv4);
			viewHolder.communityrepairsolvedadapter_tv5 = (TextView) convertView.findViewById(R.id.communityrepairsolvedadapter_tv5);
			viewHolder.communityrepairsolvedadapter_gv = (GridView) convertView.findViewById(R.id.communityrepairsolvedadapter_gv);
			viewHolder.communityrepairsolvedadapter_iv1 = (ImageView) convertView.findViewById(R.id.communityrepairsolvedadapter_iv1);
			viewHolder.communityrepairsolvedadapter_ll = (LinearLayout) convertView.findViewById(R.id.communityrepairsolvedadapter_ll);
			convertView.setTag(viewHolder);
		} else {
			// 返回再获取的从fragment返回的时候，就不用全部从新加载
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listener below can capture it; it is also passed to the
		// image adapter so picture taps open the same record.
		final String repair_id = list.get(position).get("repair_id").toString();
		viewHolder.communityrepairsolvedadapter_tv1.setText(list.get(position).get("username").toString());
		viewHolder.communityrepairsolvedadapter_tv2.setText(list.get(position).get("content").toString());
		viewHolder.communityrepairsolvedadapter_tv3.setText(list.get(position).get("repair_cost").toString());
		viewHolder.communityrepairsolvedadapter_tv4.setText(list.get(position).get("categoryName").toString());
		// create_time must be a numeric string, since it is parsed as a long before formatting.
		viewHolder.communityrepairsolvedadapter_tv5.setText(DateUtil.getDateToString(Long.parseLong(list.get(position).get("create_time").toString())));
		getPic(headpic, viewHolder.communityrepairsolvedadapter_iv1);
		
		/**
		 * gridView---联网显示
		 */
		List<Map<String, Object>> piclist = (List<Map<String, Object>>) list.get(position).get("piclist");
		// piclist is cast from the map without a check, and each of its entries must hold a path
		// key. A new image adapter is built on every bind, so a recycled row's grid shows the
		// current record's pictures.
		CommunityRepairSolvedImageAdapter crsiAdapter = new CommunityRepairSolvedImageAdapter(piclist,context,repair_id);
		viewHolder.communityrepairsolvedadapter_gv.setAdapter(crsiAdapter);
		crsiAdapter.notifyDataSetChanged();
		
		viewHolder.communityrepairsolvedadapter_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,CommunityRepairDetailsActivity.class);
				intent.putExtra("repair_id", repair_id);
				// 启动之前判断Activity是否已经存在，如果存在关闭本身，把已经存在的激活并显示
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	// viewHolderHoley---快速加载视图，无论那里可以随意拿到
	private class ViewHolder {
		public LinearLayout communityrepairsolvedadapter_ll;
		public TextView communityrepairsolvedadapter_tv1,communityrepairsolvedadapter_tv2,
			communityrepairsolvedadapter_tv3,communityrepairsolvedadapter_tv4,communityrepairsolvedadapter_tv5;
		private ImageView communityrepairsolvedadapter_iv1;
		public GridView communityrepairsolvedadapter_gv;
	}
	
	public void getPic(String picpath,ImageView imageView){
		downLoadImage.DownLoadPic(picpath, imageView);
	}
	
	/**
	 * gridview---适配器
	 */
	class CommunityRepairSolvedImageAdapter extends BaseAdapter {
		private LayoutInflater imageinflater;
		private Context imagecontext;
		private List<Map<String, Object>> imagelist;
		/**
		 * The record whose detail screen any picture in this grid opens.
		 */
		private String repair_id;
		/**
		 * 构造器
		 */
		public CommunityRepairSolvedImageAdapter(List<Map<String, Object>> list, Context context , String repair_id) {

			this.imageinflater = LayoutInflater.from(context);
			this.imagelist = list;
			this.imagecontext =context;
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
			ViewHolder viewHolder = null;
			// Reuses the holder of a recycled cell; this is the inner adapter's own ViewHolder,
			// which holds only the image view.
			if (convertView == null) {
				convertView = imageinflater.inflate(
						R.layout.adapter_homerepairunresolvedimage, parent, false);
				// 获得ViewHolder
				viewHolder = new ViewHolder();
				// 获得分列表视图中的id对象，进行控件拿取
				viewHolder.homerepairunresolvedimage_iv = (ImageView) convertView
						.findViewById(R.id.homerepairunresolvedimage_iv);
				convertView.setTag(viewHolder);
			} else {
				// 返回再获取的从fragment返回的时候，就不用全部从新加载
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Goes through the outer adapter's getPic, so cell images share the single
			// DownLoadImage instance.
			getPic(imagelist.get(position).get("path").toString(), viewHolder.homerepairunresolvedimage_iv);
			viewHolder.homerepairunresolvedimage_iv
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Uses the outer adapter's context field, the same one the row
							// listener uses.
							Intent intent = new Intent(context,CommunityRepairDetailsActivity.class);
							intent.putExtra("repair_id", repair_id);
							// 启动之前判断Activity是否已经存在，如果存在关闭本身，把已经存在的激活并显示
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(intent);
						}
					});
			return convertView;
		}
		// viewHolderHoley---快速加载视图，无论那里可以随意拿到
		private class ViewHolder {
			public ImageView homerepairunresolvedimage_iv;
		}
	}
	
	/**
	 * 加载本地图片
	 * 
	 * @return
	 */
	public List<Map<String, Object>> getDateSource() {
		// Builds one map per drawable id in iv, stored under the key iv; the three ids give three
		// maps.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		int count = iv.length;
		for (int i = 0; i < count; i++) {
			Map<String, Object> ivMap = new HashMap<String, Object>();
			ivMap.put("iv", iv[i]);
			list.add(ivMap);
		}
		return list;
	}
}
