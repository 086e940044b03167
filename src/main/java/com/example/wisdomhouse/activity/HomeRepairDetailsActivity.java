/*
 * Shows one repair request and lets the user rate it. onCreate takes the repair id from the
 * launching intent and the user id and avatar path from the "login" preferences.
 * getHomeRepairDetails then fetches the record over HTTP and fills the views. The response's
 * status, score and reply decide which sections appear and whether rating is still open. The
 * response also supplies the repairer's phone number that the call icon uses, so calling works
 * only after a successful load. SubmitEvaluation checks the input, posts the score and comment,
 * and closes the screen on success; both requests share one progress-dialog field.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomDialog1;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.entity.RepairDetailsInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.CheckUtil;
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.utils.DownLoadImage;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 居家维修详情页面
 * 
 */
public class HomeRepairDetailsActivity extends Activity implements OnClickListener {

	private static final String TAG = "HomeRepairDetailsActivity";
	private GridView homerepairdetails_gv;
	private ImageView homerepairdetails_iv, homerepairdetails_iv1,
			homerepairdetails_iv2, homerepairdetails_iv3;
	private TextView homerepairdetails_tv2, homerepairdetails_tv3,
			homerepairdetails_tv6, homerepairdetails_tv4, homerepairdetails_tv7,
			homerepairdetails_tv9;
	private EditText homerepairdetails_et1, homerepairdetails_et2;
	private LinearLayout homerepairdetails_ll, homerepairdetails_ll1;
	private RepairDetailsImageAdapter rdiAdapter;
	private CustomProgressDialog cProgressDialog;
	private DownLoadImage downLoadImage;
	/**
	 * repairer_mobile stays unset until a details response succeeds, and only that success path
	 * assigns it.
	 */
	private String repair_id, UserID, repairer_mobile, headpic;
	private View homerepairdetails_view;
	private RatingBar homerepairdetails_ratingbar;
	private Button homerepairdetails_btn1;
	private CustomDialog1 customDialog1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homerepairdetails);
		initView();
		// A step size of 1 allows only whole stars, which matches the int cast applied to the
		// rating on submit.
		homerepairdetails_ratingbar.setStepSize(1);
		repair_id = getIntent().getStringExtra("repair_id");
		Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils
				.getSharePreference("login");
		// Requires the "login" preferences to hold "id" and "headpic" entries, since both values
		// are read with toString.
		UserID = login_map.get("id").toString();
		headpic = login_map.get("headpic").toString();
		getHomeRepairDetails(UserID, repair_id);
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		downLoadImage = new DownLoadImage();
		homerepairdetails_et1 = (EditText) findViewById(R.id.homerepairdetails_et1);
		// The description box is display-only, so it is neither focusable nor editable.
		homerepairdetails_et1.setFocusable(false);
		homerepairdetails_et1.setEnabled(false);
		homerepairdetails_iv = (ImageView) findViewById(R.id.homerepairdetails_iv);
		homerepairdetails_iv1 = (ImageView) findViewById(R.id.homerepairdetails_iv1);
		homerepairdetails_iv2 = (ImageView) findViewById(R.id.homerepairdetails_iv2);
		homerepairdetails_iv3 = (ImageView) findViewById(R.id.homerepairdetails_iv3);
		homerepairdetails_tv2 = (TextView) findViewById(R.id.homerepairdetails_tv2);
		homerepairdetails_tv3 = (TextView) findViewById(R.id.homerepairdetails_tv3);
		homerepairdetails_tv6 = (TextView) findViewById(R.id.homerepairdetails_tv6);
		homerepairdetails_tv4 = (TextView) findViewById(R.id.homerepairdetails_tv4);
		homerepairdetails_tv7 = (TextView) findViewById(R.id.homerepairdetails_tv7);
		homerepairdetails_gv = (GridView) findViewById(R.id.homerepairdetails_gv);
		homerepairdetails_ll = (LinearLayout) findViewById(R.id.homerepairdetails_ll);
		homerepairdetails_ll1 = (LinearLayout) findViewById(R.id.homerepairdetails_ll1);
		homerepairdetails_view = findViewById(R.id.homerepairdetails_view);
		homerepairdetails_ratingbar = (RatingBar) findViewById(R.id.homerepairdetails_ratingbar);
		homerepairdetails_tv9 = (TextView) findViewById(R.id.homerepairdetails_tv9);
		homerepairdetails_btn1 = (Button) findViewById(R.id.homerepairdetails_btn1);
		homerepairdetails_et2 = (EditText) findViewById(R.id.homerepairdetails_et2);

		// Only the back image, the call icon and the submit button respond to taps on this screen.
		homerepairdetails_iv.setOnClickListener(this);
		homerepairdetails_iv3.setOnClickListener(this);
		homerepairdetails_btn1.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.homerepairdetails_iv:
			finish();
			break;
		case R.id.homerepairdetails_iv3:
			// With no known number the user gets a toast instead of the call dialog.
			if (!StringUtil.isBlank(repairer_mobile)) {
				// startCustomDialog reuses a single dialog instance, so both button listeners are
				// set again on each tap, replacing the earlier ones.
				startCustomDialog("呼叫:" + repairer_mobile);
				customDialog1.getloadingmsgButton().setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The number is checked again before dialing; ACTION_CALL places
								// the call directly, without the dialer's confirmation screen.
								if (CheckUtil.isTelephoneNO(repairer_mobile)) {
									Intent intent = new Intent(
											Intent.ACTION_CALL, Uri
													.parse("tel:"
															+ repairer_mobile));
									startActivity(intent);
								} else {
									ToastManager.getInstance(
											HomeRepairDetailsActivity.this)
											.showToast("电话号码不符合规则", Toast.LENGTH_LONG);
								}
							}
						});
				customDialog1.getloadingmsgButton1().setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								customDialog1.dismiss();
							}
						});
			} else {
				ToastManager.getInstance(HomeRepairDetailsActivity.this)
						.showToast("电话为空，请联系客服！", Toast.LENGTH_LONG);
			}
			break;
		case R.id.homerepairdetails_btn1:
			String content = homerepairdetails_et2.getText().toString().trim();
			// The float rating is truncated to an int string, so 4.0 becomes "4"; an untouched bar
			// gives "0", which SubmitEvaluation rejects.
			String score = (int) homerepairdetails_ratingbar.getRating() + "";
			SubmitEvaluation(UserID, repair_id, score, content);
			break;
		}
	}

	/**
	 * 获取报修数据详情
	 * 
	 * @param UserID
	 * @param repairid
	 */
	public void getHomeRepairDetails(String UserID, String repairid) {
		// The progress dialog is dismissed on every callback path, so the screen is never left
		// blocked.
		startProgressDialog("加载中...");
		RequestParams params = new RequestParams();
		params.put("action", "repair");
		params.put("UserID", UserID);
		params.put("repairid", repairid);
		HttpUtil.get(HttpAddress.REPAIR_PATH, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// The dialog is dismissed first, so the later stopProgressDialog calls in
						// the else branches find a null field and do nothing.
						stopProgressDialog();
						String response = StringUtil.byte2String(responseBody);
						Log.i(TAG, "onSuccess----->" + response);
						if (!StringUtil.isBlank(response)) {
							RepairDetailsInfo rdInfo = ParsingJsonUtil
									.getRepairDetailsInfo(response);
							// An execute result of "1" means success; any other value shows the
							// server's own message.
							if ("1".equals(rdInfo.getExecuteResult())) {
								homerepairdetails_tv2
										.setText(rdInfo.getUsername());
								// create_time must be a numeric string; it is parsed as a long and
								// formatted by DateUtil.
								homerepairdetails_tv3.setText(DateUtil
										.getDateTimeToString(Long
												.parseLong(rdInfo
														.getCreate_time())));
								// Sections are revealed by status. "1" shows the repairer block
								// and its divider, and "2" also shows the rating area and the cost
								// line. Any other value leaves the status label as laid out.
								if ("0".equals(rdInfo.getStatus())) {
									homerepairdetails_tv6.setText("未处理");
								} else if ("1".equals(rdInfo.getStatus())) {
									homerepairdetails_tv6.setText("处理中");
									homerepairdetails_ll.setVisibility(View.VISIBLE);
									homerepairdetails_view.setVisibility(View.VISIBLE);
								} else if ("2".equals(rdInfo.getStatus())) {
									homerepairdetails_tv6.setText("已完成");
									homerepairdetails_ll.setVisibility(View.VISIBLE);
									homerepairdetails_view.setVisibility(View.VISIBLE);
									homerepairdetails_ll1
											.setVisibility(View.VISIBLE);
									homerepairdetails_tv9
											.setVisibility(View.VISIBLE);
								}
								// The repair description arrives as HTML and is rendered through
								// Html.fromHtml.
								homerepairdetails_et1.setText(Html
										.fromHtml(rdInfo.getContent()));
								homerepairdetails_tv4.setText(rdInfo
										.getCategoryName());
								// The first avatar is the logged-in user's own picture from
								// preferences, not one taken from the response.
								getPic(headpic, homerepairdetails_iv1);
								// A new adapter is built for each load from the photo list; each
								// entry is a map whose "path" value is the image location.
								rdiAdapter = new RepairDetailsImageAdapter(
										rdInfo.getPiclist(),
										HomeRepairDetailsActivity.this);
								homerepairdetails_gv.setAdapter(rdiAdapter);
								rdiAdapter.notifyDataSetChanged();
								homerepairdetails_tv7
										.setText(rdInfo.getRepairer());
								getPic(rdInfo.getRepairHeadImg(),
										homerepairdetails_iv2);
								// Kept in a field so the call dialog can dial it later.
								repairer_mobile = rdInfo.getRepairer_mobile();
								homerepairdetails_tv9.setText("合计 ￥"
										+ rdInfo.getRepair_cost());
								
								// A score of "0" means not yet rated. Any other score, e.g. "4",
								// is shown as 4 fixed stars, and the submit button is hidden so no
								// second rating can be sent.
								if(!"0".equals(rdInfo.getScore())){
									homerepairdetails_ratingbar.setIsIndicator(true);
									homerepairdetails_ratingbar.setRating(Float.parseFloat(rdInfo.getScore()));
									homerepairdetails_btn1.setVisibility(View.GONE);
								}
								
								// A non-empty reply fills the comment box and locks it, so the
								// earlier text is shown read-only.
								if(!"".equals(rdInfo.getReply())){
									homerepairdetails_et2.setText(rdInfo.getReply());
									homerepairdetails_et2.setFocusable(false);
									homerepairdetails_et2.setEnabled(false);
								}
								
							} else {
								stopProgressDialog();
								ToastManager.getInstance(
										HomeRepairDetailsActivity.this)
										.showToast(rdInfo.getExecuteMsg(), Toast.LENGTH_LONG);
							}
						} else {
							stopProgressDialog();
							ToastManager.getInstance(
									HomeRepairDetailsActivity.this).showToast(
									"服务器异常，请稍后在试！", Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						// Network failures are only logged; the user sees the dialog close with no
						// message.
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + statusCode);
					}
				});
	}

	/**
	 * Backs the photo grid; the list must be non-null, since getCount calls size on it.
	 */
	class RepairDetailsImageAdapter extends BaseAdapter {
		private LayoutInflater imageinflater;
		private List<Map<String, Object>> imagelist;
		private Context imagecontext;

		public RepairDetailsImageAdapter(List<Map<String, Object>> list,
				Context context) {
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
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder vHolder;
			// Inflates a cell only when no recycled view is offered, and caches its ImageView in a
			// holder tag for reuse.
			if (view == null) {
				view = imageinflater.inflate(
						R.layout.adapter_homerepairunresolvedimage, parent, false);
				vHolder = new ViewHolder();
				vHolder.homerepairunresolvedimage_iv = (ImageView) view
						.findViewById(R.id.homerepairunresolvedimage_iv);
				view.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) view.getTag();
			}
			// The picture is loaded on every bind, because a recycled cell may still show another
			// position's image.
			getPic(imagelist.get(position).get("path").toString(),
					vHolder.homerepairunresolvedimage_iv);
			// The listener is replaced on each bind, so a tap opens the photo at the position now
			// bound to this cell.
			vHolder.homerepairunresolvedimage_iv
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent1 = new Intent(
									HomeRepairDetailsActivity.this,
									PictureZoomInActivity.class);
							intent1.putExtra("path", imagelist.get(position)
									.get("path").toString());
							intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent1);
						}
					});
			return view;
		}

		private class ViewHolder {
			public ImageView homerepairunresolvedimage_iv;
		}

	}

	/**
	 * 获取图片
	 * 
	 * @param picpath
	 * @param imageview
	 */
	public void getPic(String picpath, ImageView imageview) {
		// Uses the DownLoadImage created in initView, so it must not be called before initView has
		// run.
		downLoadImage.DownLoadPic(picpath, imageview);
	}

	/**
	 * 进行评价
	 * 
	 * @param UserID
	 * @param repairid
	 * @param score
	 * @param content
	 */
	public void SubmitEvaluation(String UserID, String repairid, String score,
			String content) {
		// Checks run in order: repair id, then score, then content. The first failing check shows
		// a toast and returns before any request is sent.
		if (StringUtil.isBlank(repairid)) {
			ToastManager.getInstance(HomeRepairDetailsActivity.this).showToast(
					"该报修不存在！", Toast.LENGTH_LONG);
			return;
		} else if ("0".equals(score)) {
			ToastManager.getInstance(HomeRepairDetailsActivity.this).showToast(
					"请选择评分等级！", Toast.LENGTH_LONG);
			return;
		} else if (StringUtil.isBlank(content)) {
			ToastManager.getInstance(HomeRepairDetailsActivity.this).showToast(
					"评价的内容不能为空！", Toast.LENGTH_LONG);
			return;
		}
		startProgressDialog("加载中...");
		RequestParams params = new RequestParams();
		params.put("action", "score");
		params.put("UserID", UserID);
		params.put("repairid", repairid);
		params.put("score", score);
		params.put("content", content);
		HttpUtil.post(HttpAddress.SCORE_PATH, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						stopProgressDialog();
						String response = StringUtil.byte2String(responseBody);
						Log.i(TAG, "onSuccess----->" + response);
						if (!StringUtil.isBlank(response)) {
							CommonInfo commonInfo = ParsingJsonUtil
									.getCommonInfo(response);
							// On success the screen closes; opening it again reloads the record,
							// whose non-zero score then hides the submit button.
							if ("1".equals(commonInfo.getExecuteResult())) {
								ToastManager.getInstance(
										HomeRepairDetailsActivity.this)
										.showToast("评价成功！", Toast.LENGTH_LONG);
								finish();
							} else {
								stopProgressDialog();
								ToastManager.getInstance(
										HomeRepairDetailsActivity.this)
										.showToast(commonInfo.getExecuteMsg(),
												Toast.LENGTH_LONG);
							}
						} else {
							stopProgressDialog();
							ToastManager.getInstance(
									HomeRepairDetailsActivity.this).showToast(
									"服务器异常，请稍后在试！", Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + statusCode);
					}
				});
	}

	/**
	 * The message is set only when a new dialog is created. Because stopProgressDialog nulls the
	 * field, each start after a stop builds a fresh dialog with the given text.
	 */
	private void startProgressDialog(String msg) {
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();

	}

	/**
	 * Clearing the field makes repeated calls harmless and lets the next start create a new
	 * dialog.
	 */
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}

	/**
	 * The call dialog is created once and kept. The message and non-cancelable flag are applied
	 * each time, so it closes only through its second button.
	 */
	private void startCustomDialog(String msg) {
		if (customDialog1 == null) {
			customDialog1 = CustomDialog1.createDialog(this);
			customDialog1.setMessage(msg);
			customDialog1.setCancelable(false);
		} else {
			customDialog1.setMessage(msg);
			customDialog1.setCancelable(false);
		}
		customDialog1.show();

	}

}
