/*
 * Lists the current user's unresolved repair records, loading them three per request from the
 * repair-list endpoint into a pull-to-refresh list. Setup in onActivityCreated binds the views,
 * reads the logged-in user's id and requests page 1 with repairStatus "0". Pulling down empties
 * the rows and starts again from page 1. Coming to rest at the bottom fetches the next page until
 * the server's total is reached. Each successful response appends to totallist, which the adapter
 * displays, attaches the adapter on page 1 and advances page; each request shows a progress dialog
 * that every response path dismisses.
 */
package com.example.wisdomhouse.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.HomeRepairUnresolvedAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.HomeRepairUnresolvedInfo;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class HomeRepairUnresolvedFragment extends Fragment {

	private static final String TAG = "HomeRepairUnresolvedFragment";

	// Fragment Activity
	private Activity mActivity;

	/**
	 * One dialog per request: built on demand in startProgressDialog and dropped to null when
	 * dismissed.
	 */
	private CustomProgressDialog cProgressDialog;

	// ListView
	private PullToRefreshListView homerepairunresolved_listview;
	private LinearLayout homerepairunresolved_kong;
	private ListView listView;
	/**
	 * Page number for the next request, counted from 1; incremented after each successful response
	 * and reset to 1 on pull-down.
	 */
	private int page = 1;
	/**
	 * Page size sent to the server.
	 */
	private int eachpage = 3;
	List<Map<String, Object>> list;
	/**
	 * Accumulates every loaded row; the adapter shares it by reference, so it is changed in place.
	 */
	List<Map<String, Object>> totallist = new ArrayList<Map<String, Object>>();
	/**
	 * Sample data for getDateSource only; the three arrays are read in parallel by index.
	 */
	private String[] tv1 = { "路飞", "娜美" };
	private String[] tv2 = { "电脑蓝屏了", "水管爆了" };
	private String[] tv3 = { "处理中", "已提交" };
	// Adapter
	private HomeRepairUnresolvedAdapter hrusAdapter;

	/**
	 * Whether the list is scrolled to its last item, refreshed on each onScroll.
	 */
	private boolean is_divpage;
	/**
	 * Record total reported by the latest successful response; it is the stop condition for
	 * paging.
	 */
	private int count;

	private String UserID;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Cached for the dialog, toasts and adapters, which all need a context.
		mActivity = getActivity();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_homerepairunresolved,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up first because the listeners and request callbacks below dereference
		// them.
		initView();
		// UserID
		UserID = StaticStateUtils.sPreferenceUtils.getSharePreference("login")
				.get("id").toString();
		// Same action and type as the solved list, but repairStatus "0" instead of "1".
		getHomeRepairUnresolved(UserID, page + "", eachpage + "", "0", "1");
		dropDownWords();
		homerepairunresolved_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 刷新时的操作
						dropDownTime(refreshView);
						// Emptying the shared list first keeps the restarted page 1 from being
						// appended after the old rows; the notify shows the empty list while it
						// loads.
						totallist.clear();
						hrusAdapter.notifyDataSetChanged();
						// A new adapter over the same totallist, which the page-1 response sets on
						// the list.
						hrusAdapter = new HomeRepairUnresolvedAdapter(
								totallist, mActivity);

						page = 1;
						getHomeRepairUnresolved(UserID, page + "", eachpage
								+ "", "0", "1");

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}
				});

		// Relative configuration of listView
		listView = homerepairunresolved_listview.getRefreshableView();
		registerForContextMenu(listView);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(
					AbsListView view, int scrollState) {
				// 静止后的操作
				if (is_divpage) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// is_divpage为true且状态改变 说明拖动到最后了。
						// Stops requesting once every reported record is loaded. Example: with
						// count 4 and pages of three, page 1 gives 3 and page 2 gives 1; then 4 ==
						// 4 and a toast appears instead of a request.
						if (totallist.size() == count) {
							ToastManager.getInstance(mActivity).showToast(
									"已经是全部记录了", Toast.LENGTH_LONG);
						} else {
							getHomeRepairUnresolved(UserID, page + "", eachpage
									+ "", "0", "1");
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView listview, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) { // 状态判断用的。
																// true拖动到底部了
				is_divpage = firstVisibleItem + visibleItemCount == totalItemCount;
			}
		});

		// Creating Adapter
		hrusAdapter = new HomeRepairUnresolvedAdapter(totallist, mActivity);
	}

	/**
	 * 初始化
	 */
	public void initView() {
		// Relies on getView() being non-null, which holds once onCreateView has returned the
		// inflated layout.
		homerepairunresolved_listview = (PullToRefreshListView) getView()
				.findViewById(R.id.homerepairunresolved_listview);
		homerepairunresolved_kong = (LinearLayout) getView().findViewById(
				R.id.homerepairunresolved_kong);
	}

	// 下拉词语的设置
	private void dropDownWords() {
		// Only the start (pull-down) loading layout gets these labels; the end layout is left as
		// it is.
		ILoadingLayout startLabels = homerepairunresolved_listview
				.getLoadingLayoutProxy(true, false);// 得到下拉布局
		startLabels.setPullLabel("下拉刷新");// 下拉过程中显示的文字
		startLabels.setRefreshingLabel("正在更新.....");// 刷新过程中显示的文字
		startLabels.setReleaseLabel("释放立即更新");// 释放后显示的文字
	}

	// 上拉下拉时间的描述
	private void dropDownTime(PullToRefreshBase<ListView> refreshView) {
		// 设置上次刷新时间
		String label = DateUtils.formatDateTime(mActivity,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// Sets the header's last-updated text to the current date and time, abbreviated.
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	/**
	 * Issues one GET for a page of repair records; the success handler merges the rows into
	 * totallist and updates page, count and the empty view.
	 */
	public void getHomeRepairUnresolved(String UserID, String pageIndex,
			String pageSize, String repairStatus, String type) {
		startProgressDialog("加载中...");
		HttpUtil httpUtil = new HttpUtil();
		RequestParams requestParams = new RequestParams();
		requestParams.put("action", "repairlist");
		requestParams.put("UserID", UserID);
		requestParams.put("pageIndex", pageIndex);
		requestParams.put("pageSize", pageSize);
		requestParams.put("repairStatus", repairStatus);
		requestParams.put("type", type);

		httpUtil.get(HttpAddress.REPAIRLIST_PATH, requestParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						stopProgressDialog();

						String jsonString = StringUtil
								.byte2String(responseBody);
						Log.i(TAG, "onSuccess----->" + jsonString);
						// A blank response body is reported as a server error and leaves the list
						// and page unchanged.
						if (!StringUtil.isBlank(jsonString)) {

							HomeRepairUnresolvedInfo hrui = ParsingJsonUtil
									.getHomeRepairUnresolvedInfo(jsonString);
							if ("1".equals(hrui.getExecuteResult())) {
								// The count field is parsed through its string form, so it must
								// hold a decimal integer; otherwise parseInt throws before any
								// rows are added.
								count = Integer.parseInt((hrui
										.getExecuteCount()).toString());
								totallist.addAll(hrui.getList());
								// The empty view reflects the whole accumulated list, so it
								// appears only when no rows have been loaded at all.
								if (totallist.size() == 0) {
									homerepairunresolved_kong
											.setVisibility(View.VISIBLE);
								} else {
									homerepairunresolved_kong
											.setVisibility(View.GONE);
								}
								// Only page 1 attaches the adapter, which covers the initial load
								// and any pull-down restart.
								if (page == 1) {
									listView.setAdapter(hrusAdapter);
								}
								// Moves to the next page only on success, so a failed page is
								// requested again on the next stop at the bottom.
								page++;
								hrusAdapter.notifyDataSetChanged();
								// Clears the header's refreshing state; every other branch does
								// the same.
								homerepairunresolved_listview
										.onRefreshComplete();
							} else {
								// For a result other than "1", the server's message is shown and
								// nothing is added.
								stopProgressDialog();
								homerepairunresolved_listview.onRefreshComplete();
								ToastManager.getInstance(mActivity).showToast(
										hrui.getExecuteMsg(),
										Toast.LENGTH_LONG);
							}
						} else {
							stopProgressDialog();
							homerepairunresolved_listview.onRefreshComplete();
							ToastManager.getInstance(mActivity).showToast(
									"服务器异常，请稍后在试！", Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + statusCode);
						homerepairunresolved_listview.onRefreshComplete();
						ToastManager.getInstance(mActivity).showToast(
								"服务器异常，请稍后在试！", Toast.LENGTH_LONG);
					}
				});
	}

	/**
	 * An existing dialog is shown again with its original message; msg applies only to a newly
	 * created one.
	 */
	private void startProgressDialog(String msg) {
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(mActivity);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}

	/**
	 * Repeated calls do nothing once the field is null.
	 */
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}

	/**
	 * Builds one map per index of tv1 under the keys "tv1", "tv2" and "tv3"; tv2 and tv3 need at
	 * least tv1's length, or the indexing throws.
	 */
	public List<Map<String, Object>> getDateSource() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0, length = tv1.length; i < length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tv1", tv1[i]);
			map.put("tv2", tv2[i]);
			map.put("tv3", tv3[i]);
			list.add(map);
		}
		return list;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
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
