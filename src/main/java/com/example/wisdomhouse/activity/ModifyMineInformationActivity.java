/*
 * Lets the signed-in user edit nickname, sex, birthday and head picture, then submit them to the
 * server. onCreate fills the form from the "personal" and "login" preference maps. The two bottom
 * popups and the date dialog then update the fields sex, birthday and headpic_id as choices are
 * made. A new head picture goes from camera or album to a system crop and then to an upload in an
 * AsyncTask, whose reply replaces headpic_id and headpic_url. Confirm sends the current field
 * values in one request; on a result of "1" it writes the nickname and picture back to preferences
 * and returns to MineInformationActivity.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.entity.HeadPicInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.BitmapUtil;
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.example.wisdomhouse.utils.UploadUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/*
 * 修改用户资料的类
 */

public class ModifyMineInformationActivity extends Activity implements View.OnClickListener {
	private static final String TAG="ModifyMineInformationActivity";
	private ImageView modifymineinformation_iv;
	private ImageView modifymineinformation_iv1;
	private EditText modifymineinformation_et1;
	private TextView modifymineinformation_tv1;
	private TextView modifymineinformation_tv2;
	private TextView modifymineinformation_tv3;
	private LinearLayout modifymineinformation_ll1;
	private LinearLayout modifymineinformation_ll2;
	private PopupWindow pop;
	private PopupWindow sexpop;
	private LinearLayout mi_popimage_ll;
	private ImageView mi_popsex_iv1;
	private ImageView mi_popsex_iv2;
	private LinearLayout mi_popsex_ll;
	private BitmapUtil bitmapUtil;
	private UploadUtil uploadUtil;
	/**
	 * Bytes of the last cropped bitmap; setPicToView sets this before starting the upload task,
	 * and doInBackground reads it on a worker thread.
	 */
	private byte[] buffer;
	private Bitmap bitmap;
	private View ModifyMineInformationView;
	private AlertDialog.Builder builder;
	private DatePicker datePicker;
	/**
	 * Year, zero-based month and day used to initialise the picker; chooseBirthday rewrites them
	 * on each call.
	 */
	private int year;
	private int monthOfYear;
	private int dayOfMonth;
	/**
	 * Birthday as year, month and day joined by '-', shown in tv3 and sent on confirm;
	 * chooseBirthday parses it back by splitting on '-'.
	 */
	private String birthday;
	/**
	 * Server id of the head picture, sent as headImg; it starts as the stored thumb, and confirm
	 * is refused while it is blank.
	 */
	private String headpic_id;
	/**
	 * Picture path kept only for the local "login" preference after a successful update; the
	 * request does not include it.
	 */
	private String headpic_url;
	private String userid;
	/**
	 * "1" is shown as male and any other value as female; the sex popup writes "1" or "0".
	 */
	private String sex;
	private CustomProgressDialog cProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ModifyMineInformationView= getLayoutInflater().inflate(R.layout.activity_modifymineinformation, null);
		setContentView(ModifyMineInformationView);
		initView();
		updateUI();
		initPopWidonw();
		// Must run after updateUI, because the popup reads sex to decide which check mark starts
		// visible; with sex still null the female mark would always show first.
		initSexPopWidonw();
	}

	public void initView() {
		modifymineinformation_iv = (ImageView) findViewById(R.id.modifymineinformation_iv);
		modifymineinformation_iv1 = (ImageView) findViewById(R.id.modifymineinformation_iv1);
		modifymineinformation_et1 = (EditText) findViewById(R.id.modifymineinformation_et1);
		modifymineinformation_tv2 = (TextView) findViewById(R.id.modifymineinformation_tv2);
		modifymineinformation_tv3 = (TextView) findViewById(R.id.modifymineinformation_tv3);
		modifymineinformation_ll1 = (LinearLayout) findViewById(R.id.modifymineinformation_ll1);
		modifymineinformation_tv1 = (TextView) findViewById(R.id.modifymineinformation_tv1);
		modifymineinformation_ll2 = (LinearLayout) findViewById(R.id.modifymineinformation_ll2);
		modifymineinformation_iv.setOnClickListener(this);
		modifymineinformation_iv1.setOnClickListener(this);
		modifymineinformation_ll1.setOnClickListener(this);
		modifymineinformation_tv1.setOnClickListener(this);
		modifymineinformation_ll2.setOnClickListener(this);
		bitmapUtil=new BitmapUtil();
		uploadUtil=new UploadUtil();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modifymineinformation_iv:
			finish();
			break;
		case R.id.modifymineinformation_tv1:
			// Only the nickname is read at click time; the other values come from fields kept
			// current by the popups, the date dialog and the upload task.
			String usename = modifymineinformation_et1.getText().toString().trim();
			ConfirmUpdate(userid, usename, sex, birthday, headpic_id,headpic_url);
			break;
		case R.id.modifymineinformation_ll2:
			// The panel's slide-in animation starts before the popup is shown; each dismiss
			// handler clears it again.
			mi_popsex_ll.startAnimation(AnimationUtils.loadAnimation(this,R.anim.pop_translate_in));
			sexpop.showAtLocation(ModifyMineInformationView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.modifymineinformation_ll1:
			chooseBirthday(birthday);
			break;
		case R.id.modifymineinformation_iv1:
			mi_popimage_ll.startAnimation(AnimationUtils.loadAnimation(this,R.anim.pop_translate_in));
			pop.showAtLocation(ModifyMineInformationView, Gravity.BOTTOM, 0, 0);
			break;
		default:
			break;
		}
	}
	
	// 更新UI
	public void updateUI() {
		// Every key read below (username, sex, birthday, id, thumb) must be present, because each
		// value is dereferenced with toString(); birthday holds epoch milliseconds as text.
		Map<String, ?> personal_map = StaticStateUtils.sPreferenceUtils
				.getSharePreference("personal");
			modifymineinformation_et1.setText(personal_map.get("username")
					.toString());
			//光标移到末尾
			modifymineinformation_et1.setSelection(personal_map.get("username")
					.toString().length());
			if ("1".equals(personal_map.get("sex").toString())) {
				modifymineinformation_tv2.setText("男");
			} else {
				modifymineinformation_tv2.setText("女");
			}
			// The converted string must keep year, month and day in that order, separated by '-',
			// since chooseBirthday splits it that way.
			birthday=DateUtil.getDateToString(Long.parseLong(personal_map.get("birthday").toString()));
			modifymineinformation_tv3.setText(birthday);
			userid=personal_map.get("id").toString();
			sex=personal_map.get("sex").toString();
			headpic_id=personal_map.get("thumb").toString();
			// The picture path comes from the "login" map, while the picture id above comes from
			// "personal".
			headpic_url=StaticStateUtils.sPreferenceUtils.getSharePreference("login").get("headpic");
	}

	/*
	 * 获取日期
	 */
	public void chooseBirthday(String date) {
		// A blank birthday or "0" opens the picker on today's date.
		if(StringUtil.isBlank(date)||"0".equals(date)){
			Calendar calendar = Calendar.getInstance();
			year = calendar.get(Calendar.YEAR);
			monthOfYear = calendar.get(Calendar.MONTH);
			dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		}else{
			// Example: "1990-5-7" splits into 1990, 5 and 7; monthOfYear becomes 4 because
			// DatePicker months count from zero.
			String[] date_strs=date.split("-");
			year=Integer.parseInt(date_strs[0]);
			monthOfYear=Integer.parseInt(date_strs[1])-1;
			dayOfMonth=Integer.parseInt(date_strs[2]);
		}
		datePicker = new DatePicker(this);
		// Shows only the spinner fields, without the calendar view.
		datePicker.setCalendarViewShown(false);
		datePicker.init(year, monthOfYear, dayOfMonth,
				new DatePicker.OnDateChangedListener() {
					// Left empty: the picked date is read only when the positive button is
					// pressed, so cancelling leaves birthday unchanged.
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
					}
				});
		builder = new AlertDialog.Builder(this)
				.setTitle("设置生日").setView(datePicker);
		builder.setPositiveButton("设定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				datePicker.clearFocus();
				int v_year = datePicker.getYear();
				// Adds the 1 back without zero padding, e.g. 7 May 1990 becomes "1990-5-7", a form
				// chooseBirthday accepts on the next open.
				int v_monthOfYear = datePicker.getMonth()+1;
				int v_dayOfMonth = datePicker.getDayOfMonth();
				birthday =v_year+ "-" + v_monthOfYear + "-"
						+ v_dayOfMonth;
				modifymineinformation_tv3.setText(birthday);
				((ViewGroup) datePicker.getParent()).removeView(datePicker);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				((ViewGroup) datePicker.getParent()).removeView(datePicker);
			}
		});
		builder.create().show();
	}

	/*
	 * 初始化图像选择控件
	 */
	public void initPopWidonw() {
		pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(
				R.layout.pop_modifymineinformation_image, null);
		mi_popimage_ll=(LinearLayout) view.findViewById(R.id.mi_popimage_ll);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// An empty background is set so that, with focusable and outside-touchable, touches
		// outside the panel can dismiss the popup.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		RelativeLayout mi_popimage_rl = (RelativeLayout) view
				.findViewById(R.id.mi_popimage_rl);
		LinearLayout mi_popimage_ll1 = (LinearLayout) view
				.findViewById(R.id.mi_popimage_ll1);
		LinearLayout mi_popimage_ll2 = (LinearLayout) view
				.findViewById(R.id.mi_popimage_ll2);
		LinearLayout mi_popimage_ll3 = (LinearLayout) view
				.findViewById(R.id.mi_popimage_ll3);
		// Tapping the surrounding area closes the popup without choosing anything.
		mi_popimage_rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				mi_popimage_ll.clearAnimation();
			}
		});
		mi_popimage_ll1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.i(TAG, "----->拍照了，哈哈！");
				// The camera starts before the popup closes; its result arrives later in
				// onActivityResult.
				takePictures();
				pop.dismiss();
				mi_popimage_ll.clearAnimation();
			}
		});
		mi_popimage_ll2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.i(TAG, "----->选相册了，哈哈！");
				takePictureFromAlbum();
				pop.dismiss();
				mi_popimage_ll.clearAnimation();
			}
		});
		mi_popimage_ll3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				mi_popimage_ll.clearAnimation();
			}
		});

	}

	/*
	 * 打开摄像头
	 */
	public void takePictures() {
		// The camera writes its output to a file on external storage, so it starts only when that
		// storage is mounted; otherwise a toast is shown and nothing is started.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 下面这句只是指定图片存放路径，不加这句就没图片，只有data数据
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(),
							"wisdomhouse_headpic.jpg")));
			// Request code 1 selects the branch in onActivityResult that reads back this same
			// file.
			startActivityForResult(intent, 1);
		} else {
			ToastManager.getInstance(this).showToast("SD卡损坏，无读写权限!", Toast.LENGTH_LONG);
		}
	}

	/*
	 * 打开相册
	 */
	public void takePictureFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		// Request code 2; the picked image's Uri comes back as the result intent's data.
		startActivityForResult(intent, 2);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 如果是直接从相册获取
		case 2:
			// Only a returned intent is passed on; its data Uri is the picked image.
			if (!StringUtil.isBlank(data)) {
				startPhotoZoom(data.getData());
			}
			break;
		case 1:
			// The camera writes to the fixed file given as EXTRA_OUTPUT in takePictures, so the
			// photo is read from disk rather than from data; both paths must stay identical. A
			// cancelled camera leaves an older photo there, so only RESULT_OK reads it.
			File file = new File(Environment.getExternalStorageDirectory()+"/wisdomhouse_headpic.jpg");
			if(resultCode == RESULT_OK && file.exists()){
				startPhotoZoom(Uri.fromFile(file));
			}
			break;
		// Code 5 is the crop result started by startPhotoZoom.
		case 5:
			if (!StringUtil.isBlank(data)) {
				setPicToView(data);
			}
			break;
		default:
			break;
		}
		// The superclass still receives every request code, including unmatched ones.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * 裁剪图像
	 */
	public void startPhotoZoom(Uri uri) {
		Log.i(TAG, "uri----->"+uri);
		// Asks a crop activity for a square 1:1 crop scaled to 300 by 300 pixels; return-data asks
		// for the bitmap itself in the result extras under "data", which setPicToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 5);
	}

	private void setPicToView(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (!StringUtil.isBlank(bundle)) {
			// The preview uses a compressed copy, while the upload bytes are taken from the
			// original bitmap.
			bitmap = (Bitmap) bundle.getParcelable("data");
			modifymineinformation_iv1.setImageBitmap(bitmapUtil.compressImage(bitmap));
			buffer=bitmapUtil.Bitmap2Bytes(bitmap);
			Log.i(TAG, "图片的大小：------>"+buffer.length);
			Map<String, Object> head_picmap=new HashMap<String, Object>();
			// This map is the task's only parameter and is passed to uploadImage together with
			// buffer.
			head_picmap.put("fileName", "jpg");
			// The upload runs off the main thread; onPostExecute of the task handles its reply.
			new uploadHeadPicAsyncTask().execute(head_picmap);
			
		}
	}
	
	/*
	 * 修改确认
	 */
	public void ConfirmUpdate(String userid,final String usename, String sex,
			String birthday, final String headImg,final String headpic) {
		// Checks run in order, blank nickname first and then a missing picture id; either one
		// stops before any request is made.
		if(StringUtil.isBlank(usename)){
			ToastManager.getInstance(this).showToast("昵称不能为空!", Toast.LENGTH_LONG);
		}else if(StringUtil.isBlank(headImg)){
			ToastManager.getInstance(this).showToast("请先选择头像!", Toast.LENGTH_LONG);
		}else{
			startProgressDialog("修改中...");
			HttpUtil httpUtil=new HttpUtil();
			RequestParams params=new RequestParams();
			// sex goes as "1" or "0", birthday in the year-month-day text form.
			params.put("action", "updateuser");
			params.put("UserID", userid);
			params.put("nickName", usename);
			params.put("sex", sex);
			params.put("birthday", birthday);
			params.put("headImg", headImg);
			httpUtil.get(HttpAddress.UPDATEUSER_PATH, params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					stopProgressDialog();
					// An empty body is treated like a server error.
					String jsonString=StringUtil.byte2String(responseBody);
					if(!StringUtil.isBlank(jsonString)){
						CommonInfo commonInfo=ParsingJsonUtil.getCommonInfo(jsonString);
						// "1" means the server accepted the update; only then are preferences
						// changed.
						if("1".equals(commonInfo.getExecuteResult())){
							// Only username and headpic under "login" and thumb under "personal"
							// are written here; sex and birthday are not stored locally by this
							// method.
							Map<String, Object> login_map = new HashMap<String, Object>();
							login_map.put("username", usename);
							login_map.put("headpic", headpic);
							StaticStateUtils.sPreferenceUtils.saveSharePreference("login", login_map);
							Map<String, Object> personal_map=new HashMap<String, Object>();
							personal_map.put("thumb", headImg);
							StaticStateUtils.sPreferenceUtils.saveSharePreference("personal", personal_map);
							ToastManager.getInstance(ModifyMineInformationActivity.this).showToast("编辑用户资料成功!", Toast.LENGTH_LONG);
							Intent intent = new Intent(ModifyMineInformationActivity.this, MineInformationActivity.class);
							// With CLEAR_TOP, if MineInformationActivity is already on the back
							// stack, the activities above it are closed and it comes forward;
							// finish also ends this screen.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}else{
							stopProgressDialog();
							ToastManager.getInstance(ModifyMineInformationActivity.this).showToast(commonInfo.getExecuteMsg(),Toast.LENGTH_LONG);
						}
					}else{
						stopProgressDialog();
						ToastManager.getInstance(ModifyMineInformationActivity.this).showToast("服务器异常，请稍后在试！",Toast.LENGTH_LONG);
					}
				}

				// Transport failures and non-success status codes end here.
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					stopProgressDialog();
					Log.i(TAG, "onFailure----->"+statusCode);
					ToastManager.getInstance(ModifyMineInformationActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
				}
			});
		}
	}
	
	/*
	 * 初始化性别选择控件
	 */
	public void initSexPopWidonw() {
		sexpop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(
				R.layout.pop_modifymineinformation_sex, null);
		mi_popsex_ll=(LinearLayout) view.findViewById(R.id.mi_popsex_ll);
		sexpop.setWidth(LayoutParams.MATCH_PARENT);
		sexpop.setHeight(LayoutParams.WRAP_CONTENT);
		sexpop.setBackgroundDrawable(new BitmapDrawable());
		sexpop.setFocusable(true);
		sexpop.setOutsideTouchable(true);
		sexpop.setContentView(view);
		RelativeLayout mi_popsex_rl = (RelativeLayout) view
				.findViewById(R.id.mi_popsex_rl);
		LinearLayout mi_popsex_ll1 = (LinearLayout) view
				.findViewById(R.id.mi_popsex_ll1);
		LinearLayout mi_popsex_ll2 = (LinearLayout) view
				.findViewById(R.id.mi_popsex_ll2);
		mi_popsex_iv1 = (ImageView) view
				.findViewById(R.id.mi_popsex_iv1);
		mi_popsex_iv2 = (ImageView) view
				.findViewById(R.id.mi_popsex_iv2);
		// sex was set by updateUI, which onCreate calls first.
		if("1".equals(sex)){
			mi_popsex_iv1.setVisibility(View.VISIBLE);
			mi_popsex_iv2.setVisibility(View.GONE);
		}else{
			mi_popsex_iv1.setVisibility(View.GONE);
			mi_popsex_iv2.setVisibility(View.VISIBLE);
		}
		mi_popsex_rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sexpop.dismiss();
				mi_popsex_ll.clearAnimation();
			}
		});
		mi_popsex_ll1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mi_popsex_iv1.setVisibility(View.VISIBLE);
				mi_popsex_iv2.setVisibility(View.GONE);
				modifymineinformation_tv2.setText("男");
				// Updates the field that ConfirmUpdate sends.
				sex="1";
				sexpop.dismiss();
				mi_popsex_ll.clearAnimation();
			}
		});
		mi_popsex_ll2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mi_popsex_iv1.setVisibility(View.GONE);
				mi_popsex_iv2.setVisibility(View.VISIBLE);
				modifymineinformation_tv2.setText("女");
				sex="0";
				sexpop.dismiss();
				mi_popsex_ll.clearAnimation();
			} 
		});

	}
	
	/*
	 * 图片上传异步任务
	 */
	public class uploadHeadPicAsyncTask extends AsyncTask<Map<String, Object>, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the progress dialog on the main thread before the upload starts.
			startProgressDialog("上传中...");
		}

		@Override
		protected String doInBackground(Map<String, Object>... params) {
			Map<String, Object> map=params[0];
			// onPostExecute treats the literal "error" as a failed upload; any other text is
			// parsed as JSON.
			String result = uploadUtil.uploadImage(HttpAddress.CHANGEHEADPIC_PATH,buffer,map);
			return result;
		}

		@Override
		protected void onPostExecute(String jsonString) {
			super.onPostExecute(jsonString);
			// The dialog is dismissed before any branch, so every outcome clears it.
			stopProgressDialog();
			try {
				// headpic_id and headpic_url change only when the server reports "1"; otherwise
				// the thumb id loaded in updateUI stays and is sent on confirm.
				Log.i(TAG, "head_pic------>"+jsonString);
				if("error".equals(jsonString)){
					ToastManager.getInstance(ModifyMineInformationActivity.this).showToast("服务器异常，请重试!", Toast.LENGTH_LONG);
				}else{
					HeadPicInfo headPicInfo=ParsingJsonUtil.getHeadPicInfo(jsonString);
					if("1".equals(headPicInfo.getExecuteResult())){
						// These replace the values loaded in updateUI, so the next confirm sends
						// the new picture.
						headpic_id=headPicInfo.getFileID().toString();
						headpic_url=headPicInfo.getFilePath().toString();
					}else{
						ToastManager.getInstance(ModifyMineInformationActivity.this).showToast("上传图像失败!", Toast.LENGTH_LONG);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastManager.getInstance(ModifyMineInformationActivity.this).showToast("上传图像失败!", Toast.LENGTH_LONG);
			}
		}
				
	}
	
	/*
	 * 打开加载对话框
	 */
	private void startProgressDialog(String msg) {
		// The message is applied only when the dialog is created. stopProgressDialog nulls the
		// field, so the next start builds a new dialog with the new text, but a call while one is
		// open keeps the old text.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(this);			
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}

	/*
	 * 停止加载对话框
	 */
	private void stopProgressDialog() {
		// The null check makes repeated calls do nothing.
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}

}
