/*
 * Shows one complaint, fetched by the id passed in the launching intent, and lets the owner reply
 * to it or rate how it was handled. onCreate reads the status and id, hides the sections that do
 * not apply to that status, then calls getComplaintDetails, whose success callback fills every
 * view. The reply link opens ComplaintDetailsReplyActivity with request code 1000, and a 1001
 * result triggers a fresh load. The submit button sends the rating through ownerSroce and closes
 * the screen when the server reports success. Both requests share one progress dialog field, which
 * is created on start and set back to null on stop.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.example.wisdomhouse.adapter.ComplaintDetailsAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.entity.ComplaintDetailsInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.utils.DownLoadImage;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.example.wisdomhouse.view.ListViewForScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;

// 投诉详情
public class ComplaintDetailsActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "ComplaintDetailsActivity";

	private ImageView complaintdetails_iv; // 返回按钮
	private EditText complaint_et1; // 详情内容
	private TextView complaintdetails_tv2; // 投诉人
	private TextView complaintdetails_tv3; // 投诉时间
	private TextView complaintdetails_tv4; // 投诉分类
	private TextView complaintdetails_tv6; // 处理状态
	private TextView complaintdetails_tv5; // 投诉主题
	private ImageView complaintdetails_iv1; // 头像
	private RatingBar complaint_ratingbar; // 评分
	private LinearLayout complaint_ll1; // 评分的外布局
	private Button complaint_btn1; // 提交
	private TextView complaintdetails_tv1; // 回复
	private TextView complaintdetails_tv7; // 投诉状态
	private ListViewForScrollView complaintdetails_listview; // 回复列表
	private GridView complaintdetails_gv; // 投诉图片

	/**
	 * Status string from the launching intent: "0" is pending, "1" is in progress and "2" is
	 * handled, as the labels set in getComplaintDetails show. It decides which sections are
	 * visible and which label and rating state appear. Any other value, including null, matches no
	 * branch, so every section stays visible and the status label is left unset.
	 */
	private String status;
	/**
	 * Id from the intent. It is sent with the detail request and the rating, and it is passed to
	 * the reply screen.
	 */
	private String complaints_id;
	/**
	 * Shared loader used by getPic for the avatar and for every grid image. It is created in
	 * initView, so initView must run before any image is loaded.
	 */
	private DownLoadImage downLoadImage;
	private ComplaintDetailsAdapter cdAdapter;
	private ComplaintDetailsImageAdapter cdiAdapter; // 投诉图片适配器

	/**
	 * Set by startProgressDialog and reset to null by stopProgressDialog, so it is non-null only
	 * while a request's dialog is showing.
	 */
	private CustomProgressDialog cProgressDialog; // Dialog组件

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaintdetails);

		// 初始化
		initView();

		// Read after initView because the status branches below act on the views that initView
		// binds.
		Intent intent = getIntent();
		status = intent.getStringExtra("status");
		complaints_id = intent.getStringExtra("complaints_id");

		// Whole-star steps make sure the int cast in onClick drops nothing.
		complaint_ratingbar.setStepSize(1);
		// Visibility follows status. Pending hides the rating block, the reply link and the reply
		// list. In progress hides only the rating block. Handled hides only the reply link, so the
		// reply link stays visible only while the complaint is in progress or its status is
		// unrecognised.
		if ("1".equals(status)) {
			// 处理中
			complaint_ll1.setVisibility(View.GONE);
		} else if ("0".equals(status)) {
			// 待处理
			complaint_ll1.setVisibility(View.GONE);
			complaintdetails_tv1.setVisibility(View.GONE);
			complaintdetails_listview.setVisibility(View.GONE);
		} else if ("2".equals(status)) {
			// 已处理
			complaintdetails_tv1.setVisibility(View.GONE);
		}

		// The request is asynchronous, so the fields stay empty until its callback runs.
		getComplaintDetails(complaints_id);
	}

	public void initView() {
		// Created before any view lookup because getPic depends on this loader.
		downLoadImage = new DownLoadImage();

		complaintdetails_iv = (ImageView) findViewById(R.id.complaintdetails_iv); // 返回按钮
		complaint_et1 = (EditText) findViewById(R.id.complaint_et1); // 详情内容
		// With focus and input both turned off, the edit box acts as a read-only display of the
		// content.
		complaint_et1.setFocusable(false);
		complaint_et1.setEnabled(false);
		complaintdetails_tv2 = (TextView) findViewById(R.id.complaintdetails_tv2); // 投诉人
		complaintdetails_tv3 = (TextView) findViewById(R.id.complaintdetails_tv3); // 投诉时间
		complaintdetails_tv4 = (TextView) findViewById(R.id.complaintdetails_tv4); // 投诉分类
		complaintdetails_tv6 = (TextView) findViewById(R.id.complaintdetails_tv6); // 处理状态
		complaintdetails_tv5 = (TextView) findViewById(R.id.complaintdetails_tv5); // 投诉主题
		complaintdetails_iv1 = (ImageView) findViewById(R.id.complaintdetails_iv1); // 头像
		complaint_ratingbar = (RatingBar) findViewById(R.id.complaint_ratingbar); // 评分
		complaint_ll1 = (LinearLayout) findViewById(R.id.complaint_ll1); // 评分的外布局
		complaint_btn1 = (Button) findViewById(R.id.complaint_btn1); // 提交
		complaintdetails_tv1 = (TextView) findViewById(R.id.complaintdetails_tv1); // 回复
		complaintdetails_tv7 = (TextView) findViewById(R.id.complaintdetails_tv7); // 投诉状态
		complaintdetails_listview = (ListViewForScrollView) findViewById(R.id.complaintdetails_listview); // 回复列表
		complaintdetails_gv = (GridView) findViewById(R.id.complaintdetails_gv); // 投诉图片

		// Only these three views get clicks, and onClick dispatches on their ids.
		complaintdetails_iv.setOnClickListener(this);
		complaintdetails_tv1.setOnClickListener(this);
		complaint_btn1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complaintdetails_iv: // 返回按钮
			finish();
			break;
		case R.id.complaintdetails_tv1: // 回复
			// Request code 1000 must match the check in onActivityResult. The id is sent as the
			// "complaints_id" extra, which is the key the reply screen reads.
			Intent intent = new Intent(ComplaintDetailsActivity.this,
					ComplaintDetailsReplyActivity.class);
			intent.putExtra("complaints_id", complaints_id);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 1000);
			break;
		case R.id.complaint_btn1: // 提交
			// getRating returns a float. With a step size of 1 the cast only drops ".0", so a
			// four-star rating is sent as "4".
			String sroce = (int) complaint_ratingbar.getRating() + "";
			ownerSroce(complaints_id, sroce);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1000 is the request code used to open the reply screen, and 1001 is the result it sets
		// after a posted reply, so both sides must change together. The details are then reloaded
		// for the id sent back. The reply list, hidden while there were no replies, is shown
		// again for the reload to fill.
		if (requestCode == 1000 && resultCode == 1001) {
			complaintdetails_listview.setVisibility(View.VISIBLE);
			String complaints = data.getStringExtra("complaints_id");
			getComplaintDetails(complaints);
		}
	}

	/**
	 * Loads one complaint by id and fills the views in the success callback. The dialog is stopped
	 * first, so the later stop calls in that callback do nothing. A blank body shows a generic
	 * server error toast, a parsed result other than "1" shows the server's message, and a
	 * transport failure only logs the status code.
	 */
	public void getComplaintDetails(String complaints) {
		startProgressDialog("加载中...");
		RequestParams params = new RequestParams();
		params.put("action", "complaint");
		params.put("complaints", complaints);
		HttpUtil.get(HttpAddress.COMPLAINT_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						stopProgressDialog();
						String jsonString = StringUtil.byte2String(responseBody);
						Log.i(TAG, "onSuccess----->" + jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							// 不为空
							ComplaintDetailsInfo cdInfo = ParsingJsonUtil
									.getComplaintDetailsInfo(jsonString);
							// An executeResult of "1" marks success. create_time must be a plain
							// integer string, or Long.parseLong throws before any view is filled.
							if ("1".equals(cdInfo.getExecuteResult())) {
								// 成功
								// 业主
								complaintdetails_tv2.setText(cdInfo
										.getRealname());
								// 投诉日期
								complaintdetails_tv3.setText(DateUtil
										.getDateTimeToString(Long.parseLong(cdInfo
												.getCreate_time())));
								// 投诉分类
								complaintdetails_tv4.setText(cdInfo
										.getCategoryname());
								// 状态
								if ("1".equals(status)) {
									// 处理中
									complaintdetails_tv6.setText("处理中");
								} else if ("0".equals(status)) {
									// 待处理
									complaintdetails_tv6.setText("待处理");
								} else if ("2".equals(status)) {
									// 已处理
									complaintdetails_tv6.setText("已处理");
								}
								// 投诉主题
								complaintdetails_tv5
										.setText(cdInfo.getTitle());
								// 投诉内容
								complaint_et1.setText(cdInfo.getContent());
								// The rating state is shown only for handled complaints. A score
								// other than "0" counts as already rated: the bar becomes
								// display-only with the stored score, which must parse as a float,
								// and the submit button is hidden. A score of "0" leaves the bar
								// editable and asks for a rating.
								if ("2".equals(status)) {
									// 已处理
									if (!"0".equals(cdInfo.getScore())) {
										// 已评分
										complaint_ratingbar.setIsIndicator(true);
										complaint_btn1.setVisibility(View.GONE);
										complaint_ratingbar.setRating(Float
												.parseFloat(cdInfo.getScore()));
										complaintdetails_tv7.setText("已为您完成投诉处理");
									} else {
										complaintdetails_tv7
												.setText("已为您完成投诉处理,请评分！");
									}

								}

								// 投诉头像
								getPic(cdInfo.getComplaintsHeadImg(),
										complaintdetails_iv1);

								// 图片
								cdiAdapter = new ComplaintDetailsImageAdapter(
										cdInfo.getPictureList(),
										ComplaintDetailsActivity.this);
								// A new adapter is built on every load, so a reload after a reply
								// replaces the grid contents rather than adding to them.
								complaintdetails_gv.setAdapter(cdiAdapter);
								cdiAdapter.notifyDataSetChanged();

								// An empty comment list hides the reply list, even if
								// onActivityResult has just shown it. A non-empty list gets a
								// fresh adapter.
								if (cdInfo.getCommentList().size() != 0) {
									cdAdapter = new ComplaintDetailsAdapter(
											cdInfo.getCommentList(),
											ComplaintDetailsActivity.this);
									complaintdetails_listview
											.setAdapter(cdAdapter);
									cdAdapter.notifyDataSetChanged();
								} else {
									complaintdetails_listview
											.setVisibility(View.GONE);
								}

							} else {
								// 失败
								stopProgressDialog();
								ToastManager.getInstance(
										ComplaintDetailsActivity.this)
										.showToast(cdInfo.getExecuteMsg(), Toast.LENGTH_LONG);
							}
						} else {
							// 异常
							stopProgressDialog();
							ToastManager.getInstance(
									ComplaintDetailsActivity.this).showToast(
									"服务器异常，请稍后在试！", Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// No toast is shown here, so the user sees only the dialog closing.
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + statusCode);
					}
				});
	}

	/**
	 * Sends the whole-number score for this complaint. On an executeResult of "1" the screen
	 * closes without reloading. Otherwise the server's message or a generic error is shown and the
	 * screen stays open.
	 */
	public void ownerSroce(String complaints, String sroce) {
		startProgressDialog("提交中...");
		RequestParams params = new RequestParams();
		params.put("action", "sroce");
		params.put("complaints", complaints);
		params.put("sroce", sroce);
		HttpUtil.get(HttpAddress.SROCE_PATH, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						stopProgressDialog();
						String jsonString = StringUtil.byte2String(responseBody);
						Log.i(TAG, "onSuccess----->" + jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							CommonInfo commonInfo = ParsingJsonUtil
									.getCommonInfo(jsonString);
							if ("1".equals(commonInfo.getExecuteResult())) {
								finish();
							} else {
								stopProgressDialog();
								ToastManager.getInstance(
										ComplaintDetailsActivity.this)
										.showToast(commonInfo.getExecuteMsg(), Toast.LENGTH_LONG);
							}
						} else {
							// 异常
							stopProgressDialog();
							ToastManager.getInstance(
									ComplaintDetailsActivity.this).showToast(
									"服务器异常，请稍后在试！", Toast.LENGTH_LONG);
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

	/**
	 * 创建ProgressDialog
	 * */
	private void startProgressDialog(String msg) {
		// The message is applied only when a new dialog is built. Because stop sets the field to
		// null, each start after a stop gets its own message, but a second start without a stop
		// keeps the first message.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(msg);
		}

		cProgressDialog.show();
	}

	/**
	 * 关闭ProgressDialog*
	 */
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			// Setting the field to null makes repeated stop calls harmless and forces the next
			// start to build a new dialog.
			cProgressDialog = null;
		}
	}

	/**
	 * Used for the avatar and by the grid adapter for each picture; all of them go through the one
	 * shared loader.
	 */
	public void getPic(String picpath, ImageView iv) {
		downLoadImage.DownLoadPic(picpath, iv);
	}

	/**
	 * 图片适配器
	 */
	class ComplaintDetailsImageAdapter extends BaseAdapter {
		/**
		 * 图片Adpter声明
		 */
		private LayoutInflater imageinflater;
		/**
		 * Each map must hold a "path" entry, because getView and the click handler both call
		 * toString on it.
		 */
		private List<Map<String, Object>> imagelist;
		private Context imagecontext;

		/**
		 * 图片Adapter构造函数
		 */
		public ComplaintDetailsImageAdapter(
				List<Map<String, Object>> imagelist, Context imagecontext) {
			this.imageinflater = LayoutInflater.from(imagecontext);
			this.imagelist = imagelist;
			this.imagecontext = imagecontext;
		}

		/**
		 * 图片计数 getCount
		 */
		@Override
		public int getCount() {
			return imagelist.size();
		}

		/**
		 * 图片 getItem
		 */
		@Override
		public Object getItem(int position) {
			return imagelist.get(position);
		}

		/**
		 * 图片id getItemId
		 */
		@Override
		public long getItemId(int position) {

			return position;
		}

		/**
		 * 图片 getView
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Cells are recycled. A new cell is inflated only when convertView is null; otherwise
			// its stored holder is reused. In both cases the image is reloaded for the current
			// position.
			if (convertView == null) {

				convertView = this.imageinflater.inflate(
						R.layout.adapter_homerepairunresolvedimage, parent,
						false);
				holder = new ViewHolder();
				holder.homerepairunresolvedimage_iv = (ImageView) convertView
						.findViewById(R.id.homerepairunresolvedimage_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			getPic(imagelist.get(position).get("path").toString(),
					holder.homerepairunresolvedimage_iv);

			// A new listener replaces the old one on each bind. The captured final position makes
			// it open the zoom screen with this row's own path.
			holder.homerepairunresolvedimage_iv
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									ComplaintDetailsActivity.this,
									PictureZoomInActivity.class);
							intent.putExtra("path", imagelist.get(position)
									.get("path").toString());
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);

						}
					});
			return convertView;
		}

		/**
		 * 内部类 ViewHolder
		 */
		private class ViewHolder {
			public ImageView homerepairunresolvedimage_iv;
		}
	}

	/**
	 * Adds nothing beyond the framework's default resume handling.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
}
