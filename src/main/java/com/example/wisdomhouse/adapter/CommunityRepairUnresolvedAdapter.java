/*
 * Feeds a list of repair records into list rows, each showing reporter name, content, a status
 * label, category, creation time, a head picture and a nested grid of that record's pictures.
 * getView reads every field by key from the row's map, so each map needs repair_id, username,
 * content, status, categoryName, create_time and piclist. The nested image adapter reuses the
 * outer context and getPic, so both a row and any of its pictures open the detail screen for the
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

//类的功能描述:社区维修未解决的适配器
public class CommunityRepairUnresolvedAdapter extends BaseAdapter {

    private Context context;// 上下文
    private LayoutInflater inflater;
    /**
     * Backing rows, kept by reference; getCount and getView read it directly, so changes to it
     * need notifyDataSetChanged.
     */
    private List<Map<String, Object>> list;
    private int[] iv = {R.drawable.lufei, R.drawable.lifewisdom_bg, R.drawable.appmain_subject_4, };
    private DownLoadImage downLoadImage;
    /**
     * Read once in the constructor and passed to getPic for every row, so all rows show the same
     * head picture whatever the record holds.
     */
    private String headpic;

    // 创建构造方法，把每个view元素绑定给list，每个list对应于每个view元素
    public CommunityRepairUnresolvedAdapter(List<Map<String, Object>> list, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;

        downLoadImage = new DownLoadImage();
        //个人信息存储
        headpic = StaticStateUtils.sPreferenceUtils.getSharePreference("login").get("headpic").toString();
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
        // Only a freshly inflated row looks up its views; recycled rows get them back from the
        // holder stored in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_communityrepairunresolved, parent, false);
            holder = new ViewHolder();

            holder.crunresolvedadapter_tv1 = (TextView) convertView.findViewById(R.id.crunresolvedadapter_tv1);
            holder.crunresolvedadapter_tv2 = (TextView) convertView.findViewById(R.id.crunresolvedadapter_tv2);
            holder.crunresolvedadapter_tv3 = (TextView) convertView.findViewById(R.id.crunresolvedadapter_tv3);
            holder.crunresolvedadapter_tv4 = (TextView) convertView.findViewById(R.id.crunresolvedadapter_tv4);
            holder.crunresolvedadapter_tv5 = (TextView) convertView.findViewById(R.id.crunresolvedadapter_tv5);
            holder.crunresolvedadapter_gv = (GridView) convertView.findViewById(R.id.crunresolvedadapter_gv);
            holder.crunresolvedadapter_iv1 = (ImageView) convertView.findViewById(R.id.crunresolvedadapter_iv1);

            holder.crunresolvedadapter_ll = (LinearLayout) convertView.findViewById(R.id.crunresolvedadapter_ll);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the click listener created below can capture it; a recycled row gets a new
        // listener carrying this position's id.
        final String repair_id = list.get(position).get("repair_id").toString();

        holder.crunresolvedadapter_tv1.setText(list.get(position).get("username").toString());
        holder.crunresolvedadapter_tv2.setText(list.get(position).get("content").toString());
        // Only "0" (未处理) and "1" (处理中) are mapped to labels; other status values set no text here.
        if ("0".equals(list.get(position).get("status").toString())) {
            holder.crunresolvedadapter_tv3.setText("未处理");
        } else if ("1".equals(list.get(position).get("status").toString())) {
            holder.crunresolvedadapter_tv3.setText("处理中");
        }
        holder.crunresolvedadapter_tv4.setText(list.get(position).get("categoryName").toString());
        // create_time must parse as a long, or Long.parseLong throws NumberFormatException while
        // the row is drawn.
        holder.crunresolvedadapter_tv5.setText(DateUtil.getDateToString(Long.parseLong(list.get(position).get("create_time").toString())));
        getPic(headpic, holder.crunresolvedadapter_iv1);

        // A new image adapter is built on every bind from this row's piclist; the unchecked cast
        // needs a list of maps, each with the "path" key the inner getView reads.
        CommunityRepairUnresolvedImageAdapter cruiAdapter = new CommunityRepairUnresolvedImageAdapter((List<Map<String, Object>>) list.get(position).get("piclist"), context, repair_id);
        holder.crunresolvedadapter_gv.setAdapter(cruiAdapter);
        cruiAdapter.notifyDataSetChanged();

        //监听事件
        holder.crunresolvedadapter_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(context, CommunityRepairDetailsActivity.class);
                it.putExtra("repair_id", repair_id);
                // setFlags replaces all flags with CLEAR_TOP, so if the detail activity is already
                // in the task the activities above it are cleared rather than another copy being
                // stacked.
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(it);
            }
        });

        return convertView;
    }

    private class ViewHolder {

        public TextView crunresolvedadapter_tv1;
        public TextView crunresolvedadapter_tv2;
        public TextView crunresolvedadapter_tv3;
        public TextView crunresolvedadapter_tv4;
        public TextView crunresolvedadapter_tv5;
        public GridView crunresolvedadapter_gv;
        private ImageView crunresolvedadapter_iv1;

        private LinearLayout crunresolvedadapter_ll;
    }

    /**
     * Shared by the rows and the inner image adapter; both hand the path and target view to the
     * one DownLoadImage instance.
     */
    public void getPic(String picpath, ImageView imageView) {
        downLoadImage.DownLoadPic(picpath, imageView);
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

    // 创建CommunityRepairUnresolvedImageAdapter适配器
    class CommunityRepairUnresolvedImageAdapter extends BaseAdapter {
        private Context imagecontext;// 上下文
        private LayoutInflater imageinflater;
        private List<Map<String, Object>> imagelist;
        private String repair_id;

        public CommunityRepairUnresolvedImageAdapter(List<Map<String, Object>> list, Context context, String repair_id) {
            this.imageinflater = LayoutInflater.from(context);
            this.imagelist = list;
            this.imagecontext = context;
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
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = imageinflater.inflate(R.layout.adapter_homerepairunresolvedimage, parent, false);
                holder = new ViewHolder();

                holder.homerepairunresolvedimage_iv = (ImageView) convertView.findViewById(R.id.homerepairunresolvedimage_iv);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each picture map must hold "path"; the value goes straight to getPic for this cell.
            String url = imagelist.get(position).get("path").toString();

            getPic(url, holder.homerepairunresolvedimage_iv);

            // Clicking any picture opens the same record's details as clicking the row, using the
            // repair_id given when this adapter was built.
            holder.homerepairunresolvedimage_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent it = new Intent(context, CommunityRepairDetailsActivity.class);
                    it.putExtra("repair_id", repair_id);
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(it);
                }
            });


            return convertView;
        }

        private class ViewHolder {
            public ImageView homerepairunresolvedimage_iv;
        }

    }

}
