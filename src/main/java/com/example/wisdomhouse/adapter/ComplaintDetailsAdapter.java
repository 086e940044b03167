/*
 * Shows the comments on a complaint, one row per map with the commenter's name, a time built from
 * create_time, the comment text in a read-only EditText and a head image fetched through
 * DownLoadImage. Every row map must contain commentName, create_time, comment and commentHeadImg,
 * since each value is read with toString.
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.utils.DownLoadImage;

import java.util.List;
import java.util.Map;

//类的功能描述:投诉详情适配器
public class ComplaintDetailsAdapter extends BaseAdapter {

    private Context context;// 上下文
    private LayoutInflater inflater;
    private List<Map<String, Object>> list;
    private DownLoadImage downLoadImage;

    // 创建构造方法，把每个view元素绑定给list，每个list对应于每个view元素
    public ComplaintDetailsAdapter(List<Map<String, Object>> list, Context context) {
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
        // Views are looked up once per inflated row and cached in the tag; recycled rows reuse
        // them.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_complaintdetails, parent, false);
            holder = new ViewHolder();

            holder.complaintdetailsadapter_tv2 = (TextView) convertView.findViewById(R.id.complaintdetailsadapter_tv2);
            holder.complaintdetailsadapter_tv3 = (TextView) convertView.findViewById(R.id.complaintdetailsadapter_tv3);

            holder.complaintdetailsadapter_et1 = (EditText) convertView.findViewById(R.id.complaintdetailsadapter_et1);
            holder.complaintdetailsadapter_iv1 = (ImageView) convertView.findViewById(R.id.complaintdetailsadapter_iv1);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String commentName = list.get(position).get("commentName").toString();
        // Must parse as a long for the Long.parseLong call below, or NumberFormatException is
        // thrown while the row is drawn.
        String create_time = list.get(position).get("create_time").toString();
        String comment = list.get(position).get("comment").toString();
        String commentHeadImg = list.get(position).get("commentHeadImg").toString();

        holder.complaintdetailsadapter_tv2.setText(commentName);
        holder.complaintdetailsadapter_tv3.setText(DateUtil.getDateTimeToString(Long.parseLong(create_time)));

        //评论内容只读显示
        holder.complaintdetailsadapter_et1.setText(comment);
        // Both calls run on every bind, recycled rows included, so no row's EditText takes focus
        // or input.
        holder.complaintdetailsadapter_et1.setFocusable(false);
        holder.complaintdetailsadapter_et1.setEnabled(false);

        //加载头像
        getPic(commentHeadImg, holder.complaintdetailsadapter_iv1);

        return convertView;
    }

    private class ViewHolder {
        public TextView complaintdetailsadapter_tv2;
        public TextView complaintdetailsadapter_tv3;

        public EditText complaintdetailsadapter_et1;
        public ImageView complaintdetailsadapter_iv1;

    }

    /**
     * Hands the path and target view to the adapter's single DownLoadImage; it is called once per
     * bind, so a recycled row requests the image for its new position.
     */
    public void getPic(String picpath, ImageView imageView) {
        downLoadImage.DownLoadPic(picpath, imageView);
    }
}
