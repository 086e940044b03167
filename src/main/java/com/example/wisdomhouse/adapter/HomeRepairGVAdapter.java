/*
 * Supplies the image cells of the repair-photo grid from a list of maps, showing the Bitmap stored
 * under "iv" in each cell. The adapter does no loading or scaling itself, so callers put ready
 * bitmaps in the list and notify the adapter after changing it. Recycled views keep their
 * ViewHolder in the tag.
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.wisdomhouse.R;

import java.util.List;
import java.util.Map;

/**
 * 报修图片GridView的Adapter，第0项为添加图片
 * 
 */
public class HomeRepairGVAdapter extends BaseAdapter {
	private List<Map<String, Object>> list; // 数据源头
	private LayoutInflater inflater; // 创建inflater对象

	public HomeRepairGVAdapter(List<Map<String, Object>> list, Context context) {
		inflater = LayoutInflater.from(context);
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
		// Inflates and caches a holder only when there is no view to recycle.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_homerepairgv, parent,
					false);
			holder = new ViewHolder();
			holder.homerepairgv_iv = (ImageView) convertView
					.findViewById(R.id.homerepairgv_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The value under "iv" must be a Bitmap or the cast throws ClassCastException. It is shown
		// as stored, with no resizing here.
		holder.homerepairgv_iv.setImageBitmap((Bitmap) list.get(position).get("iv"));
		return convertView;
	}

	/**
	 * 创建ViewHolder对象
	 * 
	 * 
	 */
	private class ViewHolder {
		public ImageView homerepairgv_iv;
	}

}
