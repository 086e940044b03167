/*
 * Shows complaint rows whose three text fields come from the map keys tv1, tv2 and tv3, each with
 * a grid of pictures beneath. The grid ignores row data: every row gets a new inner adapter over
 * getDateSource, which turns the fixed drawable array iv into maps, so all rows show the same
 * three images. The inner adapter reads each map's "iv" back as a resource id and sets it directly
 * on the image view.
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wisdomhouse.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//类的功能描述:投诉陈列的适配器
public class ComplaintDisplayAdapter extends BaseAdapter {

    private Context context;// 上下文
    private LayoutInflater inflater;
    private List<Map<String, Object>> list;
    /**
     * Drawable resource ids in display order; its length sets how many cells each row's grid has,
     * three here.
     */
    private int[] iv = {R.drawable.lufei, R.drawable.lifewisdom_bg, R.drawable.appmain_subject_4, };

    // 创建构造方法，把每个view元素绑定给list，每个list对应于每个view元素
    public ComplaintDisplayAdapter(List<Map<String, Object>> list, Context context) {
        this.inflater = LayoutInflater.from(context);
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_complaintdisplay, parent, false);
            holder = new ViewHolder();

            holder.complaintdisplayadapter_tv1 = (TextView) convertView.findViewById(R.id.complaintdisplayadapter_tv1);
            holder.complaintdisplayadapter_tv2 = (TextView) convertView.findViewById(R.id.complaintdisplayadapter_tv2);
            holder.complaintdisplayadapter_tv3 = (TextView) convertView.findViewById(R.id.complaintdisplayadapter_tv3);
            holder.complaintdisplayadapter_gv = (GridView) convertView.findViewById(R.id.complaintdisplayadapter_gv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each key must be present, since toString is called on its value; values of any type are
        // shown in their string form.
        holder.complaintdisplayadapter_tv1.setText(list.get(position).get("tv1").toString());
        holder.complaintdisplayadapter_tv2.setText(list.get(position).get("tv2").toString());
        holder.complaintdisplayadapter_tv3.setText(list.get(position).get("tv3").toString());

        // getDateSource runs on every bind and builds a fresh list, so no list is shared between
        // rows' grids.
        ComplaintDisplayImageAdapter cdiAdapter = new ComplaintDisplayImageAdapter(getDateSource(), context);
        holder.complaintdisplayadapter_gv.setAdapter(cdiAdapter);
        cdiAdapter.notifyDataSetChanged();

        return convertView;
    }

    private class ViewHolder {

        public TextView complaintdisplayadapter_tv1;
        public TextView complaintdisplayadapter_tv2;
        public TextView complaintdisplayadapter_tv3;
        public GridView complaintdisplayadapter_gv;
    }

    //数据源
    public List<Map<String, Object>> getDateSource() {

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        int size = iv.length;
        for (int i = 0; i < size; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("iv", iv[i]);
            list.add(map);
        }

        return list;

    }

    // 创建ComplaintDisplayImageAdapter适配器
    class ComplaintDisplayImageAdapter extends BaseAdapter {
        private Context imagecontext;// 上下文
        private LayoutInflater imageinflater;
        private List<Map<String, Object>> imagelist;

        public ComplaintDisplayImageAdapter(List<Map<String, Object>> list, Context context) {
            this.imageinflater = LayoutInflater.from(context);
            this.imagelist = list;
            this.imagecontext = context;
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
            ViewHolder holder = null;
            if (convertView == null) {
                // Reuses the repair picture cell layout and its homerepairunresolvedimage_iv view.
                convertView = imageinflater.inflate(R.layout.adapter_homerepairunresolvedimage, parent, false);
                holder = new ViewHolder();

                holder.homerepairunresolvedimage_iv = (ImageView) convertView.findViewById(R.id.homerepairunresolvedimage_iv);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The Integer stored by getDateSource goes through toString and back to int, giving
            // the same resource id.
            int iv = Integer.parseInt(imagelist.get(position).get("iv").toString());
            holder.homerepairunresolvedimage_iv.setImageResource(iv);

            return convertView;
        }

        private class ViewHolder {
            public ImageView homerepairunresolvedimage_iv;
        }

    }
}
