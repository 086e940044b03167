/*
 * Requests the user's complaints with complaintStatus "0" page by page and accumulates them in
 * totallist, the list behind the current ComplaintUnresolvedAdapter. getComplaintUnresolved is the
 * only loader: on success it appends the page, records the server's total in count, moves page
 * forward, and attaches the adapter when the page was 1. When the list stops with its last row
 * visible and fewer rows than count are held, the scroll listener asks for the next page. A
 * pull-down clears totallist and resets page before asking again. Tapping a row passes its status
 * and id to the details screen.
 */
package com.example.wisdomhouse.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.ComplaintDetailsActivity;
import com.example.wisdomhouse.adapter.ComplaintUnresolvedAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.ComplaintUnresolvedInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Shows the user's complaints requested with complaintStatus "0", three per page. Pulling down
 * reloads from page 1, and stopping at the bottom loads the next page. A tap opens the details.
 */
public class ComplaintUnresolvedFragment extends Fragment {

	private static final String TAG = "ComplaintUnresolvedFragment";

	private Activity mActivity;

	private CustomProgressDialog cProgressDialog;

	private PullToRefreshListView complaintunresolved_listview;
	private LinearLayout complaintunresolved_kong;
	private ListView listView;
	/**
	 * Page index for the next request; bumped after each successful page and reset to 1 on
	 * pull-down.
	 */
	private int page = 1;
	/**
	 * Page size sent as pageSize on every request.
	 */
	private int eachpage = 3;
	/**
	 * Rows collected across pages since the last pull-down; the adapter reads this same list, so
	 * it is emptied in place.
	 */
	List<Map<String, Object>> totallist = new ArrayList<Map<String, Object>>();
	private ComplaintUnresolvedAdapter cusAdapter;

	/**
	 * True while the last row is visible, as last reported by onScroll.
	 */
	private boolean is_divpage;
	/**
	 * Total reported by the server on the latest successful page; paging stops once totallist
	 * reaches it.
	 */
	private int count;

