/*
 * Shows the personal-center tab: the user name, avatar and logout button when logged in, and a set
 * of rows for account actions. Login state comes from StaticStateUtils.whetherLogin and the
 * "login" shared preferences. Both onActivityCreated and onResume read it again, so the header
 * follows logins made elsewhere. onClick handles each row by view id, opening its screen, dialog
 * or toast. The phone row and logout button use lazily created dialogs whose buttons get fresh
 * listeners on each tap. Logout deletes the stored login, clears key-lock rows when the query
 * finds any, restarts MainFragment and ends the process.
 */
package com.example.wisdomhouse.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.AboutLifeWisdom;
import com.example.wisdomhouse.activity.ComplaintDisplayActivity;
import com.example.wisdomhouse.activity.LoginActivity;
import com.example.wisdomhouse.activity.MineInformationActivity;
import com.example.wisdomhouse.activity.MyHouseActivity;
import com.example.wisdomhouse.application.WisdomHouseApplication;
import com.example.wisdomhouse.dialog.CustomDialog1;
import com.example.wisdomhouse.dialog.CustomDialogExit;
import com.example.wisdomhouse.utils.CheckUtil;
import com.example.wisdomhouse.utils.DownLoadImage;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.example.wisdomhouse.view.FastBlur;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*个人中心Fragment*/
@SuppressLint({ "NewApi", "ResourceAsColor" })
public class MineFragment extends Fragment implements View.OnClickListener{
	
	/*--------------------------------常量--------------------------------------*/
	/**
	 * TAG
	 */
	private static final String TAG = "MineFragment";
	/*--------------------------------成员--------------------------------------*/
	private TextView blurry_text,mine_tv1;
	private LinearLayout mine_ll11,mine_ll9,mine_ll5,mine_ll3,mine_ll4;
	private ImageView mine_iv1,mine_iv2;
	private Button mine_btn1;
	private Activity mActivity;
	private CustomDialogExit customdialogexit;
	private CustomDialog1 customDialog1;
	
