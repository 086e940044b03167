/*
 * Lets a user file a repair request: pick a repair category and one of their bound houses from two
 * bottom popups filled by server requests, type a description, attach up to three album pictures
 * and submit. Each picked picture is shrunk to a Bitmap for the grid, and its bytes are kept in a
 * list that runs parallel to the grid but is offset by the add placeholder at grid position 0. On
 * submit with pictures, the handler starts one upload task per picture, and the last task to
 * finish sends the addrepair request with the collected file ids. Popup item clicks set the
 * category, house and community fields that the submit step checks and sends.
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
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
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
import com.example.wisdomhouse.adapter.HomeRepairGVAdapter;
import com.example.wisdomhouse.adapter.HomeRepairPopAdapter;
import com.example.wisdomhouse.adapter.HomeRepairPopAdapter1;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.entity.HeadPicInfo;
import com.example.wisdomhouse.entity.HomeRepairBindHouseInfo;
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

/**家居维修报修相关功能的Activity
 * 
 * */
public class HomeRepairActivity extends Activity implements View.OnClickListener{
	/**
	 * Inflated once in onCreate and kept, because both popups use it as the anchor view for
	 * showAtLocation.
	 */
	private View homeRepairView;
	private ImageView homerepair_iv,homerepair_test;
	private TextView homerepair_tv1,homerepair_tv2,homerepair_tv3;
	/**
	 * Each list comes from its own inflation of the same popup layout; the first lists repair
	 * types, the second lists bound houses.
	 */
	private ListView homerepair_pop_listview,homerepair_pop_listview1;
	private GridView homerepair_gv;
	private LinearLayout homerepair_ll2,homerepair_pop_ll,homerepair_pop_ll1;
	private EditText homerepair_et2;
	private PopupWindow repairpop,repairpop1;
	/**
	 * Recreated on every startProgressDialog after a stop, because stopProgressDialog sets it back
	 * to null.
	 */
	private CustomProgressDialog cProgressDialog;
	private HomeRepairPopAdapter hPopAdapter;
	private HomeRepairPopAdapter1 hPopAdapter1;
	/**
	 * Rows from the latest type and house responses; the item click listeners index them by
	 * position, so each must be the list its popup's adapter was built from.
	 */
	private List<Map<String, Object>> hPoplist,hPoplist1;
	/**
	 * Grid rows, each a map whose "iv" key holds a Bitmap; index 0 stays the add placeholder, so
	 * the picture at grid index i has its bytes at picdataList index i - 1.
	 */
	List<Map<String,Object>> gv_list = new ArrayList<Map<String,Object>>();
	private HomeRepairGVAdapter hrgvAdapter;
	private Map<String, Object> picmap = new HashMap<String, Object>();
	/**
	 * Grid position tapped before the album opens, read back in onActivityResult to decide between
	 * append and replace.
	 */
	private int flag_position;
	private BitmapUtil bitmapUtil;
	/**
	 * category, house_id and community_id remain unset until the popups are used, and the submit
	 * checks reject that state; pictures holds the joined id string of the last submit.
	 */
	private String category,community_id,house_id,pictures="",content;
	private String pic_id,pic_url;
	private UploadUtil uploadUtil;
	/**
	 * Separate from cProgressDialog and not cancelable, so it stays up while the picture uploads
	 * run.
	 */
	private ProgressDialog dialog;
	private static final String TAG = "HomeRepairActivity";
	/**
	 * Created on the main thread, so its messages and the uploads they start are handled there.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				// Each uploadPic call only starts its upload. The results come back in pick order to
				// onPostExecute, and the last one submits the repair. pic_id_list starts empty, so a
				// submit after a failed one sends only the ids of this round's uploads.
				pic_id_list.clear();
				upload_count = picdataList.size();
				upload_userid = (String) msg.obj;
				for (int j = 0; j < picdataList.size(); j++) {
					uploadPic((byte[]) picdataList.get(j));
				}
				break;
			// Closes the request progress dialog.
			case 2:
				stopProgressDialog();
				break;
			}
		}
	};
	/**
	 * Server file ids in the order their upload results arrive, sent with the repair.
	 */
	private List<String> pic_id_list = new ArrayList<String>();
	/**
	 * Byte arrays of the picked pictures, kept in the same order as grid positions 1 and up.
	 */
	private List<Object> picdataList = new ArrayList<Object>(); 
	/** Uploads of the current submit whose results have not come back yet, and its user id. */
	private int upload_count;
	private String upload_userid;

