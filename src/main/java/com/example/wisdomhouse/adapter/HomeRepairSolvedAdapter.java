/*
 * Lists solved repair requests in a ListView and nests a GridView of each request's photos inside
 * its row. getView fills the text views from the row map's username, content, repair_cost,
 * categoryName and create_time. It loads the same headpic into every row through the shared
 * DownLoadImage and builds a fresh HomeRepairSolvedImageAdapter from the row's piclist. A tap on
 * the row layout or on any photo starts HomeRepairDetailsActivity with the row's repair_id as an
 * extra.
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
 * 已解决维修Adapter
 * 
 * 
 */
public class HomeRepairSolvedAdapter extends BaseAdapter {
	private List<Map<String, Object>> list; // 数据源头
	private LayoutInflater inflater; // 创建inflater对象
	private Context context;

	/**
	 * A single instance serves this adapter and every nested image adapter, because those load
	 * their photos by calling back into getPic.
	 */
	private DownLoadImage downLoadImage; // 网络图片缓存工具

	/** 放在ListView中的图片 **/
	private int iv[] = { R.drawable.lufei, R.drawable.lifewisdom_bg,
			R.drawable.appmain_subject_4 };
	/**
	 * Read once in the constructor, so every row shows the same picture until a new adapter is
	 * created.
	 */
	private String headpic;

	public HomeRepairSolvedAdapter(List<Map<String, Object>> list,
			Context context) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		downLoadImage = new DownLoadImage();
		// The login preference map must hold a non-null headpic value, otherwise toString throws
		// and the adapter cannot be constructed.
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
		// Inflate and look up child views only when nothing can be recycled; a reused row brings
		// its holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_homerepairsolved,
					parent, false);
			holder = new ViewHolder();
			holder.homerepairsolvedadapter_tv1 = (TextView) convertView
					.findViewById(R.id.homerepairsolvedadapter_tv1);
			holder.homerepairsolvedadapter_tv2 = (TextView) convertView
					.findViewById(R.id.homerepairsolvedadapter_tv2);
			holder.homerepairsolvedadapter_tv3 = (TextView) convertView
					.findViewById(R.id.homerepairsolvedadapter_tv3);
			holder.homerepairsolvedadapter_tv4 = (TextView) convertView
					.findViewById(R.id.homerepairsolvedadapter_tv4);
			holder.homerepairsolvedadapter_tv5 = (TextView) convertView
					.findViewById(R.id.homerepairsolvedadapter_tv5);

			holder.homerepairsolvedadapter_gv = (GridView) convertView
					.findViewById(R.id.homerepairsolvedadapter_gv);
			holder.homerepairsolvedadapter_iv1 = (ImageView) convertView
					.findViewById(R.id.homerepairsolvedadapter_iv1);
			holder.homerepairsolvedadapter_ll = (LinearLayout) convertView
					.findViewById(R.id.homerepairsolvedadapter_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listener below can capture it; each getView call captures the id of
		// the position being bound.
		final String repair_id = list.get(position).get("repair_id").toString();
		holder.homerepairsolvedadapter_tv1.setText(list.get(position)
				.get("username").toString());
		holder.homerepairsolvedadapter_tv2.setText(list.get(position)
				.get("content").toString());
		// Prefixes the cost with a yuan sign, e.g. a repair_cost of 120 is shown as "¥120".
		holder.homerepairsolvedadapter_tv3.setText("¥"
				+ list.get(position).get("repair_cost").toString());
		holder.homerepairsolvedadapter_tv4.setText(list.get(position)
				.get("categoryName").toString());
		// create_time must be a string of digits: it is parsed to a long and handed to DateUtil
		// for display, and a non-numeric value throws NumberFormatException.
		holder.homerepairsolvedadapter_tv5.setText(DateUtil.getDateToString(Long.parseLong(list.get(position)
						.get("create_time").toString())));

		this.getPic(headpic, holder.homerepairsolvedadapter_iv1);

		/**
		 * 拿到图片
		 */
		List<Map<String, Object>> piclist = (List<Map<String, Object>>) list
				.get(position).get("piclist");
		// piclist is cast unchecked to a list of maps, each needing a "path" entry; building a new
		// image adapter on every bind makes a recycled grid show this row's photos rather than the
		// previous row's.
		HomeRepairSolvedImageAdapter hrsiAdapter = new HomeRepairSolvedImageAdapter(
				piclist, context,
				repair_id);
		holder.homerepairsolvedadapter_gv.setAdapter(hrsiAdapter);
		// Signals the grid to redraw from the adapter just attached.
		hrsiAdapter.notifyDataSetChanged();

		// A new listener is attached on each bind and replaces the one a recycled row carried, so
		// a tap always opens the repair now on screen.
		holder.homerepairsolvedadapter_ll.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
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
	 */
	private class ViewHolder {
		public TextView homerepairsolvedadapter_tv1;
		public TextView homerepairsolvedadapter_tv2;
		public TextView homerepairsolvedadapter_tv3;
		public TextView homerepairsolvedadapter_tv4;
		public TextView homerepairsolvedadapter_tv5;
		public GridView homerepairsolvedadapter_gv;
		private ImageView homerepairsolvedadapter_iv1;
		private LinearLayout homerepairsolvedadapter_ll;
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
		// Hands the path and the target view to the shared DownLoadImage.
		downLoadImage.DownLoadPic(picpath, ivpic);

	}
	
	/**
	 * 设置初始数据
	 */
	public List<Map<String, Object>> getDateSource() {
		// Builds one map per entry of iv, each storing that drawable id under key "iv", so the
		// result holds three maps in array order.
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
	class HomeRepairSolvedImageAdapter extends BaseAdapter {
		/**
		 * Photo maps for one repair; getCount returns their size, so an empty piclist gives an
		 * empty grid while a null one throws on size().
		 */
		private List<Map<String, Object>> imagelist; // 数据源头
		private LayoutInflater imageinflater; // 创建imageinflater对象
		private Context imagecontext;
		/**
		 * Kept so that a tap on any photo opens the same repair as its parent row.
		 */
		private String repair_id;

		public HomeRepairSolvedImageAdapter(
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
			// Inside this inner adapter, ViewHolder resolves to its own nested class with a single
			// ImageView, shadowing the outer holder of the same name.
			ViewHolder holder = null;
			if (convertView == null) {
				// Uses the same image cell layout as the unresolved repair photo grid.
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
			// Calls the enclosing adapter's getPic, so every photo load goes through the outer
			// DownLoadImage.
			getPic(imagelist.get(position).get("path").toString(),holder.homerepairunresolvedimage_iv);
			holder.homerepairunresolvedimage_iv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Builds and starts the intent with the enclosing adapter's context, not
					// imagecontext.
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