	/*--------------------------------工具类--------------------------------------*/
	/**
	 *  图片下载工具类
	 */
	private DownLoadImage downLoadImage;
	/*--------------------------------初始化控件--------------------------------------*/
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured once in onCreate and used for every intent, dialog and toast below; onCreate
		// runs before the view exists, so it is set before any click can arrive.
		mActivity=getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mine, container,false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView has to run first, since the branches below use mine_btn1, mine_tv1 and
		// mine_iv2.
		initView();
		if (StaticStateUtils.whetherLogin()) {
			mine_btn1.setVisibility(View.VISIBLE);
			Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils
					.getSharePreference("login");
			// Relies on the "login" preferences holding username and headpic whenever whetherLogin
			// is true; a missing key yields null and toString would throw.
			mine_tv1.setText(login_map.get("username").toString());
			//获取用户头像
			getPersonalHeadPic(login_map.get("headpic").toString(),mine_iv2);
		} else {
			mine_btn1.setVisibility(View.GONE);
		}
	}

	/*-------------------------------绑定控件--------------------------------------*/
	public void initView() {
		//下载图片
		downLoadImage=new DownLoadImage();
		mine_iv1 = (ImageView) getView().findViewById(R.id.mine_iv1);
		mine_iv2 = (ImageView)getView().findViewById(R.id.mine_iv2);
		blurry_text = (TextView) getView().findViewById(R.id.blurry_text);
		mine_tv1=(TextView)getView().findViewById(R.id.mine_tv1);
		mine_btn1=(Button)getView().findViewById(R.id.mine_btn1);
		mine_ll3=(LinearLayout)getView().findViewById(R.id.mine_ll3);
		mine_ll4=(LinearLayout)getView().findViewById(R.id.mine_ll4);
		mine_ll9=(LinearLayout)getView().findViewById(R.id.mine_ll9);
		mine_ll11=(LinearLayout)getView().findViewById(R.id.mine_ll11);
		mine_ll5=(LinearLayout)getView().findViewById(R.id.mine_ll5);
		//绑定监听
		mine_tv1.setOnClickListener(this);
		mine_iv2.setOnClickListener(this);
		mine_btn1.setOnClickListener(this);
		mine_ll3.setOnClickListener(this);
		mine_ll4.setOnClickListener(this);
		mine_ll9.setOnClickListener(this);
		mine_ll11.setOnClickListener(this);
		mine_ll5.setOnClickListener(this);
	}
	
	
	
	private void applyBlur() {
		// Waits for the first pre-draw pass so mine_iv1 has been laid out and its drawing cache
		// holds real pixels; the listener removes itself so the blur runs only once.
		mine_iv1.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// 移除该事监听
						mine_iv1.getViewTreeObserver().removeOnPreDrawListener(this);
						// 获取该视图的bitmap
						mine_iv1.buildDrawingCache();
						Bitmap bmp = mine_iv1.getDrawingCache();
						// 模糊化ImageView下面的TextView
						blur(bmp, blurry_text);
						// Returning true lets the current draw pass go ahead.
						return true;
					}
				});
	}
	
	@SuppressLint("NewApi")
	private void blur(Bitmap bkg, View view) {
		long startms = System.currentTimeMillis();
		// With scaleFactor 1 the overlay is exactly the target view's measured size; for example,
		// a 300x120 view gives a 300x120 ARGB_8888 bitmap.
		float scaleFactor=1;
		float radius=20;
		Bitmap overlay = Bitmap.createBitmap(
				(int) (view.getMeasuredWidth() / scaleFactor),
				(int) (view.getMeasuredHeight() / scaleFactor),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		// Shifting by the view's left and top places the part of the source bitmap behind the view
		// at the overlay's origin; for example, a view at left 0, top 200 draws the bitmap at y =
		// -200, so bitmap rows from 200 down fill the overlay.
		canvas.translate(-view.getLeft() / scaleFactor, -view.getTop()
				/ scaleFactor);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		// Bitmap filtering smooths the drawn pixels whenever the canvas scales them.
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);
		// The overlay, blurred with radius 20, becomes the view's background; setBackground needs
		// API 16, which is why NewApi is suppressed.
		overlay = FastBlur.doBlur(overlay, (int) radius, true);
		view.setBackground(new BitmapDrawable(getResources(),overlay));
	}
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Every row except mine_tv1 and mine_btn1 sends a logged-out user to LoginActivity;
		// mine_tv1 does nothing when the user is already logged in.
		switch(v.getId()){
			//用户头像
			case R.id.mine_iv2:
				if(StaticStateUtils.whetherLogin()){
					Intent intent=new Intent(mActivity, MineInformationActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mActivity.startActivity(intent);
				}else{
					Intent intent=new Intent(mActivity, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mActivity.startActivity(intent);
				}
				break;
			//登录
			case R.id.mine_tv1:
				if(!StaticStateUtils.whetherLogin()){
					Intent intent=new Intent(mActivity,LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mActivity.startActivity(intent);
				}
				break;
			case R.id.mine_ll3: //我的小区
				if(StaticStateUtils.whetherLogin()){
					Intent intent=new Intent(mActivity,MyHouseActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mActivity.startActivity(intent);
				}else{
					Intent intent=new Intent(mActivity,LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mActivity.startActivity(intent);
				}
				break;
			// Logged-in users only get a placeholder toast here; no screen is opened.
			case R.id.mine_ll4://设置
				if(StaticStateUtils.whetherLogin()){
					ToastManager.getInstance(mActivity).showToast("正在开发中...", Toast.LENGTH_LONG);
				}else{
					Intent intent=new Intent(mActivity,LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mActivity.startActivity(intent);
				}
				break;
			case R.id.mine_ll5://投诉建议
				if(StaticStateUtils.whetherLogin()){
					Intent intent=new Intent(mActivity,ComplaintDisplayActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mActivity.startActivity(intent);
				}else{
					Intent intent=new Intent(mActivity,LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mActivity.startActivity(intent);
				}
				break;
			case R.id.mine_ll9:
				if(StaticStateUtils.whetherLogin()){
				// The dialog is shown before its buttons are wired; each tap replaces the
				// listeners left on the reused dialog.
				startCustomDialog("电话:55501234");
				customDialog1.getloadingmsgButton().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String phone="55501234";
						// The number is checked with CheckUtil before dialing; ACTION_CALL dials
						// at once and needs the CALL_PHONE permission.
						if(CheckUtil.isTelephoneNO(phone)){
							Intent intent = new Intent("android.intent.action.CALL",Uri.parse("tel:" + phone));
							mActivity.startActivity(intent);
						}else{
							ToastManager.getInstance(mActivity).showToast("电话号码不符合规则", Toast.LENGTH_LONG);
						}
					}
				});
				customDialog1.getloadingmsgButton1().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						customDialog1.dismiss();
					}
				});
				}else{
					Intent intent=new Intent(mActivity,LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mActivity.startActivity(intent);
				}
				break;
			case R.id.mine_ll11://关于
				if(StaticStateUtils.whetherLogin()){
					Intent intent=new Intent(mActivity,AboutLifeWisdom.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mActivity.startActivity(intent);
				}else{
					Intent intent=new Intent(mActivity, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mActivity.startActivity(intent);
				}
				break;
			case R.id.mine_btn1://退出登录
				 StartCustomDialogExit();
                 // Button1 only closes the dialog; button2 performs the logout.
                 customdialogexit.getButton1().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						customdialogexit.dismiss();
					}
                 });
                 customdialogexit.getButton2().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//删除xml文件
						StaticStateUtils.sPreferenceUtils.delSharedFile("login.xml");
						//删除绑定的钥匙ID
						List<Map<String,String>> list_km=WisdomHouseApplication.dbManagement.queryMultiMaps(StaticStateUtils.SQL_SELECT_NEWEST_KEYLOCK, null);
						// The delete statement runs only when the newest-key-lock query returns at
						// least one row.
						if(list_km.size()!=0){
							WisdomHouseApplication.dbManagement.updateBySQL(StaticStateUtils.SQL_DELETE_KEYLOCK);
						}
						// MainFragment is restarted with CLEAR_TOP and this activity is finished
						// before System.exit(0) ends the whole process, which also drops any
						// static session state.
						Intent intent=new Intent(mActivity,MainFragment.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mActivity.startActivity(intent);
						mActivity.finish();
						Toast.makeText(mActivity, "退出成功！", Toast.LENGTH_LONG).show();
						System.exit(0);
					}
                 });
				break;
			default:
				break;
		}
		
	}
	
	/**
	 * 获取个人头像
	 */
	public void getPersonalHeadPic(String headpic,ImageView imageView){
		// A non-blank headpic is written back into the "login" preferences, and a blank one is
		// replaced by the value already stored there; either way the result goes to DownLoadImage
		// to load into imageView.
		if(!StringUtil.isBlank(headpic)){
			Map<String,Object> headpic_map=new HashMap<String, Object>();
			headpic_map.put("headpic", headpic);
			StaticStateUtils.sPreferenceUtils.saveSharePreference("login", headpic_map);
		}else{
			headpic=StaticStateUtils.sPreferenceUtils.getSharePreference("login").get("headpic").toString();
		}
		downLoadImage.DownLoadPic(headpic,imageView);
	}

	private void startCustomDialog(String msg){
		// The dialog is created once and reused; the message and the non-cancelable flag are set
		// again on each call, so a later message replaces the earlier one.
		if(customDialog1==null){
			customDialog1=CustomDialog1.createDialog(mActivity);
			customDialog1.setMessage(msg);
			customDialog1.setCancelable(false);
		}else{
			customDialog1.setMessage(msg);
			customDialog1.setCancelable(false);
		}
		customDialog1.show();
	}
	
	private void  StartCustomDialogExit(){
		// Same create-once-and-reuse pattern as startCustomDialog, without a message.
		if(customdialogexit==null){
			customdialogexit=CustomDialogExit.createDialog(mActivity);
			customdialogexit.setCancelable(false);
		}else{
			customdialogexit.setCancelable(false);
		}
		customdialogexit.show();
	}

	/*------------------------------生命周期----------------------------------*/
	@Override
	public void onStart() {
		super.onStart();
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Repeats the header refresh from onActivityCreated on every resume, so returning from
		// LoginActivity or MineInformationActivity shows the current name and avatar, and a
		// logged-out state hides mine_btn1.
		if (StaticStateUtils.whetherLogin()) {
			mine_btn1.setVisibility(View.VISIBLE);
			Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils
					.getSharePreference("login");
			mine_tv1.setText(login_map.get("username").toString());
			//获取用户头像
			getPersonalHeadPic(login_map.get("headpic").toString(),mine_iv2);
		} else {
			mine_btn1.setVisibility(View.GONE);
		}
	}


	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
