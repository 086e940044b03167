/*
 * Shows one repair request and lets the user rate it. onCreate reads the repair id from the
 * launching intent and the user's id and head picture from the "login" preferences. It then calls
 * getcommunityrepairdetails, which fills the views and stores the repairer's number in
 * repairer_mobile for the call button. SubmitEvaluation checks the rating input, posts it and
 * closes the screen on success. Both requests share one progress dialog that is built lazily and
 * discarded on dismissal, and the inner adapter shows the request's photos in a grid, each opening
 * full size when tapped.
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

public class CommunityRepairDetailsActivity extends Activity implements OnClickListener {

	private final static String TAG = "CommunityRepairDetailsActivity";

	private ImageView communityrepairdetails_iv, communityrepairdetails_iv1,
			communityrepairdetails_iv2, communityrepairdetails_iv3;
	private TextView communityrepairdetails_tv2, communityrepairdetails_tv3,
			communityrepairdetails_tv6, communityrepairdetails_tv4,
			communityrepairdetails_tv7,communityrepairdetails_tv9;
	private EditText communityrepairdetails_et1,communityrepairdetails_et2;
	private GridView communityrepairdetails_gv;
	private LinearLayout communityrepairdetails_ll,communityrepairdetails_ll1;
	private View communityrepairdetails_view;
	private RatingBar communityrepairdetails_ratingbar;
	private Button communityrepairdetails_btn1;

	private CustomDialog1 customDialog1;
	private DownLoadImage downLoadImage;

	/**
	 * repair_id, headpic and UserID are set in onCreate, while repairer_mobile stays unset until
	 * the details request succeeds, so the call button has no number before then.
	 */
	private String repair_id, headpic, repairer_mobile,UserID;

	/**
	 * Non-null only while a dialog is showing: stopProgressDialog nulls it, so the next start
	 * builds a fresh dialog carrying the new message.
	 */
	private CustomProgressDialog cProgressDialog;

	private RepairDetailsImageAdapter rdiAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_communityrepairdetails);
		initView();
		// Whole-star steps, so the (int) cast of getRating in onClick drops nothing; a bar the
		// user never touched reads 0, which SubmitEvaluation rejects.
		communityrepairdetails_ratingbar.setStepSize(1.0f);
		repair_id = this.getIntent().getStringExtra("repair_id");
		Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils
				.getSharePreference("login");
		// Relies on a prior login having stored both "id" and "headpic"; if either key is absent,
		// toString is called on null and throws.
		UserID=login_map.get("id").toString();
		headpic = login_map.get("headpic").toString();
		getcommunityrepairdetails(UserID, repair_id);
	}

	public void initView() {

		downLoadImage = new DownLoadImage();
		communityrepairdetails_et1 = (EditText) findViewById(R.id.communityrepairdetails_et1);
		// The problem description is read-only here; it is filled only from the server response.
		communityrepairdetails_et1.setFocusable(false);
		communityrepairdetails_et1.setEnabled(false);
		communityrepairdetails_iv = (ImageView) findViewById(R.id.communityrepairdetails_iv);
		communityrepairdetails_iv1 = (ImageView) findViewById(R.id.communityrepairdetails_iv1);
		communityrepairdetails_iv2 = (ImageView) findViewById(R.id.communityrepairdetails_iv2);
		communityrepairdetails_iv3 = (ImageView) findViewById(R.id.communityrepairdetails_iv3);
		communityrepairdetails_tv2 = (TextView) findViewById(R.id.communityrepairdetails_tv2);
		communityrepairdetails_tv3 = (TextView) findViewById(R.id.communityrepairdetails_tv3);
		communityrepairdetails_tv6 = (TextView) findViewById(R.id.communityrepairdetails_tv6);
		communityrepairdetails_tv4 = (TextView) findViewById(R.id.communityrepairdetails_tv4);
		communityrepairdetails_tv7 = (TextView) findViewById(R.id.communityrepairdetails_tv7);
		communityrepairdetails_gv = (GridView) findViewById(R.id.communityrepairdetails_gv);
		communityrepairdetails_ll = (LinearLayout) findViewById(R.id.communityrepairdetails_ll);
		communityrepairdetails_ll1 = (LinearLayout) findViewById(R.id.communityrepairdetails_ll1);
		communityrepairdetails_view=findViewById(R.id.communityrepairdetails_view);
		communityrepairdetails_ratingbar=(RatingBar)findViewById(R.id.communityrepairdetails_ratingbar);
		communityrepairdetails_tv9=(TextView)findViewById(R.id.communityrepairdetails_tv9);
		communityrepairdetails_btn1=(Button)findViewById(R.id.communityrepairdetails_btn1);
		communityrepairdetails_et2=(EditText)findViewById(R.id.communityrepairdetails_et2);

		communityrepairdetails_iv.setOnClickListener(this);
		communityrepairdetails_iv3.setOnClickListener(this);
		communityrepairdetails_btn1.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.communityrepairdetails_iv:
			CommunityRepairDetailsActivity.this.finish();
			break;
		case R.id.communityrepairdetails_iv3:
			// A blank number means the details have not loaded or the server sent none, so a toast
			// replaces the call dialog.
			if (!StringUtil.isBlank(repairer_mobile)) {
				startCustomDialog("呼叫:" + repairer_mobile);
				// The dialog instance is reused by startCustomDialog, so both button listeners are
				// set again on every tap, each replacing the previous one.
				customDialog1.getloadingmsgButton().setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								// ACTION_CALL places the call at once rather than opening the
								// dialer, so the number is validated with CheckUtil first.
								if (CheckUtil.isTelephoneNO(repairer_mobile)) {
									Intent inphone = new Intent(
											Intent.ACTION_CALL, Uri
													.parse("tel:"
															+ repairer_mobile));
									startActivity(inphone);
								} else {
									ToastManager.getInstance(
											CommunityRepairDetailsActivity.this)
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
				ToastManager.getInstance(CommunityRepairDetailsActivity.this)
						.showToast("电话为空，请联系客服！", Toast.LENGTH_LONG);
			}
			break;
		case R.id.communityrepairdetails_btn1:
			String content=communityrepairdetails_et2.getText().toString().trim();
			// With step size 1 the rating is a whole number, e.g. 3.0 becomes "3".
			String score=((int)communityrepairdetails_ratingbar.getRating())+"";
			SubmitEvaluation(UserID, repair_id, score, content);
			break;
		default:
			break;
		}

	}

	/**
	 * Fetches the record with a GET and populates the screen; the progress dialog shown first is
	 * dismissed in each callback path.
	 */
	public void getcommunityrepairdetails(String UserID, String repairid) {
		startProgressDialog("加载中...");
		HttpUtil hUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "repair");
		params.put("UserID", UserID);
		params.put("repairid", repairid);

		HttpUtil.get(HttpAddress.REPAIR_PATH, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						stopProgressDialog();
						String response = StringUtil.byte2String(responseBody);
						Log.i(TAG, "onSuccess----->" + response);
						if (!StringUtil.isBlank(response)) {
							RepairDetailsInfo info = ParsingJsonUtil
									.getRepairDetailsInfo(response);
							// An execute result of "1" means success; any other value shows the
							// server's message instead.
							if ("1".equals(info.getExecuteResult())) {
								communityrepairdetails_tv2.setText(info
										.getUsername());
								// create_time must be a numeric string for Long.parseLong;
								// DateUtil turns it into display text, and a non-numeric value
								// throws NumberFormatException.
								communityrepairdetails_tv3
										.setText(DateUtil.getDateTimeToString(Long
												.parseLong(info
														.getCreate_time())));
								// Status controls what is revealed: "0" shows only the request,
								// "1" also shows the repairer block and its divider, "2"
								// additionally shows communityrepairdetails_ll1, and any other
								// value leaves the status label as laid out.
								if ("0".equals(info.getStatus())) {
									communityrepairdetails_tv6.setText("未处理");
								} else if ("1".equals(info.getStatus())) {
									communityrepairdetails_tv6.setText("处理中");
									communityrepairdetails_ll
											.setVisibility(View.VISIBLE);
									communityrepairdetails_view
											.setVisibility(View.VISIBLE);
								} else if ("2".equals(info.getStatus())) {
									communityrepairdetails_tv6.setText("已完成");
									communityrepairdetails_ll
											.setVisibility(View.VISIBLE);
									communityrepairdetails_view
											.setVisibility(View.VISIBLE);
									communityrepairdetails_ll1
											.setVisibility(View.VISIBLE);
								}
								// The content arrives as HTML and is rendered through
								// Html.fromHtml rather than shown as raw markup.
								communityrepairdetails_et1.setText(Html.fromHtml(info.getContent()));
								communityrepairdetails_tv4.setText(info
										.getCategoryName());
								// The requester avatar comes from the logged-in user's stored
								// headpic, not from the response.
								getPic(headpic,
										communityrepairdetails_iv1);
								// A new adapter is built per response from getPiclist; every map
								// in that list must hold a "path" entry, which getView reads.
								rdiAdapter = new RepairDetailsImageAdapter(
										info.getPiclist(), CommunityRepairDetailsActivity.this);
								communityrepairdetails_gv.setAdapter(rdiAdapter);
								rdiAdapter.notifyDataSetChanged();
								
								communityrepairdetails_tv7.setText(info.getRepairer());
								getPic(info.getRepairHeadImg(), communityrepairdetails_iv2);
								repairer_mobile = info.getRepairer_mobile();
								communityrepairdetails_tv9.setText("合计 ￥"+info.getRepair_cost());
								// A score other than "0" means the request was already rated: the
								// bar turns display-only with the stored score and the submit
								// button is hidden.
								if(!"0".equals(info.getScore())){
									communityrepairdetails_ratingbar.setIsIndicator(true);
									communityrepairdetails_ratingbar.setRating(Float.parseFloat(info.getScore()));
									communityrepairdetails_btn1.setVisibility(View.GONE);
								}
								// A non-empty reply means a comment already exists, so it is shown
								// and the box is locked.
								if(!"".equals(info.getReply())){
									communityrepairdetails_et2.setText(info.getReply());
									communityrepairdetails_et2.setFocusable(false);
									communityrepairdetails_et2.setEnabled(false);
								}
							} else {
								stopProgressDialog();
								ToastManager.getInstance(
										CommunityRepairDetailsActivity.this)
										.showToast(info.getExecuteMsg(), Toast.LENGTH_LONG);
							}
						} else {
							stopProgressDialog();
							ToastManager.getInstance(
									CommunityRepairDetailsActivity.this)
									.showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
						}
					}

					// Network failure only logs the status code; the user sees the dialog close
					// with no message.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + statusCode);
					}
				});
	}

	/**
	 * Shared by the two avatars and every grid cell; loading is left to DownLoadImage.
	 */
	public void getPic(String picpath, ImageView iv) {
		downLoadImage.DownLoadPic(picpath, iv);
	}
	
	/**
	 * Binds one ImageView per map in imagelist, using the inflater and list given at construction.
	 */
	class RepairDetailsImageAdapter extends BaseAdapter {

		private LayoutInflater imageinflater;
		private List<Map<String, Object>> imagelist;
		private Context imagecontext;

		public RepairDetailsImageAdapter(List<Map<String, Object>> list,
				Context context) {
			this.imageinflater = LayoutInflater.from(context);
			imagelist = list;
			imagecontext = context;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;

			// A new cell is inflated only when no recycled view is offered, and its ImageView is
			// cached in a ViewHolder tag to skip findViewById on reuse.
			if (convertView == null) {
				convertView = imageinflater.inflate(
						R.layout.adapter_homerepairunresolvedimage, parent,
						false);
				holder = new ViewHolder();
				holder.homerepairunresolvedimage_iv = (ImageView) convertView
						.findViewById(R.id.homerepairunresolvedimage_iv);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The image is loaded on every bind because a recycled cell still holds the picture of
			// the row it showed before.
			getPic(imagelist.get(position).get("path").toString(),
					holder.homerepairunresolvedimage_iv);

			// The listener is replaced on each bind so the captured position matches the row now
			// shown, not the recycled cell's old one.
			holder.homerepairunresolvedimage_iv
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									CommunityRepairDetailsActivity.this,
									PictureZoomInActivity.class);
							intent.putExtra("path", imagelist.get(position)
									.get("path").toString());
							// CLEAR_TOP removes activities above an existing PictureZoomInActivity
							// in the task instead of stacking another on top.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					});

			return convertView;
		}

		private class ViewHolder {
			public ImageView homerepairunresolvedimage_iv;
		}
	}

	/**
	 * Checks run in order: repair id, then score, then content, and the first failure shows its
	 * toast and sends nothing. For example, score "0" with empty content shows only the score
	 * message.
	 */
	public void SubmitEvaluation(String UserID, String repairid, String score,
			String content) {
		if (StringUtil.isBlank(repairid)) {
			ToastManager.getInstance(this).showToast("该报修不存在！", Toast.LENGTH_LONG);
		} else if ("0".equals(score)) {
			ToastManager.getInstance(this).showToast("请选择评分等级！", Toast.LENGTH_LONG);
		} else if (StringUtil.isBlank(content)) {
			ToastManager.getInstance(this).showToast("评价的内容不能为空！", Toast.LENGTH_LONG);
		} else {
			startProgressDialog("加载中...");
			HttpUtil hUtil = new HttpUtil();
			RequestParams params = new RequestParams();
			params.put("action", "score");
			params.put("UserID", UserID);
			params.put("repairid", repairid);
			params.put("score", score);
			params.put("content", content);

			HttpUtil.post(HttpAddress.SCORE_PATH, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							stopProgressDialog();
							String response = StringUtil
									.byte2String(responseBody);
							Log.i(TAG, "onSuccess----->" + response);
							if (!StringUtil.isBlank(response)) {
								CommonInfo info = ParsingJsonUtil
										.getCommonInfo(response);
								if ("1".equals(info.getExecuteResult())) {
									ToastManager.getInstance(
											CommunityRepairDetailsActivity.this)
											.showToast("评价成功！", Toast.LENGTH_LONG);
									// Closing the screen on success returns to the caller; the
									// details are not reloaded here.
									CommunityRepairDetailsActivity.this.finish();
								} else {
									stopProgressDialog();
									ToastManager
											.getInstance(
													CommunityRepairDetailsActivity.this)
											.showToast(
													info.getExecuteMsg()
															, Toast.LENGTH_LONG);
								}
							} else {
								stopProgressDialog();
								ToastManager.getInstance(
										CommunityRepairDetailsActivity.this)
										.showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							stopProgressDialog();
							Log.i(TAG, "onFailure----->" + statusCode);
						}
					});
		}

	}

	/**
	 * The message is applied only when the dialog is created, so two starts without a stop keep
	 * the first message.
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

	/**
	 * One dialog is reused across taps; the message is refreshed each time and
	 * setCancelable(false) stops the back key from closing it, leaving its buttons to do so.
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
