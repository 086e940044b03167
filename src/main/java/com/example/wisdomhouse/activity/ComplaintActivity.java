/*
 * Lets the user file a complaint: pick a complaint type and a community from two bottom popups
 * filled from the server, type a title and content, and attach up to three album pictures. Picked
 * pictures are shown in a grid and kept as compressed bytes in picdataList, in grid order. On
 * submit the fields are checked, and if there are pictures the handler starts one upload task per
 * picture. Each task adds its server file id to pic_id_list, and the last one to finish sends the
 * complaint with the ids joined. Without pictures the complaint is sent at once.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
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
 * Serves as the click listener for the back icon, the submit text and the two selector rows.
 */
public class ComplaintActivity extends Activity implements OnClickListener {
	private static final String TAG = "ComplaintActivity";
	/**
	 * Root view of the layout, used as the anchor when either popup is shown at the bottom.
	 */
	private View ComplaintView;
	/**
	 * Both popups use the same layout. repairpop lists complaint types and repairpop1 lists
	 * communities.
	 */
	private PopupWindow repairpop, repairpop1;
	private HomeRepairPopAdapter hPopAdapter;
	private ListView homerepair_pop_listview, homerepair_pop_listview1;
	/**
	 * Rows from the server replies. A type row is read by its "name" and "id" keys, a community
	 * row by "name" and "community_id".
	 */
	private List<Map<String, Object>> hPoplist, hPoplist1;
	private LinearLayout complaint_ll1, complaint_ll2, homerepair_pop_ll, homerepair_pop_ll1;
	/**
	 * Loading and submitting dialog, created on demand and set back to null when dismissed.
	 */
	private CustomProgressDialog cProgressDialog;
	private GridView complaint_gv;
	private HomeRepairGVAdapter hrgvAdapter;
	/**
	 * Grid data. Index 0 is the add placeholder, and each later entry holds one picked bitmap
	 * under "iv".
	 */
	List<Map<String, Object>> gv_list = new ArrayList<Map<String, Object>>();
	/**
	 * Server id of the chosen complaint type, still null until a row is picked, so the submit
	 * check refuses it.
	 */
	private String category;
	private CommunitylistAdapter hPopAdapter1;
	private EditText complaint_et1, complaint_et2;
	private TextView complaint_tv1, complaint_tv2, complaint_tv4;
	private ImageView complaint_iv;
	/**
	 * First holds the placeholder bitmap. Each picked photo then gets a new map, so earlier grid
	 * entries keep their own bitmaps.
	 */
	private Map<String, Object> picmap = new HashMap<String, Object>();
	private BitmapUtil bitmapUtil;
	/**
	 * Comma-joined picture ids built by submitComplaint just before the request.
	 */
	private String pictures = "";
	private String title;
	/**
	 * Upload dialog. It can't be cancelled and is dismissed only when the last upload result
	 * arrives.
	 */
	private ProgressDialog dialog;
	/**
	 * Message 1 starts the upload of every picked image, with the user id carried in msg.obj; the
	 * last upload's onPostExecute dismisses the upload dialog and submits. Message 2 only closes
	 * the progress dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// pic_id_list starts empty, so a submit after a failed one sends only the ids of this
				// round's uploads.
				pic_id_list.clear();
				// The handler and every onPostExecute run on the main thread, so this counter is
				// only touched there. Each result counts it down by one.
				upload_count = picdataList.size();
				upload_userid = (String) msg.obj;
				for (int i = 0; i < picdataList.size(); i++) {
					// Each picture gets its own task, with no shared state but the counters and
					// the id list.
					uploadPic((byte[]) picdataList.get(i));
				}
				break;
			case 2:
				stopProgressDialog();
				break;
			}
		};
	};;
	/**
	 * Id of the chosen community, null until a row of the second popup is tapped.
	 */
	private String community_id;
	private String content;
	/**
	 * File id and path from the most recent successful upload.
	 */
	private String pic_id;
	/**
	 * Server file ids gathered during the current upload round, in the order results come back.
	 */
	private List<String> pic_id_list = new ArrayList<String>();
	private String pic_url;
	/**
	 * Compressed bytes of each picked picture. Entry i matches grid entry i + 1 because of the
	 * placeholder at 0.
	 */
	private List<Object> picdataList = new ArrayList<Object>();
	// Uploads of the current submit whose results have not come back yet, and its user id.
	private int upload_count;
	private String upload_userid;
	private UploadUtil uploadUtil;
	/**
	 * Five fixed labels that getDateSource turns into list rows.
	 */
	private String[] tv = {"水电维修","房屋维修","家居维修", "家电维修","电脑维修"};
	/**
	 * Grid position tapped before the album opens. onActivityResult reads it to tell adding from
	 * replacing.
	 */
	private int flag_position;
	private String house_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ComplaintView = getLayoutInflater().inflate(R.layout.activity_complaint, null);
		setContentView(ComplaintView);
		initView();
		// The list views exist only after initView has built the popups, so these listeners must
		// be set after it.
		homerepair_pop_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String name = hPoplist.get(position).get("name").toString();
				// The type id, not the name, is what submitComplaint sends as category.
				category = hPoplist.get(position).get("id").toString();
				complaint_tv2.setText(name);
				repairpop.dismiss();
				homerepair_pop_ll.clearAnimation();
			}
		});
		homerepair_pop_listview1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String name = hPoplist1.get(position).get("name").toString();
				community_id = hPoplist1.get(position).get("community_id").toString();
				complaint_tv4.setText(name);
				repairpop1.dismiss();
				homerepair_pop_ll1.clearAnimation();
			}
		});
		// The placeholder makes the grid non-empty from the start. Tapping it adds a picture.
		picmap.put("iv", bitmapUtil.readBitMap(ComplaintActivity.this, R.drawable.add_head_default));
		gv_list.add(picmap);
		hrgvAdapter = new HomeRepairGVAdapter(gv_list, ComplaintActivity.this);
		complaint_gv.setAdapter(hrgvAdapter);
		hrgvAdapter.notifyDataSetChanged();
		complaint_gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The size includes the placeholder. Placeholder plus three pictures gives 4 > 3,
				// so the album isn't opened, even to replace a picture.
				if (gv_list.size() > 3) {
					ToastManager.getInstance(ComplaintActivity.this).showToast("最多只能上传3张图片！", Toast.LENGTH_LONG);
				} else {
					takePictureFromAlbum();
					// Set after the picker is launched, but the result arrives later on the main
					// thread, so the value is already stored when it is read.
					flag_position = position;
				}
			}
		});
	}

	public void initView() {
		bitmapUtil = new BitmapUtil();
		uploadUtil = new UploadUtil();
		complaint_iv = (ImageView) findViewById(R.id.complaint_iv);
		complaint_tv1 = (TextView) findViewById(R.id.complaint_tv1);
		complaint_tv2 = (TextView) findViewById(R.id.complaint_tv2);
		complaint_tv4 = (TextView) findViewById(R.id.complaint_tv4);
		complaint_ll1 = (LinearLayout) findViewById(R.id.complaint_ll1);
		complaint_ll2 = (LinearLayout) findViewById(R.id.complaint_ll2);
		complaint_et2 = (EditText) findViewById(R.id.complaint_et2);
		complaint_et1 = (EditText) findViewById(R.id.complaint_et1);
		complaint_gv = (GridView) findViewById(R.id.complaint_gv);
		complaint_iv.setOnClickListener(this);
		complaint_tv1.setOnClickListener(this);
		complaint_ll1.setOnClickListener(this);
		complaint_ll2.setOnClickListener(this);
		initPopWidonw();
		initPopWidonw1();
		// Built once here and reused for every upload round.
		dialog = new ProgressDialog(this);
		dialog.setTitle("");
		dialog.setCancelable(false);
		dialog.setMessage("正在上传图片...");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complaint_iv:
			this.finish();
			break;
		case R.id.complaint_tv1:
			// The user id comes from the "login" preference map under "id".
			String UserID = StaticStateUtils.sPreferenceUtils.getSharePreference("login").get("id").toString();
			content = complaint_et2.getText().toString().trim();
			title = complaint_et1.getText().toString().trim();
			// The checks run in order: type, title, content, community. The first blank one shows
			// its toast and nothing is sent.
			if(StringUtil.isBlank(category)){
				ToastManager.getInstance(ComplaintActivity.this).showToast("请选择投诉类型！", Toast.LENGTH_LONG);
			}else if(StringUtil.isBlank(title)){
				ToastManager.getInstance(ComplaintActivity.this).showToast("投诉主题不能为空！", Toast.LENGTH_LONG);
			}else if(StringUtil.isBlank(content)){
				ToastManager.getInstance(ComplaintActivity.this).showToast("投诉内容不能为空！", Toast.LENGTH_LONG);
			}else if(StringUtil.isBlank(community_id)){
				ToastManager.getInstance(ComplaintActivity.this).showToast("请选择小区！", Toast.LENGTH_LONG);
			}else{
				if (picdataList.size() != 0) {
					dialog.show();
					Message message = Message.obtain();
					message.what = 1;
					message.obj = UserID;
					// Message 1 is handled about 100 ms later on the main thread, with the user id
					// carried in msg.obj.
					handler.sendMessageDelayed(message, 100);
				} else {
					// With no pictures, pic_id_list is passed as it stands and submitComplaint
					// sends an empty pictures value for it.
					submitComplaint(UserID, community_id, category, content, pic_id_list, title);
				}
			}
			break;
		case R.id.complaint_ll1:
			// The types are fetched again on every tap. The popup shows at once and its list fills
			// when the reply arrives.
			getComplaintType();
			homerepair_pop_ll.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pop_translate_in));
			repairpop.showAtLocation(ComplaintView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.complaint_ll2:
			// Same pattern as the type row, for the community list.
			getCommunitylist();
			homerepair_pop_ll1.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pop_translate_in));
			repairpop1.showAtLocation(ComplaintView, Gravity.BOTTOM, 0, 0);
			break;
		default:
			break;
		}
	}

	// repairpop
	public void initPopWidonw() {
		repairpop = new PopupWindow(this);
		// Each popup inflates its own copy of the layout, so the two lists and their listeners
		// don't share views.
		View view = this.getLayoutInflater().inflate(R.layout.pop_homerepair, null);
		homerepair_pop_ll = (LinearLayout) view.findViewById(R.id.homerepair_pop_ll);
		RelativeLayout homerepair_pop_rl = (RelativeLayout) view.findViewById(R.id.homerepair_pop_rl);
		homerepair_pop_listview = (ListView) view.findViewById(R.id.homerepair_pop_listview);
		// The popup spans the width and is as tall as
		// its list.
		repairpop.setWidth(LayoutParams.MATCH_PARENT);
		repairpop.setHeight(LayoutParams.WRAP_CONTENT);
		// An empty background drawable, together with focusable and outside-touchable, lets a tap
		// outside the popup or the back key close it.
		repairpop.setBackgroundDrawable(new BitmapDrawable());
		repairpop.setFocusable(true);
		repairpop.setOutsideTouchable(true);
		repairpop.setContentView(view);
		// A tap on the outer layout closes the popup and clears the slide-in animation started in
		// onClick.
		homerepair_pop_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				repairpop.dismiss();
				homerepair_pop_ll.clearAnimation();
			}
		});
	}
	
	public void initPopWidonw1() {
		repairpop1 = new PopupWindow(this);
		// Same layout as the type popup, inflated again for a separate view tree.
		View view = this.getLayoutInflater().inflate(R.layout.pop_homerepair, null);
		homerepair_pop_ll1 = (LinearLayout) view.findViewById(R.id.homerepair_pop_ll);
		RelativeLayout homerepair_pop_rl = (RelativeLayout) view.findViewById(R.id.homerepair_pop_rl);
		homerepair_pop_listview1 = (ListView) view.findViewById(R.id.homerepair_pop_listview);
		repairpop1.setWidth(LayoutParams.MATCH_PARENT);
		repairpop1.setHeight(LayoutParams.WRAP_CONTENT);
		repairpop1.setBackgroundDrawable(new BitmapDrawable());
		repairpop1.setFocusable(true);
		repairpop1.setOutsideTouchable(true);
		repairpop1.setContentView(view);
		homerepair_pop_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				repairpop1.dismiss();
				homerepair_pop_ll1.clearAnimation();
			}
		});
	}

	public void getComplaintType() {
		startProgressDialog("加载中...");
		RequestParams params = new RequestParams();
		params.put("action", "category");
		// The list is replaced only when the reply parses with executeResult "1". Otherwise the
		// server message or a generic error is shown.
		HttpUtil.get(HttpAddress.CATEGORY_PATH, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Dismissing here nulls the dialog field, so the later stop calls in this callback
				// do nothing.
				stopProgressDialog();
				String jsonString = StringUtil.byte2String(responseBody);
				if (!StringUtil.isBlank(jsonString)) {
					HomeRepairTypeInfo homeRepairTypeInfo = ParsingJsonUtil.getHomeRepairTypeInfo(jsonString);
					if ("1".equals(homeRepairTypeInfo.getExecuteResult())) {
						hPoplist = homeRepairTypeInfo.getList();
						hPopAdapter = new HomeRepairPopAdapter(homeRepairTypeInfo.getList(), ComplaintActivity.this);
						homerepair_pop_listview.setAdapter(hPopAdapter);
						hPopAdapter.notifyDataSetChanged();
					} else {
						stopProgressDialog();
						ToastManager.getInstance(ComplaintActivity.this).showToast(homeRepairTypeInfo.getExecuteMsg(), Toast.LENGTH_LONG);
					}
				} else {
					stopProgressDialog();
					ToastManager.getInstance(ComplaintActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				stopProgressDialog();
				Log.i(TAG, "onFailure----->" + statusCode);
			}
		});
	}
	
	public void getCommunitylist() {
		startProgressDialog("加载中...");
		RequestParams params = new RequestParams();
		params.put("action", "communitylist");
		// On success the community rows replace hPoplist1 and a new adapter is set on the second
		// list.
		HttpUtil.get(HttpAddress.COMMUNITYLIST_PATH, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				stopProgressDialog();
				String jsonString = StringUtil.byte2String(responseBody);
				if (!StringUtil.isBlank(jsonString)) {
					CommunitylistInfo communitylistInfo = ParsingJsonUtil.getCommunitylistInfo(jsonString);
					if ("1".equals(communitylistInfo.getExecuteResult())) {
						hPoplist1 = communitylistInfo.getList();
						hPopAdapter1 = new CommunitylistAdapter(communitylistInfo.getList(), ComplaintActivity.this);
						homerepair_pop_listview1.setAdapter(hPopAdapter1);
						hPopAdapter1.notifyDataSetChanged();
					} else {
						stopProgressDialog();
						ToastManager.getInstance(ComplaintActivity.this).showToast(communitylistInfo.getExecuteMsg(), Toast.LENGTH_LONG);
					}
				} else {
					stopProgressDialog();
					ToastManager.getInstance(ComplaintActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				stopProgressDialog();
				Log.i(TAG, "onFailure----->" + statusCode);
			}
		});
	}
	
	private void startProgressDialog(String msg) {
		// The message is set only when the dialog is created. Because stop nulls the field, a
		// start after a stop shows its own message, but a start while one is showing keeps the old
		// message.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}

	/**
	 * Stop progress dialog
	 * */
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}
	
	public void takePictureFromAlbum() {
		// 从本地相册选取图片
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, 2);// 采用ForResult打开
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 2 is handled here. Every code still reaches super after the switch,
		// unless a toast branch returns early.
		switch (requestCode) {
		case 2:
			if (!StringUtil.isBlank(data)) {
				// The first seven characters of the URI string are compared with "content". Any
				// other URI gets a toast and is not added.
				String interceptpath = (data.getData() + "").substring(0, 7);
				if ("content".equals(interceptpath)) {
					Bitmap photo = getBitmapUri(data.getData() + "");
					// A null bitmap, from a missing cursor or any exception while decoding, gets
					// the same toast.
					if (photo == null) {
						ToastManager.getInstance(ComplaintActivity.this).showToast("请将图片先下载到本地再上传！", Toast.LENGTH_LONG);
						return;
					}
					picmap = new HashMap<String, Object>();
					picmap.put("iv", photo);
					gv_list.add(picmap);
					hrgvAdapter.notifyDataSetChanged();
					// The new image is appended before the tapped entry is removed. This keeps the
					// grid size unchanged when an existing image is replaced. The replaced image's
					// bytes go with it, so picdataList keeps the grid's pictures in grid order.
					if (flag_position != 0) {
						gv_list.remove(flag_position);
						picdataList.remove(flag_position - 1);
					}
					// The bytes are appended last, matching the grid entry just added at the end.
					byte[] buffer = bitmapUtil.Bitmap2Bytes(photo);
					Log.i(TAG, "图片的大小：------>" + buffer.length);
					picdataList.add(buffer);
				} else {
					ToastManager.getInstance(ComplaintActivity.this).showToast("请将图片先下载到本地再上传！", Toast.LENGTH_LONG);
					return;
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 通过Uri获取到压缩后的Bitmap
	 * 
	 * @param ImageUrl
	 * @return
	 */
	public Bitmap getBitmapUri(String ImageUrl) {
		// Only a URI with an authority is resolved through the MediaStore DATA column to a file
		// path. Without one the path stays empty when decoding.
		Uri mUri = Uri.parse(ImageUrl);
		Bitmap photo = null;
		String path = "";
		try {
			ContentResolver cr = getContentResolver();
			if (!TextUtils.isEmpty(mUri.getAuthority())) {
				// 查询选择图片
				Cursor cursor = cr.query(mUri, new String[] { MediaStore.Images.Media.DATA }, null,
						null, null);
				if (null == cursor) {
					return null;
				}

				// 移到游标的第一行
				cursor.moveToFirst();
				// 根据列名获取"_data"字段的索引
				int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				// 图片的文件路径
				path = cursor.getString(columnIndex);
				cursor.close();

			}
			// The file is decoded at reduced size, then scaled down and compressed. Any exception
			// in these steps makes the method return null.
			photo = BitmapUtil.revitionImageSize(path);
			photo = bitmapUtil.compressImage(bitmapUtil.scaleDownImage(photo));
		} catch (Exception e) {
			e.printStackTrace();
			photo = null;
		}
		return photo;
	}

	public void uploadPic(byte[] buffer) {
		Map<String, Object> upload_picmap = new HashMap<String, Object>();
		// The map carries the name "jpg" and the bytes. The whole map is also passed to
		// uploadImage along with the buffer.
		upload_picmap.put("fileName", "jpg");
		upload_picmap.put("buffer", buffer);
		// The task runs after any earlier upload task has finished, so the results come back to
		// onPostExecute in order, and pic_id_list follows picdataList.
		new uploadPicAsyncTask().execute(upload_picmap);
	}

	/**
	 * doInBackground runs the upload off the main thread and returns the server's raw reply
	 * string. onPostExecute reads that string on the main thread; a result of "error" marks a
	 * failed request. The last upload's result submits the complaint.
	 */
	public class uploadPicAsyncTask extends AsyncTask<Map<String, Object>, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Map<String, Object>... params) {
			// One map is passed per execute call, so only params[0] is read.
			Map<String, Object> map = params[0];
			String result = uploadUtil.uploadImage(HttpAddress.COMPLAINTPICUPDATE_PATH, (byte[]) map.get("buffer"), map);
			return result;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String jsonString) {
			super.onPostExecute(jsonString);
			try {
				Log.i(TAG, "pic_jsonString------>" + jsonString);
				// The string "error" from uploadImage marks a request that failed before any
				// server reply was parsed.
				if("error".equals(jsonString)){
					ToastManager.getInstance(ComplaintActivity.this).showToast("服务器异常，请重试!", Toast.LENGTH_LONG);
				}else{
					// Parsing sits inside the try, so a reply that can't be parsed shows a toast
					// instead of ending the task with an exception.
					HeadPicInfo headPicInfo = ParsingJsonUtil.getHeadPicInfo(jsonString);
					if ("1".equals(headPicInfo.getExecuteResult())) {
						pic_id = headPicInfo.getFileID().toString();
						pic_url = headPicInfo.getFilePath().toString();
						pic_id_list.add(pic_id);
					} else {
						ToastManager.getInstance(ComplaintActivity.this).showToast("上传图像失败!", Toast.LENGTH_LONG);
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				ToastManager.getInstance(ComplaintActivity.this).showToast("服务器异常，请重试!", Toast.LENGTH_LONG);
			}
			// The count-down is outside the try, so failed uploads count as well and the complaint
			// goes out with the ids that did arrive. For example, with three pictures and one
			// failure the count runs 3, 2, 1, 0 and two ids are sent.
			if (--upload_count == 0) {
				dialog.dismiss();
				submitComplaint(upload_userid, community_id, category, content, pic_id_list, title);
			}
		}
	}
	
	/**
	 * The parameters shadow the fields of the same names. The callers shown here pass those fields
	 * in.
	 */
	public void submitComplaint(String UserID, String community, String category,
			String content, List<String> pic_id_list, String title) {
		// A single id is sent as it is. Several ids are joined with a comma after each, e.g.
		// ["12","15"] gives "12,15,".
		if (pic_id_list.size() != 0) {
			if (pic_id_list.size() == 1) {
				pictures = pic_id_list.get(0).toString();
			} else {
				pictures = "";
				for (int i = 0; i < pic_id_list.size(); i++) {
					pictures = pictures + pic_id_list.get(i) + ",";
				}
			}
		} else {
			pictures = "";
		}
		// The dialog stays up until the reply or failure callback dismisses it.
		startProgressDialog("提交中...");
		RequestParams params = new RequestParams();
		params.put("action", "addmy");
		params.put("UserID", UserID);
		params.put("community", community);
		params.put("category", category);
		params.put("title", title);
		params.put("content", content);
		params.put("pictures", pictures);
		// All fields go as query parameters of a GET request with action "addmy".
		HttpUtil.get(HttpAddress.ADDMY_PATH, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				stopProgressDialog();
				String jsonString = StringUtil.byte2String(responseBody);
				Log.i(TAG, "onSuccess----->" + jsonString);
				if (!StringUtil.isBlank(jsonString)) {
					CommonInfo info = ParsingJsonUtil.getCommonInfo(jsonString);
					// On executeResult "1" the activity finishes after the success toast. Any
					// other result shows the server message and stays open.
					if ("1".equals(info.getExecuteResult())) {
						ToastManager.getInstance(ComplaintActivity.this).showToast("投诉提交成功！", Toast.LENGTH_LONG);
						finish();
					} else {
						stopProgressDialog();
						ToastManager.getInstance(ComplaintActivity.this).showToast(info.getExecuteMsg(), Toast.LENGTH_LONG);
					}
				} else {
					stopProgressDialog();
					ToastManager.getInstance(ComplaintActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				stopProgressDialog();
				Log.i(TAG, "onFailure----->" + statusCode);
			}
		});
	}
	
	/**
	 * Builds one map per label under the key "tv", in array order, giving five rows.
	 */
	public List<Map<String, Object>> getDateSource() {
		List<Map<String, Object>> dateSource = new ArrayList<Map<String, Object>>();
		// 通过for各添加元素
		for (int i = 0; i < tv.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tv", tv[i]);
			dateSource.add(map);
		}
		return dateSource;
	}
	

}