	private String UserID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_complaintunresolved, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		UserID = StaticStateUtils.sPreferenceUtils.getSharePreference("login")
				.get("id").toString();
		// The success handler attaches cusAdapter for page 1, and cusAdapter is created at the end
		// of this method.
		getComplaintUnresolved(UserID, page + "", eachpage + "", "0");
		dropDownWords();
		complaintunresolved_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						dropDownTime(refreshView);
						// The old adapter is redrawn empty before a new one replaces it over the
						// same list; page back at 1 makes the success handler attach the new
						// adapter.
						totallist.clear();
						cusAdapter.notifyDataSetChanged();
						cusAdapter = new ComplaintUnresolvedAdapter(totallist,
								mActivity);
						page = 1;
						getComplaintUnresolved(UserID, page + "", eachpage + "",
								"0");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}
				});

		listView = complaintunresolved_listview.getRefreshableView();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Example with count 4: the first load brings 3 rows, the next stop at the bottom
				// brings 1, and from then on size equals count, so stops at the bottom only show
				// the all-loaded toast.
				if (is_divpage) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						if (totallist.size() == count) {
							ToastManager.getInstance(mActivity).showToast(
									"已经是全部记录了", Toast.LENGTH_LONG);
						} else {
							getComplaintUnresolved(UserID, page + "", eachpage
									+ "", "0");
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView listview, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True once the last visible position reaches the list's total item count.
				is_divpage = firstVisibleItem + visibleItemCount == totalItemCount;
			}
		});
		// The pull-to-refresh header is the inner list's first row, so the row is taken from the
		// list rather than from totallist by position.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter's getItem must return the row map for this cast; status and
				// complaints_id must both be set, or toString throws.
				Map<String, Object> map = (Map<String, Object>) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(mActivity,
						ComplaintDetailsActivity.class);
				intent.putExtra("status", map.get("status").toString());
				intent.putExtra("complaints_id", map.get("complaints_id")
						.toString());
				// CLEAR_TOP closes the activities above an existing ComplaintDetailsActivity in
				// the task before showing it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		// Created over totallist and set on listView by the first successful page-1 response.
		cusAdapter = new ComplaintUnresolvedAdapter(totallist, mActivity);
	}

	public void initView() {
		complaintunresolved_listview = (PullToRefreshListView) getView()
				.findViewById(R.id.complaintunresolved_listview);
		complaintunresolved_kong = (LinearLayout) getView().findViewById(
				R.id.complaintunresolved_kong);
	}

	// 下拉词语的设置
	private void dropDownWords() {
		// true, false means only the pull-down header gets these labels.
		ILoadingLayout startLabels = complaintunresolved_listview
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新");
		startLabels.setRefreshingLabel("正在更新.....");
		startLabels.setReleaseLabel("释放立即更新");
	}

	// 上拉下拉时间的描述
	private void dropDownTime(PullToRefreshBase<ListView> refreshView) {
		// Abbreviated current date and time, used as the header's last-updated text.
		String label = DateUtils.formatDateTime(mActivity,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	/**
	 * Opens the progress dialog and issues one GET with the paging and status values. Every
	 * handler branch ends the refresh animation, and only an execute result of "1" touches
	 * totallist, count or page.
	 */
	public void getComplaintUnresolved(String UserID, String pageIndex,
			String pageSize, String complaintStatus) {
		startProgressDialog("加载中...");
		RequestParams requestParams = new RequestParams();
		requestParams.put("action", "mycomplaints");
		requestParams.put("UserID", UserID);
		requestParams.put("pageIndex", pageIndex);
		requestParams.put("pageSize", pageSize);
		requestParams.put("complaintStatus", complaintStatus);

		HttpUtil.get(HttpAddress.MYCOMPLAINTS_PATH, requestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						stopProgressDialog();
						String jsonString = StringUtil
								.byte2String(responseBody);
						Log.i(TAG, "onSuccess----->" + jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							ComplaintUnresolvedInfo cusInfo = ParsingJsonUtil
									.getComplaintUnresolvedInfo(jsonString);
							if ("1".equals(cusInfo.getExecuteResult())) {
								// A count that is not a whole number makes Integer.parseInt throw,
								// and the page is not appended.
								count = Integer.parseInt(cusInfo
										.getExecuteCount().toString());
								totallist.addAll(cusInfo.getList());
								// The empty view appears only when nothing has been received since
								// the last pull-down.
								if (totallist.size() == 0) {
									complaintunresolved_kong
											.setVisibility(View.VISIBLE);
								} else {
									complaintunresolved_kong
											.setVisibility(View.GONE);
								}
								// Page 1 attaches the current adapter; other pages only notify it.
								if (page == 1) {
									listView.setAdapter(cusAdapter);
								}
								page++;
								cusAdapter.notifyDataSetChanged();
								complaintunresolved_listview.onRefreshComplete();
							} else {
								stopProgressDialog();
								complaintunresolved_listview.onRefreshComplete();
								ToastManager.getInstance(mActivity).showToast(
										cusInfo.getExecuteMsg(),
										Toast.LENGTH_LONG);
							}
						} else {
							stopProgressDialog();
							complaintunresolved_listview.onRefreshComplete();
							ToastManager.getInstance(mActivity).showToast(
									"服务器异常，请稍后在试！", Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + statusCode);
						complaintunresolved_listview.onRefreshComplete();
						ToastManager.getInstance(mActivity).showToast(
								"服务器异常，请稍后在试！", Toast.LENGTH_LONG);
					}
				});
	}

	/**
	 * A dialog that is already open is shown again as is, without a new message.
	 */
	private void startProgressDialog(String msg) {
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(mActivity);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}

	/**
	 * After this the field is null, so the next start builds a new dialog and a second stop does
	 * nothing.
	 */
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}
}
