/*
 * Shows complaint rows with a title, a time from create_time, a category name, a status note and a
 * head image fetched through DownLoadImage. Every row map must contain title, create_time,
 * categoryname, status and ComplaintsHeadImg, because each value is read with toString before the
 * views are filled.
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.utils.DownLoadImage;

import java.util.List;
import java.util.Map;

//类的功能描述:投诉未解决的适配器
public class ComplaintUnresolvedAdapter extends BaseAdapter {

    private Context context;// 上下文
    private LayoutInflater inflater;
    private List<Map<String, Object>> list;
    private DownLoadImage downLoadImage;


    // 创建构造方法，把每个view元素绑定给list，每个list对应于每个view元素
    public ComplaintUnresolvedAdapter(List<Map<String, Object>> list, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
        downLoadImage = new DownLoadImage();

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
            // A new row is inflated only when no recycled view is offered; its views are found
            // once and kept in the tag.
            convertView = inflater.inflate(R.layout.adapter_complaintunresolved, parent, false);
            holder = new ViewHolder();

            holder.complaintunresolvedadapter_tv1 = (TextView) convertView.findViewById(R.id.complaintunresolvedadapter_tv1);
            holder.complaintunresolvedadapter_tv2 = (TextView) convertView.findViewById(R.id.complaintunresolvedadapter_tv2);

            holder.complaintunresolvedadapter_tv4 = (TextView) convertView.findViewById(R.id.complaintunresolvedadapter_tv4);
            holder.complaintunresolvedadapter_tv5 = (TextView) convertView.findViewById(R.id.complaintunresolvedadapter_tv5);

            holder.complaintunresolvedadapter_iv1 = (ImageView) convertView.findViewById(R.id.complaintunresolvedadapter_iv1);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String title = list.get(position).get("title").toString();
        // Must parse as a long, or Long.parseLong below throws NumberFormatException while the row
        // is drawn.
        String create_time = list.get(position).get("create_time").toString();
        String categoryname = list.get(position).get("categoryname").toString();
        String status = list.get(position).get("status").toString();
        String ComplaintsHeadImg = list.get(position).get("ComplaintsHeadImg").toString();

        holder.complaintunresolvedadapter_tv1.setText(title);
        holder.complaintunresolvedadapter_tv2.setText(DateUtil.getDateTimeToString(Long.parseLong(create_time)));
        holder.complaintunresolvedadapter_tv4.setText(categoryname);
        // Only status "1" gives 处理中...; any other value, such as "0", writes empty text, so a
        // recycled row never keeps an old note.
        if ("1".equals(status)) {
            holder.complaintunresolvedadapter_tv5.setText("处理中...");
        } else {
            holder.complaintunresolvedadapter_tv5.setText("");
        }

        //加载头像
        getPic(ComplaintsHeadImg, holder.complaintunresolvedadapter_iv1);

        return convertView;
    }

    /**
     * Caches the five views bound in getView, found once per inflated row.
     */
    private class ViewHolder {

        public TextView complaintunresolvedadapter_tv1;
        public TextView complaintunresolvedadapter_tv2;

        public TextView complaintunresolvedadapter_tv4;
        public TextView complaintunresolvedadapter_tv5;
        public ImageView complaintunresolvedadapter_iv1;

    }

    /**
     * Sends the path and view to this adapter's single DownLoadImage; called on every bind, so a
     * reused row requests the image for its current record.
     */
    public void getPic(String picpath, ImageView imageView) {
        downLoadImage.DownLoadPic(picpath, imageView);
    }
}
