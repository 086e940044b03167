/*
 * Runs a community repair form: the user picks a repair type and a community from two slide-up
 * popup lists filled by HTTP requests, picks up to three album pictures shown in a grid, and types
 * a description. On submit the inputs are checked, then each picture's bytes are uploaded by its
 * own AsyncTask and the returned file IDs are collected. When the last upload returns, the repair
 * is sent with those IDs joined into one string. The grid list gv_list and the byte list
 * picdataList are kept in step: grid entry 0 is the add placeholder, so the picture at grid
 * position p has its bytes at picdataList index p-1.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.CommunitylistAdapter;
import com.example.wisdomhouse.adapter.HomeRepairGVAdapter;
import com.example.wisdomhouse.adapter.HomeRepairPopAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.entity.CommunitylistInfo;
import com.example.wisdomhouse.entity.HeadPicInfo;
import com.example.wisdomhouse.entity.HomeRepairTypeInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.BitmapUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.example.wisdomhouse.utils.UploadUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 社区报修
 */
public class CommunityRepairActivity extends Activity implements OnClickListener {
    //Log全局标签
    private static final String TAG = "CommunityRepairActivity";
    //界面的View
    private View CommunityRepairView;
    //标题返回按钮
    private ImageView communityrepair_iv;
    //提交
    private TextView communityrepair_tv1;
    //选择类型
    private TextView communityrepair_tv2;
    //选择小区
    private TextView communityrepair_tv3;
    //选择小区对应的LinearLayout
    private LinearLayout communityrepair_ll2;
    //图片
    private GridView communityrepair_gv;
    //内容
    private EditText communityrepair_et2;
    //选择报修类型对应的popwidonw
    private PopupWindow repairpop;
    //选择报修类型对应PopupWindow上的LinearLayout
    private LinearLayout homerepair_pop_ll;
    //选择报修类型对应PopupWindow上的ListView
    private ListView homerepair_pop_listview;
    //选择小区对应的popwidonw
    private PopupWindow repairpop1;
    //选择小区对应PopupWindow上的LinearLayout
    private LinearLayout communityrepair_pop_ll1;
    //选择小区对应PopupWindow上的ListView
    private ListView communityrepair_pop_listview1;
    //http请求得到的属于类型性质的List，用于配置popwidnow里的listiew
    private List<Map<String, Object>> hPoplist;
    //http请求得到的属于小区性质的List，用于配置popwidnow里的listiew
    private List<Map<String, Object>> hPoplist1;
    //传入上述两个List的适配器的对象
    private HomeRepairPopAdapter hPopAdapter;
    /**
     * Adapter for the community list; a new one is built on each successful community request.
     */
    private CommunitylistAdapter hPopAdapter1;
    //小区ID
    private String community_id;
    //住房ID
    private String house_id;
    //图片ID
    private String pic_id;
    //图片URL
    private String pic_url;
    //报修类型
    private String category;
    //报修内容
    private String content;
    //各种工具类型
    private BitmapUtil bitmapUtil;
    /**
     * Used from doInBackground, so uploadImage runs off the main thread.
     */
    private UploadUtil uploadUtil;
    //当前图片缓存
    private byte[] buffer;
    //图片List，用于传到Gridview上
    List<Map<String, Object>> gv_list = new ArrayList<Map<String, Object>>();
    //加入到图片List的key-value
    private Map<String, Object> picmap = new HashMap<String, Object>();
    //点击的当前位置
    private int flag_position;
    //图片的PIC_Id，用字符串逗号隔开
    private String pictures = "";
    //加载图片的进度条
    private ProgressDialog dialog;
    //更新UI操作
    private Handler handler =new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                //先逐个上传图片，再提交报修信息。
                case 1:
                    // Each uploadPic call only starts its upload; the results come back in pick
                    // order to onPostExecute, and the last one submits the repair. pic_id_list
                    // starts empty, so a submit after a failed one sends only this round's IDs.
                    pic_id_list.clear();
                    // The count is set before any task starts, and onPostExecute also runs on the
                    // main thread, so no result can reach zero before this loop has queued every
                    // upload.
                    upload_count=picdataList.size();
                    upload_userid=(String)msg.obj;
                    for(int i=0;i<picdataList.size();i++){
                        uploadPic((byte[])(picdataList.get(i)));
                    }
                    break;
                //停止进度条显示。
                case 2:
                    stopProgressDialog() ;
                    break;	
            }
        }
    };
    //加载提示框
    private CustomProgressDialog cProgressDialog;
    //图片ID集合
    private List<String> pic_id_list = new ArrayList<String>();
    //图片数据集合
    private List<Object> picdataList = new ArrayList<Object>();
    //本次提交尚未返回的上传数，及提交的用户ID
    private int upload_count;
    /**
     * Holds the ID from the click so the last upload callback can submit with it.
     */
    private String upload_userid;

    /**
     * Shows gv_list; it must be notified after each change to that list.
     */
    private HomeRepairGVAdapter hrgvAdapter;

    /**
     * Five fixed labels, read only by getDateSource.
     */
    private String[] tv =new String[]{"水电维修","房屋维修","家居维修","家电维修","电脑维修"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root view is kept so both popups can be anchored to it with showAtLocation.
        CommunityRepairView = getLayoutInflater().inflate(R.layout.activity_communityrepair, null);
        setContentView(CommunityRepairView);
        initView();

        // The stored category is the item's "id" value; the "name" value is only displayed.
        homerepair_pop_listview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                String name = hPoplist.get(position).get("name").toString();
                category=hPoplist.get(position).get("id").toString();
                communityrepair_tv2.setText(name);
                repairpop.dismiss();
                homerepair_pop_ll.clearAnimation();
            }
        });

        // Stores the chosen item's "community_id" for the submit; the name only fills the label.
        communityrepair_pop_listview1.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                String name = hPoplist1.get(position).get("name").toString();
                community_id=hPoplist1.get(position).get("community_id").toString();
                communityrepair_tv3.setText(name);
                repairpop1.dismiss();
                communityrepair_pop_ll1.clearAnimation();
            }
        });

        // The placeholder goes in first and stays at index 0, which the index arithmetic in
        // onActivityResult depends on.
        picmap.put("iv",bitmapUtil.readBitMap(CommunityRepairActivity.this,R.drawable.add_head_default));
        gv_list.add(picmap);
        hrgvAdapter = new HomeRepairGVAdapter(gv_list, CommunityRepairActivity.this);
        communityrepair_gv.setAdapter(hrgvAdapter);
        hrgvAdapter.notifyDataSetChanged();

        communityrepair_gv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size counts the placeholder: with two pictures the size is 3 and a tap opens
                // the album; with three pictures the size is 4 and every tap, including one on an
                // existing picture, shows the limit toast.
                if(gv_list.size()>3){
                    ToastManager.getInstance(CommunityRepairActivity.this).showToast("最多只能上传3张图片！",Toast.LENGTH_LONG);
                }else{
                    //打开系统相册
                    takePictureFromAlbum();
                    // Read in onActivityResult when the picker returns, which happens only after
                    // this method has finished, so setting it after the launch call is enough.
                    flag_position=position;
                }
            }
        });
    }

    /*
     * 初始化控件
     */
    public void initView(){
        // Both utilities must exist before onCreate uses bitmapUtil for the placeholder image.
        bitmapUtil =new BitmapUtil();
        uploadUtil=new UploadUtil();
        communityrepair_iv =(ImageView)findViewById(R.id.communityrepair_iv);
        communityrepair_tv1 =(TextView)findViewById(R.id.communityrepair_tv1);
        communityrepair_tv2 =(TextView)findViewById(R.id.communityrepair_tv2);
        communityrepair_tv3 =(TextView)findViewById(R.id.communityrepair_tv3);
        communityrepair_ll2 =(LinearLayout)findViewById(R.id.communityrepair_ll2);
        communityrepair_gv=(GridView)findViewById(R.id.communityrepair_gv);
        communityrepair_et2=(EditText)findViewById(R.id.communityrepair_et2);
        communityrepair_iv.setOnClickListener(this);
        communityrepair_tv1.setOnClickListener(this);
        communityrepair_tv2.setOnClickListener(this);
        communityrepair_ll2.setOnClickListener(this);
        initPopWidonw();
        initPopWidonw1();
        // This non-cancelable dialog stays up for a whole upload round; it is separate from
        // cProgressDialog, which each request opens and closes.
        dialog = new ProgressDialog(this);
        dialog.setTitle("");
        dialog.setCancelable(false);
        dialog.setMessage("正在上传图片...");
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.communityrepair_iv:
                this.finish();
                break;
            case R.id.communityrepair_tv1:
                //提交
                String UserID =StaticStateUtils.sPreferenceUtils.
                        getSharePreference("login").get("id").toString();
                //获取输入内容
                content=communityrepair_et2.getText().toString().trim();
                //检查输入内容
                if(StringUtil.isBlank(category)){
                    ToastManager.getInstance(CommunityRepairActivity.this).showToast("请选择报修类型！",Toast.LENGTH_LONG);
                }else if(StringUtil.isBlank(content)){
                    ToastManager.getInstance(CommunityRepairActivity.this).showToast("报修内容不能为空！",Toast.LENGTH_LONG);
                }else if(StringUtil.isBlank(community_id)){
                    ToastManager.getInstance(CommunityRepairActivity.this).showToast("请选择小区！",Toast.LENGTH_LONG);
                }else{
                    //图片不为空，则逐个上传图片，并提交信息；图片为空，则直接提交信息。
                    if(picdataList.size()!=0){
                        dialog.show();
                        Message message = Message.obtain();
                        message.what =1;
                        message.obj =UserID;
                        // Posting the upload work with a short delay, instead of running it here,
                        // lets the progress dialog appear before the uploads start.
                        handler.sendMessageDelayed(message, 100);
                    }else{
                        submitHomeRepair(UserID,community_id,"0","0",category,content,pic_id_list);
                    }
                }
                break;
            case R.id.communityrepair_tv2:
                //popwindow 选择类型
                getCommunityRepairType();
                homerepair_pop_ll.startAnimation(AnimationUtils.loadAnimation(CommunityRepairActivity.this,R.anim.pop_translate_in));
                repairpop.showAtLocation(CommunityRepairView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.communityrepair_ll2:
                //popwindow 选择小区
                //根据联网获取用户下所有小区
                String UserID1=StaticStateUtils.sPreferenceUtils.
                        getSharePreference("login").get("id").toString();
                getCommunitylist();
                communityrepair_pop_ll1.startAnimation(AnimationUtils.loadAnimation(CommunityRepairActivity.this,R.anim.pop_translate_in));
                repairpop1.showAtLocation(CommunityRepairView, Gravity.BOTTOM, 0, 0);
                break;


        }

    }
    /*
     * 初始化PopWidonw界面
     */
    @SuppressWarnings("deprecation")
    public void  initPopWidonw(){
        // Both popups inflate pop_homerepair on their own, so they share view IDs but hold
        // separate views.
        repairpop =new PopupWindow(CommunityRepairActivity.this);
        View view=getLayoutInflater().inflate(R.layout.pop_homerepair, null);
        homerepair_pop_ll =(LinearLayout)view.findViewById(R.id.homerepair_pop_ll);
        RelativeLayout homerepair_pop_rl=(RelativeLayout)view.findViewById(R.id.homerepair_pop_rl);
        homerepair_pop_listview =(ListView)view.findViewById(R.id.homerepair_pop_listview);
        //窗口属性
        repairpop.setWidth(LayoutParams.MATCH_PARENT);
        repairpop.setHeight(LayoutParams.WRAP_CONTENT);
        //设置点击空白地方时，当前选择窗口消失
        repairpop.setBackgroundDrawable(new BitmapDrawable());
        // Being focusable also lets the back key close the popup.
        repairpop.setFocusable(true);
        repairpop.setOutsideTouchable(true);
        //窗口视图
        repairpop.setContentView(view);
        //设置点击空白地方时，当前选择窗口消失
        homerepair_pop_rl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                repairpop.dismiss();
                homerepair_pop_ll.clearAnimation();
            }
        });
    }

    /*
     * 初始化PopWidonw界面
     */
    @SuppressWarnings("deprecation")
    public void  initPopWidonw1(){
        // Built like the type popup; only the fields it fills differ.
        repairpop1 =new PopupWindow(CommunityRepairActivity.this);
        View view=getLayoutInflater().inflate(R.layout.pop_homerepair, null);
        communityrepair_pop_ll1 =(LinearLayout)view.findViewById(R.id.homerepair_pop_ll);
        RelativeLayout homerepair_pop_rl=(RelativeLayout)view.findViewById(R.id.homerepair_pop_rl);
        communityrepair_pop_listview1 =(ListView)view.findViewById(R.id.homerepair_pop_listview);
        //窗口属性
        repairpop1.setWidth(LayoutParams.MATCH_PARENT);
        repairpop1.setHeight(LayoutParams.WRAP_CONTENT);
        //设置点击空白地方时，当前选择窗口消失
        repairpop1.setBackgroundDrawable(new BitmapDrawable());
        repairpop1.setFocusable(true);
        repairpop1.setOutsideTouchable(true);
        //窗口视图
        repairpop1.setContentView(view);
        //设置点击空白地方时，当前选择窗口消失
        homerepair_pop_rl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                repairpop1.dismiss();
                communityrepair_pop_ll1.clearAnimation();
            }
        });
    }

    /*
     * 获取报修类型
     */
    public void getCommunityRepairType(){
        // Every callback branch stops the dialog; the extra stop calls after the first are no-ops
        // because stopProgressDialog nulls the field.
        startProgressDialog("加载中...");
        HttpUtil httpUtil =new HttpUtil();
        RequestParams params =new RequestParams();
        params.put("action", "communitytype");
        HttpUtil.get(HttpAddress.FAMILYTYPE_PATH, params, new AsyncHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                stopProgressDialog();
                String jsonString=StringUtil.byte2String(responseBody);
                if(!StringUtil.isBlank(jsonString)){
                    HomeRepairTypeInfo typeInfo=ParsingJsonUtil.getHomeRepairTypeInfo(jsonString);
                    // An execute result of "1" means success; any other value shows the server's
                    // message.
                    if("1".equals(typeInfo.getExecuteResult())){

                        // The click handler indexes hPoplist by position, so it and the adapter
                        // are both taken from the same parsed list.
                        hPoplist=typeInfo.getList();
                        hPopAdapter=new HomeRepairPopAdapter(typeInfo.getList(), CommunityRepairActivity.this);
                        homerepair_pop_listview.setAdapter(hPopAdapter);
                        hPopAdapter.notifyDataSetChanged();
                    }else{
                        stopProgressDialog();
                        ToastManager.getInstance(CommunityRepairActivity.this).showToast(typeInfo.getExecuteMsg(), Toast.LENGTH_LONG);
                    }
                }else{
                    stopProgressDialog();
                    ToastManager.getInstance(CommunityRepairActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
                }
            }
            // A failed request only logs the status code; the user sees the dialog close with no
            // message.
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
                stopProgressDialog();
                Log.i(TAG, "onFailure----->"+statusCode );
            }
        });
    }

    /*
     * 获取小区列表
     */
    public void getCommunitylist(){
        startProgressDialog("加载中...");
        HttpUtil httpUtil =new HttpUtil();
        RequestParams params =new RequestParams();
        params.put("action", "communitylist");

        // Same request and response pattern as the type list, but against the community list
        // address.
        HttpUtil.get(HttpAddress.COMMUNITYLIST_PATH, params, new AsyncHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                stopProgressDialog();
                String jsonString=StringUtil.byte2String(responseBody);
                Log.i(TAG, "onSuccess----->"+jsonString);
                if(!StringUtil.isBlank(jsonString)){
                    CommunitylistInfo typeInfo= ParsingJsonUtil.getCommunitylistInfo(jsonString);
                    if("1".equals(typeInfo.getExecuteResult())){

                        // Kept in step with the adapter for the same reason as hPoplist: the item
                        // click reads this list by position.
                        hPoplist1=typeInfo.getList();
                        hPopAdapter1=new CommunitylistAdapter(typeInfo.getList(), CommunityRepairActivity.this);
                        communityrepair_pop_listview1.setAdapter(hPopAdapter1);
                        hPopAdapter1.notifyDataSetChanged();
                    }else{
                        stopProgressDialog();
                        ToastManager.getInstance(CommunityRepairActivity.this).showToast(typeInfo.getExecuteMsg(), Toast.LENGTH_LONG);
                    }
                }else{
                    stopProgressDialog();
                    ToastManager.getInstance(CommunityRepairActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
                }
            }
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
                stopProgressDialog();
                Log.i(TAG, "onFailure----->"+statusCode );
            }
        });
    }

    /**
     * 开始提示框
     *
     * @param msg
     */
    private void startProgressDialog(String msg) {
        // The message is applied only when a dialog is created; since stop nulls the field, each
        // start after a stop gets a fresh dialog. During several uploads the first onPreExecute
        // creates it and later ones reuse it with the first message.
        if (cProgressDialog == null) {
            cProgressDialog = CustomProgressDialog.createDialog(this);
            cProgressDialog.setMessage(msg);
        }
        cProgressDialog.show();
    }

    /**
     * 停止提示框
     */
    private void stopProgressDialog() {
        // Dismissing and nulling makes repeated calls harmless.
        if (cProgressDialog != null) {
            cProgressDialog.dismiss();
            cProgressDialog = null;
        }
    }

    /*
     * 从相册选择要要上传的照片
     */
    public void takePictureFromAlbum(){
        // Request code 2 is the one onActivityResult matches.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
        startActivityForResult(intent, 2);
    }
    /*
     * 从相册选择图片后的回调函数
     */
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        switch (requestCode) {
            case 2:
                if (!StringUtil.isBlank(data)) {
                    String uri = ""+data.getData();
                    // The first seven characters are compared with "content", the scheme of
                    // content provider URIs; any other scheme, such as file, gets the download
                    // toast instead.
                    String interceptpath= (uri).substring(0,7);
                    if("content".equals(interceptpath)){
                        Bitmap bm=getBitmapUri(""+data.getData());
                        if(bm==null){
                            ToastManager.getInstance(CommunityRepairActivity.this).showToast("请将图片先下载到本地再上传！",Toast.LENGTH_LONG);
                            return;
                        }
                        // A new map per picture keeps earlier grid entries from being overwritten;
                        // picmap first held the placeholder.
                        picmap =new HashMap<String, Object>();
                        picmap.put("iv",bm);
                        gv_list.add(picmap);
                        hrgvAdapter.notifyDataSetChanged();
                        // Index 0 is the add placeholder. Tapping it only appends; tapping a
                        // picture appends the new one and then removes the tapped entry and its
                        // bytes in picdataList, so the new picture takes its place.
                        if(flag_position!=0){
                            // Example: the grid is [add,A,B] with bytes [a,b], and B at position 2
                            // is tapped and replaced by C. The grid becomes [add,A,B,C], then
                            // removing 2 gives [add,A,C]. The bytes become [a] after removing
                            // index 1, then [a,c] once C's bytes are added, so the two lists stay
                            // aligned.
                            gv_list.remove(flag_position);
                            picdataList.remove(flag_position-1);
                        }
                        // These bytes come from the already scaled and compressed bitmap, and they
                        // are what the uploads send.
                        buffer=bitmapUtil.Bitmap2Bytes(bm);
                        Log.i(TAG,"图片的大小：------>"+buffer.length);
                        picdataList.add(buffer);
                    }else{
                        ToastManager.getInstance(CommunityRepairActivity.this).showToast("请将图片先下载到本地再上传！",Toast.LENGTH_LONG);
                        return;
                    }
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /*获取设置image的Bitmap类型*/
    public  Bitmap getBitmapUri(String ImageUrl) {
        Uri mUri = Uri.parse(ImageUrl);
        String path = "";
        Bitmap bitmap=null;
        try {
            // When the URI has an authority, the file path is read from the "_data" column of the
            // first row; otherwise path stays as initialised.
            if (!TextUtils.isEmpty(mUri.getAuthority())) {
                Cursor cursor =getContentResolver().query(mUri, new String[] { "_data" }, null,  null, null);
                if (cursor == null) {
                    return null;
                } else {
                    cursor.moveToFirst();
                    path = cursor.getString(cursor.getColumnIndex("_data"));
                    cursor.close();
                }
            }
            // The picture is decoded from the path, scaled down and then compressed; any exception
            // along the way returns null, and the caller shows the download toast.
            bitmap = BitmapUtil.revitionImageSize(path);
            bitmap= bitmapUtil.scaleDownImage(bitmap);
            bitmap=bitmapUtil.compressImage(bitmap);
        }catch(Exception e){
            e.printStackTrace();
            bitmap=null;
        }
        return bitmap;
    }

    /*
     * 上传图片
     */
    public void uploadPic(byte[] buffer){
        // The whole map, holding both the "jpg" file name and the bytes, is passed on to
        // uploadImage.
        Map<String, Object> upload_picmap =new HashMap<String, Object>();
        upload_picmap.put("fileName", "jpg");
        upload_picmap.put("buffer", buffer);
        //上传文件; the result is handled in onPostExecute.
        new uploadPicAsyncTask().execute(upload_picmap);
    }

    /**
     * 上传图片的异步AsyncTask
     */
    public class uploadPicAsyncTask extends AsyncTask<Map<String, Object>, Void, String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startProgressDialog("上传中...");
        }
        @Override
        protected String doInBackground(Map<String, Object>... params) {
            Map<String, Object> map=params[0];
            // The literal result "error" is treated as a failed upload in onPostExecute.
            String result=uploadUtil.uploadImage(HttpAddress.PICUPDATE_PATH, (byte[])map.get("buffer"), map);
            return result;
        }
        // Runs on the main thread with the upload's result; the last one submits the repair
        // (house and type are always sent as "0").
        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);
            stopProgressDialog();
            try {
                Log.i(TAG,"pic_jsonString------>"+jsonString);
                if("error".equals(jsonString)){
                    ToastManager.getInstance(CommunityRepairActivity.this).showToast("服务器异常，请重试!",Toast.LENGTH_LONG);
                }else{
                    HeadPicInfo headPicInfo=ParsingJsonUtil.getHeadPicInfo(jsonString);
                    if ("1".equals(headPicInfo.getExecuteResult())) {
                        // Only the file ID is collected for the submit; pic_url is just kept in a
                        // field.
                        pic_id=headPicInfo.getFileID().toString();
                        pic_url=headPicInfo.getFilePath().toString();
                        pic_id_list.add(pic_id);
                    }else{
                        ToastManager.getInstance(CommunityRepairActivity.this).showToast("上传图像失败!",Toast.LENGTH_LONG);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastManager.getInstance(CommunityRepairActivity.this).showToast("服务器异常，请重试!",Toast.LENGTH_LONG);
            }
            // The count goes down whether the upload succeeded or not; for example, with three
            // uploads and one failure, the third result to return submits with two IDs.
            if(--upload_count==0){
                // Closes the dialog shown at the submit click before the submit opens its own.
                dialog.dismiss();
                submitHomeRepair(upload_userid,community_id,"0","0",category,content,pic_id_list);
            }
        }
    }


    /**
     * 提交报修信息
     */
    public void submitHomeRepair(final String UserID,final String community,final String house,final String type,final String category,final String content,List<String> pic_id_list){
        // Example: one ID "12" gives "12"; the IDs "12","13" give "12,13," with a trailing comma.
        if(pic_id_list.size()!=0){
            if(pic_id_list.size()==1){
                pictures=pic_id_list.get(0).toString();
            }else{
                // Reset first because pictures is a field reused from any earlier submit.
                pictures="";
                for(int i=0;i<pic_id_list.size();i++ ){
                    pictures=pictures+pic_id_list.get(i)+",";
                }
            }
        }else{
            pictures="";
        }

        startProgressDialog("提交中...");
        HttpUtil httpUtil =new HttpUtil();
        RequestParams params =new RequestParams();
        // All form values go to HttpUtil.get as request parameters under these keys.
        params.put("action", "addrepair");
        params.put("UserID", UserID);
        params.put("community", community);
        params.put("house", house);
        params.put("type", type);
        params.put("category", category);
        params.put("content", content);
        params.put("pictures",pictures);
        HttpUtil.get(HttpAddress.ADDREPAIR_PATH, params, new AsyncHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                stopProgressDialog();
                String jsonString=StringUtil.byte2String(responseBody);
                Log.i(TAG, "onSuccess----->"+jsonString);
                if(!StringUtil.isBlank(jsonString)){
                    CommonInfo commonInfo=ParsingJsonUtil.getCommonInfo(jsonString);
                    // On success the activity closes itself after the toast.
                    if("1".equals(commonInfo.getExecuteResult())){
                        ToastManager.getInstance(CommunityRepairActivity.this).showToast("报修提交成功！",Toast.LENGTH_LONG);
                        finish();
                    }else{
                        stopProgressDialog();
                        ToastManager.getInstance(CommunityRepairActivity.this).showToast(commonInfo.getExecuteMsg(), Toast.LENGTH_LONG);
                    }
                }else{
                    stopProgressDialog();
                    ToastManager.getInstance(CommunityRepairActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
                }
            }
            // On failure the form stays filled, so the user can submit again; a new upload round
            // clears pic_id_list first.
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
                stopProgressDialog();
                Log.i(TAG, "onFailure----->"+statusCode );
            }
        });
    }

    public List<Map<String, Object>> getDateSource(){
        List<Map<String, Object>> dateSource = new ArrayList<Map<String, Object>>();
        // Builds one map per label, keyed "tv", in array order, so the result has five entries.
        int lasts = tv.length;
        for (int i = 0; i < lasts; i++) {
            Map<String, Object> map=new HashMap<String, Object>();
            map.put("tv", tv[i]);
            dateSource.add(map);
        }
        return dateSource;
    }
}
