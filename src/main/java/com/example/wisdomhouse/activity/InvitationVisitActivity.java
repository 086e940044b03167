/*
 * A form for inviting a visitor. The user picks an expected date in a date-picker dialog, picks a
 * sex in a popup at the bottom of the screen, and types a name and a mobile number. Submitting
 * checks the fields in a fixed order and rejects dates before today, then sends a GET request with
 * action "addguest" that carries the logged-in user's id. When the result is "1", it opens
 * VisitorHistoryActivity and finishes. The sex field is shared by the popup handlers and the
 * submit path, and the inflated root view is kept so the popup can be placed on it.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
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
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.CheckUtil;
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import net.simonvt.datepicker.DatePickDialog;

import org.apache.http.Header;

/**
 * 邀请访客界面
 * 
 */
public class InvitationVisitActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "InvitationVisitActivity";
	private ImageView invitationvisit_iv;
	private TextView invitationvisit_tv1, invitationvisit_tv2,invitationvisit_tv3;
	private LinearLayout invitationvisit_ll1,invitationvisit_ll2;
	private Button invitationvisit_btn1;
	private EditText invitationvisit_et2,invitationvisit_et3;
	private DatePickDialog datePickDialog;
	private CustomProgressDialog cProgressDialog;
	private PopupWindow sexpop;
	private LinearLayout mi_popsex_ll;
	private ImageView mi_popsex_iv1, mi_popsex_iv2;
	/**
	 * The value "1" pairs with 男 and "0" with 女 in the popup handlers; if the popup is never used,
	 * the default "1" is sent.
	 */
	private String sex = "1";
	private View InvitationVisitView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated by hand rather than set by id so that the root view can later
		// serve as the popup's anchor.
		InvitationVisitView = getLayoutInflater().inflate(R.layout.activity_invitationvisit, null);
		setContentView(InvitationVisitView);

		initView();
	}

	public void initView() {
		// The date dialog is built once and reused on every tap.
		datePickDialog = new DatePickDialog(this,"日期选择","确定","取消");
		invitationvisit_iv = (ImageView) findViewById(R.id.invitationvisit_iv);
		invitationvisit_tv1 = (TextView) findViewById(R.id.invitationvisit_tv1);
		invitationvisit_ll1 = (LinearLayout) findViewById(R.id.invitationvisit_ll1);
		invitationvisit_tv2 = (TextView) findViewById(R.id.invitationvisit_tv2);
		invitationvisit_ll2 = (LinearLayout) findViewById(R.id.invitationvisit_ll2);
		invitationvisit_tv3 = (TextView) findViewById(R.id.invitationvisit_tv3);
		invitationvisit_btn1 = (Button) findViewById(R.id.invitationvisit_btn1);
		invitationvisit_et2 = (EditText) findViewById(R.id.invitationvisit_et2);
		invitationvisit_et3 = (EditText) findViewById(R.id.invitationvisit_et3);

		invitationvisit_iv.setOnClickListener(this);
		invitationvisit_tv1.setOnClickListener(this);
		invitationvisit_ll1.setOnClickListener(this);
		invitationvisit_ll2.setOnClickListener(this);
		invitationvisit_btn1.setOnClickListener(this);

		// The popup is built once at start-up, so its initial check mark reflects the default
		// value of sex.
		initSexPopWidonw();
	}

	@Override
	public void onClick(View v) {
		final Intent intent;
		switch (v.getId()) {
		case R.id.invitationvisit_iv:
			finish();
			break;
		case R.id.invitationvisit_tv1:
			intent = new Intent(this, VisitorHistoryActivity.class);
			// With CLEAR_TOP, if VisitorHistoryActivity is already in the task, the activities
			// above it are closed and it comes forward instead of a second copy being stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.invitationvisit_ll1:
			datePickDialog.show();
			// btn_sure and mDatePicker are accessed as static fields of DatePickDialog, and the
			// confirm listener is set again on each open, replacing the previous one.
			DatePickDialog.btn_sure.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 int year = DatePickDialog.mDatePicker.getYear();
					 // The month is treated as zero-based and 1 is added; for example, picker
					 // month 8 becomes "09" and month 10 becomes "11", and day 7 becomes "07".
					 int Month = DatePickDialog.mDatePicker.getMonth();
					 int day=DatePickDialog.mDatePicker.getDayOfMonth();
					 String Month_=""; 
					 if(Month+1<10){
						 Month_="0"+(Month+1);
					 }else{
						 Month_=""+(Month+1);
					 }
					 String day_;
					 if(day<10){
						 day_="0"+day;
					 }else{
						 day_=""+day;
					 }
					// The yyyy-MM-dd form matters because addNewVisitor strips the dashes and
					// parses the result as an integer. The zero padding keeps numeric order the
					// same as calendar order, so month 09 day 30 gives 0930, which is below month
					// 10 day 01, 1001.
					String date=year+"-"+Month_+"-"+day_;
					invitationvisit_tv2.setText(date);
					datePickDialog.dismiss();
				}
			});

			break;
		case R.id.invitationvisit_ll2:
			// The popup content is animated in first, then the popup is shown at the bottom of the
			// stored root view.
			mi_popsex_ll.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pop_translate_in));
			sexpop.showAtLocation(InvitationVisitView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.invitationvisit_btn1:
			String UserID = StaticStateUtils.sPreferenceUtils.getSharePreference("login").get("id").toString();
			String expectedtime = invitationvisit_tv2.getText().toString().trim();
			String name = invitationvisit_et2.getText().toString().trim();
			String mobile = invitationvisit_et3.getText().toString().trim();
			// Community is passed as the fixed value "1" rather than a value read from
			// preferences.
			addNewVisitor(expectedtime, "1", mobile, name, sex,UserID);
			break;
		}
	}

	@SuppressWarnings("deprecation")
	public void initSexPopWidonw() {

		sexpop = new PopupWindow(this);

		View view = getLayoutInflater().inflate(R.layout.pop_modifymineinformation_sex, null);
		mi_popsex_ll = (LinearLayout) view.findViewById(R.id.mi_popsex_ll);
		// 设置SexPopupWindow的View
		sexpop.setWidth(LayoutParams.FILL_PARENT);
		sexpop.setHeight(LayoutParams.WRAP_CONTENT);
		// A non-null background lets the outside-touchable setting dismiss the popup when the user
		// taps outside it on older platform versions.
		sexpop.setBackgroundDrawable(new BitmapDrawable());
		sexpop.setFocusable(true);
		sexpop.setOutsideTouchable(true);
		sexpop.setContentView(view);
		RelativeLayout mi_popsex_rl = (RelativeLayout) view.findViewById(R.id.mi_popsex_rl);
		LinearLayout mi_popsex_ll1 = (LinearLayout) view.findViewById(R.id.mi_popsex_ll1);
		LinearLayout mi_popsex_ll2 = (LinearLayout) view.findViewById(R.id.mi_popsex_ll2);
		mi_popsex_iv1 = (ImageView) view.findViewById(R.id.mi_popsex_iv1);
		mi_popsex_iv2 = (ImageView) view.findViewById(R.id.mi_popsex_iv2);
		// The check marks are set from the current sex value, so exactly one of the two is
		// visible.
		if ("1".equals(sex)) {
			mi_popsex_iv1.setVisibility(View.VISIBLE);
			mi_popsex_iv2.setVisibility(View.GONE);
		} else {
			mi_popsex_iv1.setVisibility(View.GONE);
			mi_popsex_iv2.setVisibility(View.VISIBLE);
		}

		// Tapping mi_popsex_rl closes the popup and leaves sex unchanged.
		mi_popsex_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sexpop.dismiss();
				// Clearing the animation lets the entry animation play again the next time the
				// popup opens.
				mi_popsex_ll.clearAnimation();
			}
		});
		mi_popsex_ll1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mi_popsex_iv1.setVisibility(View.VISIBLE);
				mi_popsex_iv2.setVisibility(View.GONE);
				invitationvisit_tv3.setText("男");
				sex = "1";
				sexpop.dismiss();
				mi_popsex_ll.clearAnimation();
			}
		});
		mi_popsex_ll2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mi_popsex_iv1.setVisibility(View.GONE);
				mi_popsex_iv2.setVisibility(View.VISIBLE);
				invitationvisit_tv3.setText("女");
				sex = "0";
				sexpop.dismiss();
				mi_popsex_ll.clearAnimation();
			}
		});
	}

	/**
	 * Checks run in this order: name blank, mobile blank, mobile format, then the date still
	 * showing its unselected text. The first failure shows a toast and sends nothing.
	 */
	public void addNewVisitor(String expectedtime, String community, String mobile, String name, String sex,String UserID) {
		if (StringUtil.isBlank(name)) {
			ToastManager.getInstance(this).showToast("姓名不能为空!", Toast.LENGTH_LONG);
		} else if (StringUtil.isBlank(mobile)) {
			ToastManager.getInstance(this).showToast("手机号不能为空!", Toast.LENGTH_LONG);
		} else if (!CheckUtil.isMobileNO(mobile)) {
			ToastManager.getInstance(this).showToast("手机号格式不正确!", Toast.LENGTH_LONG);
		} else if ("预计到访时间".equals(expectedtime)) {
			ToastManager.getInstance(this).showToast("请选择到访时间!", Toast.LENGTH_LONG);
		} else {
			// Both dates are compared as yyyyMMdd integers, so an offset of zero (the same day)
			// passes and only a negative offset is rejected. This parsing depends on both strings
			// using dash separators with zero-padded parts.
			int date_now = Integer.parseInt(DateUtil.getCurrentDate().replaceAll("-", ""));
			int expected_time = Integer.parseInt(expectedtime.replaceAll("-", ""));
			int timeOffset = expected_time - date_now;
			if (timeOffset < 0) {
				ToastManager.getInstance(this).showToast("到访时间要在今天之后",Toast.LENGTH_LONG);
			} else {
				startProgressDialog("提交中...");
				RequestParams params = new RequestParams();
				params.put("action", "addguest");
				params.put("expectedtime", expectedtime);
				params.put("community", community);
				params.put("mobile", mobile);
				params.put("name", name);
				params.put("sex", sex);
				params.put("UserID", UserID);
				// The request goes out as a GET with every field as a query parameter.
				HttpUtil.get(HttpAddress.ADDGUEST_PATH, params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						stopProgressDialog();

						String jsonString = StringUtil.byte2String(responseBody);
						Log.i(TAG, "onSuccess----->" + jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							CommonInfo info = ParsingJsonUtil.getCommonInfo(jsonString);
							String executeResult = info.getExecuteResult();
							if ("1".equals(executeResult)) {
								// The history screen is brought forward and this form is then
								// finished, so the form does not remain on the back stack.
								Intent intent = new Intent(InvitationVisitActivity.this, VisitorHistoryActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							} else {
								// The dialog was already dismissed and nulled at the top of
								// onSuccess, so this call does nothing.
								stopProgressDialog();
								ToastManager.getInstance(InvitationVisitActivity.this).showToast(info.getExecuteMsg(), Toast.LENGTH_LONG);
							}
						} else {
							stopProgressDialog();
							ToastManager.getInstance(InvitationVisitActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						stopProgressDialog();
						// Failure only logs, so the form and its entered values stay on screen for
						// another attempt.
						Log.i(TAG, "onFailure----->" + statusCode);

					}
				});
			}
		}
	}

	/**
	 * This works like the hotline screen's version: the message is set only when a new dialog is
	 * created, and the stop method nulls the field.
	 */
	private void startProgressDialog(String msg) {
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(msg);
		}

		cProgressDialog.show();
	}

	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}
}