	/**
	 * Labels read by getDateSource; the drawable ids below are read by getDateSource1.
	 */
	private String[] tv = new String[]{"水电维修","房屋维修","家居维修","家电维修","电脑维修"};
	private int[] iv = new int[]{R.drawable.test_one,R.drawable.test_two,R.drawable.test_queque,R.drawable.add_head_default};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		homeRepairView = getLayoutInflater().inflate(R.layout.activity_homerepair, null);
		setContentView(homeRepairView);
		// Must run before the lines below, since it creates bitmapUtil, used for the placeholder,
		// and the popup list views that the listeners are set on.
		initView();
		homerepair_pop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The name is shown in the form, while the id becomes the category sent on submit.
				String name = hPoplist.get(position).get("name").toString();
				category  = hPoplist.get(position).get("id").toString();
				homerepair_tv2.setText(name);
				repairpop.dismiss();
				homerepair_pop_ll.clearAnimation(); 
			}
		});
		homerepair_pop_listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The five parts are joined without separators for the label; only house_id and
				// community_id are sent on submit.
				String CityName = hPoplist1.get(position).get("CityName").toString();
				String CommunityName  = hPoplist1.get(position).get("CommunityName").toString();
				String BuildingName = hPoplist1.get(position).get("BuildingName").toString();
				String UnitName = hPoplist1.get(position).get("UnitName").toString();
				String HouseName = hPoplist1.get(position).get("HouseName").toString();
				house_id = hPoplist1.get(position).get("house_id").toString();
				community_id = hPoplist1.get(position).get("community_id").toString();
				
				homerepair_tv3.setText(CityName+CommunityName+BuildingName+UnitName+HouseName);
				repairpop1.dismiss();
				homerepair_pop_ll1.clearAnimation(); 
			}
		});   
		// Added before any picture, so the placeholder takes grid position 0, which the replace
		// logic relies on.
		picmap.put("iv", bitmapUtil.readBitMap(HomeRepairActivity.this, R.drawable.add_head_default));
		gv_list.add(picmap);
		hrgvAdapter = new HomeRepairGVAdapter(gv_list, HomeRepairActivity.this);
		homerepair_gv.setAdapter(hrgvAdapter);
		hrgvAdapter.notifyDataSetChanged();  
		
		homerepair_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The placeholder plus three pictures gives a size of 4, so any further tap, even
				// on an existing picture, only shows the limit toast.
				if (gv_list.size()>3) {
					ToastManager.getInstance(HomeRepairActivity.this).showToast("最多只能上传3张图片！", Toast.LENGTH_LONG);
				}else {
					takePictureFromAlbum();
					// Setting this after starting the picker is enough, because the result reaches
					// onActivityResult later on the same thread.
					flag_position = position;
				}
				
				
			}
			
		});
					
	}
	/**
	 * 初始化相关数据 
	 * */
	public void initView() {
		bitmapUtil = new BitmapUtil();
		uploadUtil = new UploadUtil();
		homerepair_iv = (ImageView) findViewById(R.id.homerepair_iv);
		homerepair_tv2 = (TextView) findViewById(R.id.homerepair_tv2);
		homerepair_tv1 = (TextView) findViewById(R.id.homerepair_tv1);
		homerepair_tv3 = (TextView) findViewById(R.id.homerepair_tv3);
		homerepair_ll2 = (LinearLayout) findViewById(R.id.homerepair_ll2);
		homerepair_gv = (GridView) findViewById(R.id.homerepair_gv);
		homerepair_test = (ImageView) findViewById(R.id.homerepair_test);
		homerepair_et2 = (EditText) findViewById(R.id.homerepair_et2);
		homerepair_iv.setOnClickListener(this);
		homerepair_tv2.setOnClickListener(this);
		homerepair_tv1.setOnClickListener(this);
		homerepair_ll2.setOnClickListener(this);
		initPopWidonw();
		initPopWidonw1();
		dialog = new ProgressDialog(HomeRepairActivity.this);
		dialog.setTitle("");
		dialog.setCancelable(false);
		dialog.setMessage("正在上传图片...");
		
	}
	

	/**
	 * 按钮监听事件响应
	 * */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//后退
		case R.id.homerepair_iv:
			finish();
			break;
		//提交报修
		case R.id.homerepair_tv1:
			// The user id is the "id" entry of the stored "login" preference map.
			String UserID=StaticStateUtils.sPreferenceUtils.getSharePreference(
					"login").get("id").toString();
			content = homerepair_et2.getText().toString().trim();
			// Checked in this order, so the first missing field shows its toast and no request is
			// sent.
			if (StringUtil.isBlank(category)) {
				ToastManager.getInstance(HomeRepairActivity.this).showToast("请选择报修类型！", Toast.LENGTH_LONG); 
			}else if (StringUtil.isBlank(house_id)) {
				ToastManager.getInstance(HomeRepairActivity.this).showToast("请选择房屋！", Toast.LENGTH_LONG); 
			}else if (StringUtil.isBlank(content)) {
				ToastManager.getInstance(HomeRepairActivity.this).showToast("报修内容不能为空！", Toast.LENGTH_LONG);
			}else {
				if (picdataList.size() != 0) {
					dialog.show();
					Message message = Message.obtain();
					message.what = 1;
					message.obj = UserID;
					// The delay lets the upload dialog be drawn before the handler starts the
					// uploads.
					handler.sendMessageDelayed(message, 100); 
				}else {
					// pic_id_list is still empty on this path, because ids are only added by
					// uploads and picdataList never shrinks once a picture is added, so a later
					// submit always goes through the upload path.
					submitHomeRepair(UserID,community_id,house_id,"1",category,content,pic_id_list);
				}
				
			}
			break;
		//展开报修类型pop
		case R.id.homerepair_tv2:
			// The types are fetched again on every open; the popup is shown at once, and its list
			// is replaced when the response arrives.
			getHomeRepairType();
			homerepair_pop_ll.startAnimation(AnimationUtils.loadAnimation(HomeRepairActivity.this,R.anim.pop_translate_in));
			repairpop.showAtLocation(homeRepairView, Gravity.BOTTOM, 0, 0);
			break;
		//展开选择房屋
		case R.id.homerepair_ll2:
			String UserID1=StaticStateUtils.sPreferenceUtils.getSharePreference(
					"login").get("id").toString();
			// Same pattern as the type popup, but the request is keyed by the logged-in user's id.
			getBindHouse(UserID1);
			homerepair_pop_ll1.startAnimation(AnimationUtils.loadAnimation(HomeRepairActivity.this,R.anim.pop_translate_in));
			repairpop1.showAtLocation(homeRepairView, Gravity.BOTTOM, 0, 0);
			break;
		}
		
	}
	
	
	/**
	 * 类型的pop初始化
	 * */
	public void initPopWidonw(){
		RelativeLayout homerepair_pop_rl;
		
		repairpop = new PopupWindow(this);
		
		View view = this.getLayoutInflater().inflate(R.layout.pop_homerepair, null);
		homerepair_pop_ll = (LinearLayout) view.findViewById(R.id.homerepair_pop_ll);
		homerepair_pop_rl = (RelativeLayout) view.findViewById(R.id.homerepair_pop_rl);
		homerepair_pop_listview = (ListView) view.findViewById(R.id.homerepair_pop_listview);
		

		repairpop.setWidth(LayoutParams.MATCH_PARENT);
		repairpop.setHeight(LayoutParams.WRAP_CONTENT);
		// A background is required here for the outside-touch and focus settings to dismiss the
		// popup on older platform versions.
		repairpop.setBackgroundDrawable(new BitmapDrawable());
		repairpop.setFocusable(true);
		repairpop.setOutsideTouchable(true);
		repairpop.setContentView(view);
		
		// Clicking the popup's outer layout closes it, and clearing the animation resets the
		// slide-in so it can run again on the next open.
		homerepair_pop_rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				repairpop.dismiss();
				homerepair_pop_ll.clearAnimation(); 
			}
		});
	}
	
	
	
	
	/**
	 * 房屋列表的pop初始化
	 * */
	public void initPopWidonw1(){
		RelativeLayout homerepair_pop_rl;
		
		repairpop1 = new PopupWindow(this);
		
		View view = this.getLayoutInflater().inflate(R.layout.pop_homerepair, null);
		// The lookups reuse the first popup's ids, since the layout is the same; the separate
		// inflation gives this popup its own views.
		homerepair_pop_ll1 = (LinearLayout) view.findViewById(R.id.homerepair_pop_ll);
		homerepair_pop_rl = (RelativeLayout) view.findViewById(R.id.homerepair_pop_rl);
		homerepair_pop_listview1 = (ListView) view.findViewById(R.id.homerepair_pop_listview);

		repairpop1.setWidth(LayoutParams.MATCH_PARENT);
		repairpop1.setHeight(LayoutParams.WRAP_CONTENT);
		repairpop1.setBackgroundDrawable(new BitmapDrawable());
		repairpop1.setFocusable(true);
		repairpop1.setOutsideTouchable(true);
		repairpop1.setContentView(view);
		
		homerepair_pop_rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				repairpop1.dismiss();
				homerepair_pop_ll1.clearAnimation(); 
			}
		});
	}
	
	
	/**
	 * Sends the familytype GET request. When ExecuteResult is "1", it stores the returned rows in
	 * hPoplist and binds a new adapter; otherwise it shows the server's message. The extra
	 * stopProgressDialog calls in the else branches do nothing, because the first call already
	 * nulled the dialog.
	 */
	public void getHomeRepairType(){
		startProgressDialog("加载中...");
		RequestParams params = new RequestParams();
		params.put("action", "familytype");
		HttpUtil.get(HttpAddress.FAMILYTYPE_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						stopProgressDialog();
						String jsonString = StringUtil.byte2String(responseBody);
						if (!StringUtil.isBlank(jsonString)) {
							HomeRepairTypeInfo info = ParsingJsonUtil.getHomeRepairTypeInfo(jsonString);
							if ("1".equals(info.getExecuteResult())) {
								hPoplist = info.getList();
								hPopAdapter = new HomeRepairPopAdapter(info.getList(), HomeRepairActivity.this);
								homerepair_pop_listview.setAdapter(hPopAdapter);
								hPopAdapter.notifyDataSetChanged();  
								
							}else{
								stopProgressDialog();
								ToastManager.getInstance(HomeRepairActivity.this).showToast(info.getExecuteMsg(), Toast.LENGTH_LONG);
							}
						}else{
							stopProgressDialog();
							ToastManager.getInstance(HomeRepairActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->"+statusCode);
					}
				});
	}
	
	/**
	 * Sends the validhouse GET request for the given user and fills the house popup from the
	 * result, in the same way as getHomeRepairType.
	 */
	public void getBindHouse(String UserID){
		startProgressDialog("加载中...");
		RequestParams params = new RequestParams();
		params.put("action", "validhouse");
		params.put("UserID", UserID);
		HttpUtil.get(HttpAddress.VALIDHOUSE_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						stopProgressDialog();
						String jsonString = StringUtil.byte2String(responseBody);
						Log.i(TAG, "onSuccess----->"+jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							HomeRepairBindHouseInfo info = ParsingJsonUtil.getHomeRepairBindHouseInfo(jsonString);
							if ("1".equals(info.getExecuteResult())) {
								hPoplist1 = info.getList();
								hPopAdapter1 = new HomeRepairPopAdapter1(info.getList(), HomeRepairActivity.this);
								homerepair_pop_listview1.setAdapter(hPopAdapter1);
								hPopAdapter1.notifyDataSetChanged();  
							}else{
								stopProgressDialog();
								ToastManager.getInstance(HomeRepairActivity.this).showToast(info.getExecuteMsg(), Toast.LENGTH_LONG);
							}
						}else{
							stopProgressDialog();
							ToastManager.getInstance(HomeRepairActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->"+statusCode);
					}
				});
	}
	
	
	/**显示ProgressDialog*/
	private void startProgressDialog(String msg) {
		// The message is set only when a new dialog is created, so calling start("提交中...") while a
		// "加载中..." dialog is still open keeps the old text.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}

	/**关闭ProgressDialog*/
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}
	
	/**
	 * Request code 2 is the case that onActivityResult handles.
	 */
	public void takePictureFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, 2);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2:
			if (!StringUtil.isBlank(data)) {  
				Log.i(TAG, "data----->"+data.getData());
				String interceptpath = (data.getData()+"").substring(0,7); 
				if("content".equals(interceptpath)){
					Bitmap bitmap = getBitmapUri(data.getData()+""); 
					// Null comes back when the path lookup or the decoding in getBitmapUri fails.
					if (bitmap == null) {
						ToastManager.getInstance(HomeRepairActivity.this).showToast("请将图片先下载到本地再上传！", Toast.LENGTH_LONG); 
						return;
					}
					picmap = new HashMap<String, Object>();
					picmap.put("iv", bitmap);
					gv_list.add(picmap);
					hrgvAdapter.notifyDataSetChanged();
					// Tapping the placeholder only appends. Tapping a picture appends the new one
					// at the end and drops the tapped slot from the grid and its bytes from picdataList.
					if (flag_position == 0) {
						
					}else {
						gv_list.remove(flag_position);
						picdataList.remove(flag_position - 1);
					}
					
					
					// The bytes are appended last, after any removal, so picdataList stays aligned
					// with grid positions 1 and up. For example, grid [P,A,B] with bytes [a,b] and
					// a tap on A with pick C: the grid becomes [P,A,B,C] and then [P,B,C], and the
					// bytes become [b] and then [b,c].
					byte[] buffer = bitmapUtil.Bitmap2Bytes(bitmap);
					Log.i(TAG, "图片的大小：------>"+buffer.length);
					picdataList.add(buffer);

				}
				else{
					ToastManager.getInstance(HomeRepairActivity.this).showToast("请将图片先下载到本地再上传！", Toast.LENGTH_LONG); 
					return;
				}
			}
			break;
		default:
			break;
		}
		// Reached for other request codes and for the content path; the two early returns skip it.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Resolves a content URI to a file path through the MediaStore DATA column and decodes that
	 * file. When the URI has no authority, path stays empty and is passed on unchanged. Any
	 * exception is caught and gives null.
	 */
	public Bitmap getBitmapUri(String ImageUrl){		
		Uri mUri = Uri.parse(ImageUrl); 
		String path ="";
		Bitmap bitmap=null; 
		try {  
	        if (!TextUtils.isEmpty(mUri.getAuthority())) {  
	            // 查询选择图片  
	            Cursor cursor = getContentResolver().query(  
	                    mUri,  
	                    new String[] { MediaStore.Images.Media.DATA }, null,  
	                    null, null);  
	            // 返回 没找到选择图片  
	            if (null == cursor) {  
	                return null;  
	            } 
	            cursor.moveToFirst();  
	            // 光标移动至开头 获取图片路径  
	            path = cursor.getString(cursor  
	                    .getColumnIndex(MediaStore.Images.Media.DATA)); 
	            cursor.close();
	        } 
	        // The path is first decoded by revitionImageSize, and the result is then scaled down
	        // and compressed by bitmapUtil.
	        bitmap = bitmapUtil.compressImage(
	        		bitmapUtil.scaleDownImage(BitmapUtil.revitionImageSize(path)));
	    }catch (Exception e) {  
	            e.printStackTrace();  
	    }
		return bitmap;
	}
	
	/**
	 * Starts the upload task and returns at once; its onPostExecute handles the result. "fileName"
	 * and "buffer" travel in the same map handed to uploadImage. The tasks run one after another,
	 * so the file ids come back in the pictures' order.
	 */
	public void uploadPic(byte[] buffer) {
		Map<String, Object> upload_picmap = new HashMap<String, Object>();
		// "fileName" and "buffer" travel together in this map, which doInBackground passes to
		// uploadImage along with the bytes.
		upload_picmap.put("fileName", "jpg");
		upload_picmap.put("buffer", buffer);
		new uploadPicAsyncTask().execute(upload_picmap);
	}
	/**上传保修信息*/
	public void submitHomeRepair(String UserID,String community,String house,String type,String category,
			String content,List<String> pic_id_list ){ 
		// One id is sent as is. Several ids are each followed by a comma: ids 12 and 13 give
		// "12,13,".
		if ( pic_id_list.size() != 0) {
			if ( pic_id_list.size() == 1) {
				pictures = ( pic_id_list.get(0)).toString();
			}else {
				pictures = "";
				for (int i = 0; i <  pic_id_list.size(); i++) { 
					pictures = pictures+ ( pic_id_list.get(i))+",";
				}
			}
		}else {
			pictures = "";
		}
		// Shown after the upload dialog was dismissed, so only one progress dialog is visible at a
		// time.
		startProgressDialog("提交中...");
		RequestParams params = new RequestParams();
		params.put("action", "addrepair");
		params.put("UserID", UserID);
		params.put("community", community);
		params.put("house", house);
		// Both call sites pass the fixed string "1" as type.
		params.put("type", type);
		params.put("category", category);
		params.put("content", content);
		params.put("pictures", pictures); 
		
		HttpUtil.get(HttpAddress.ADDREPAIR_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						stopProgressDialog();
						String jsonString = StringUtil.byte2String(responseBody);
						Log.i(TAG, "onSuccess----->"+jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							CommonInfo info = ParsingJsonUtil.getCommonInfo(jsonString);
							// Only a success closes the screen. On a failure the form stays, and a
							// new submit uploads every picture again, because the handler clears
							// the ids first.
							if ("1".equals(info.getExecuteResult())) {
								ToastManager.getInstance(HomeRepairActivity.this).showToast("报修提交成功！", Toast.LENGTH_LONG);
								finish();
							}else{
								stopProgressDialog();
								ToastManager.getInstance(HomeRepairActivity.this).showToast(info.getExecuteMsg(), Toast.LENGTH_LONG);
							}
						}else{
							stopProgressDialog();
							ToastManager.getInstance(HomeRepairActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->"+statusCode);
					}
				});
	}
	/**上传图片信息*/
	public class uploadPicAsyncTask extends
			AsyncTask<Map<String, Object>, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Map<String, Object>... params) {
			// Runs on a worker thread; the returned string is passed to onPostExecute on the main
			// thread.
			String result = "";
			Map<String, Object> map = params[0];
			result = uploadUtil.uploadImage(HttpAddress.PICUPDATE_PATH,
					(byte[]) map.get("buffer"), map);
			return result;
		}
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
		/** Runs on the main thread with the upload's result; the last one submits the repair. */
		@Override
		protected void onPostExecute(String jsonString) {
			super.onPostExecute(jsonString);
			try {
				Log.i(TAG, "pic_jsonString------>"+jsonString);
				// The literal "error" result is treated as a failed upload, and nothing is parsed.
				if ("error".equals(jsonString)) {
					ToastManager.getInstance(HomeRepairActivity.this).showToast("服务器异常，请重试!", Toast.LENGTH_LONG);
				} else {
					HeadPicInfo headPicInfo = ParsingJsonUtil
					    .getHeadPicInfo(jsonString);
					if ("1".equals(headPicInfo.getExecuteResult())) {
						pic_id = headPicInfo.getFileID().toString();
						pic_url = headPicInfo.getFilePath().toString();
						pic_id_list.add(pic_id);
					} else {
						ToastManager.getInstance(HomeRepairActivity.this).showToast("上传图像失败!",Toast.LENGTH_LONG);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastManager.getInstance(HomeRepairActivity.this).showToast("服务器异常，请重试!", Toast.LENGTH_LONG);
			}
			// The count goes down whatever the outcome. With 3 pictures and 1 failure it goes 3,
			// 2, 1, 0, and the repair is sent with the 2 ids that did arrive.
			if (--upload_count == 0) {
				dialog.dismiss();
				submitHomeRepair(upload_userid,community_id,house_id,"1",category,content,pic_id_list);
			}
		}
	}

	/**
	 * Builds one map per entry of tv, each with the label under "tv"; five entries in all.
	 */
	public List<Map<String, Object>> getDateSource(){
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < tv.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tv", tv[i]);
				
			list.add(map);
		}
		return list;
	}
	/**
	 * Builds one map per entry of iv, each with the drawable id under "iv"; four entries in all.
	 */
	public List<Map<String, Object>>getDateSource1(){
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < iv.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("iv", iv[i]);
				
			list.add(map);
		}
		return list;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing from the last index down means each remove(i) hits a valid index without
		// shifting the entries still to be removed.
		if (gv_list.size() !=0) {
			for (int i = gv_list.size() - 1; i >= 0; i--) {
				gv_list.remove(i);
			}
		}
	}
	
	
}
