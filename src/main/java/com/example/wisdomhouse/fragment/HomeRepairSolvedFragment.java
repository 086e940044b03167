/*
 * Shows the current user's solved repair records in a pull-to-refresh list, fetched from the
 * repair-list endpoint three rows at a time. onActivityCreated binds the views, reads the user id
 * from the login preferences, requests page 1 and wires two triggers. Pulling down clears the
 * loaded rows and restarts at page 1. Coming to rest at the bottom of the list requests the next
 * page, until the loaded row count equals the server's total. Each successful response is appended
 * to totallist, which the adapter reads; the handler attaches the adapter only for page 1 and then
 * advances page. A progress dialog is shown for each request and dismissed in every response
 * branch.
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
import com.example.wisdomhouse.adapter.HomeRepairSolvedAdapter;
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

public class HomeRepairSolvedFragment extends Fragment {

	private static final String TAG = "HomeRepairSolvedFragment";

	// Fragment Activity
	private Activity mActivity;

	/**
	 * Created lazily by startProgressDialog and set back to null on dismissal, so each request
	 * gets a fresh dialog.
	 */
	private CustomProgressDialog cProgressDialog;

	// ListView
	private PullToRefreshListView homerepairsolved_listview;
	private LinearLayout homerepairsolved_kong;
	private ListView listView;
	/**
	 * Next page to request, counted from 1; it advances only after a successful response and is
	 * reset to 1 by pull-down.
	 */
	private int page = 1;
	/**
	 * Rows asked for per request, sent as pageSize.
	 */
	private int eachpage = 3;
	List<Map<String, Object>> list;
	/**
	 * All rows loaded so far across pages; the adapter holds this same list, so it is appended to
	 * and cleared in place rather than replaced.
	 */
	List<Map<String, Object>> totallist = new ArrayList<Map<String, Object>>();
	/**
	 * Parallel sample arrays read only by getDateSource; index i of each forms one row.
	 */
	private String[] tv1 = { "路飞", "娜美" };
	private String[] tv2 = { "电脑蓝屏了", "水管爆了" };
	private String[] tv3 = { "处理中", "已提交" };
	// Adapter
	private HomeRepairSolvedAdapter hrsAdapter;

	/**
	 * True when the last item is visible; set on every scroll callback and read when scrolling
	 * stops.
	 */
	private boolean is_divpage;
	/**
	 * Total record count reported by the last successful response; compared with totallist.size()
	 * to stop paging.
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
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_homerepairsolved, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views must be bound before the request and the listeners below use them.
		initView();
		// UserID
		UserID = StaticStateUtils.sPreferenceUtils.getSharePreference("login")
				.get("id").toString();
		// Sends repairStatus "1"; the unresolved list sends "0" with the same action and type.
		getHomeRepairSolved(UserID, page + "", eachpage + "", "1", "1");
		dropDownWords();
		homerepairsolved_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						dropDownTime(refreshView);
						// Clearing before the refetch keeps the new page 1 from being appended
						// after stale rows.
						totallist.clear();
						hrsAdapter.notifyDataSetChanged();
						// The replacement adapter wraps the same totallist; it is attached to the
						// list when the page-1 response arrives.
						hrsAdapter = new HomeRepairSolvedAdapter(totallist,
								mActivity);

						page = 1;
						getHomeRepairSolved(UserID, page + "", eachpage + "",
								"1", "1");

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}
				});

		// Relative configuration of listView
		listView = homerepairsolved_listview.getRefreshableView();
		registerForContextMenu(listView);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(
					AbsListView view, int scrollState) {
				// 静止后的操作
				if (is_divpage) {
					// Loads only once the list comes to rest while scrolled to the end, so a
					// request goes out per stop rather than during the scroll.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						// Example: with count 7 and three rows per page, pages 1 to 3 load 3, 3
						// and 1 rows; at 7 the toast replaces any further request.
						if (totallist.size() == count) {
							ToastManager.getInstance(mActivity).showToast(
									"已经是全部记录了", Toast.LENGTH_LONG);
						} else {
							getHomeRepairSolved(UserID, page + "", eachpage
									+ "", "1", "1");
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView listview, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 状态判断用的。
				is_divpage = firstVisibleItem + visibleItemCount == totalItemCount;
			}
		});

		// Creating Adapter
		hrsAdapter = new HomeRepairSolvedAdapter(totallist, mActivity);
	}

	/**
	 * 初始化
	 */
	public void initView() {
		// getView() returns the layout inflated in onCreateView, so this must run after it.
		homerepairsolved_listview = (PullToRefreshListView) getView()
				.findViewById(R.id.homerepairsolved_listview);
		homerepairsolved_kong = (LinearLayout) getView().findViewById(
				R.id.homerepairsolved_kong);
	}

	// 下拉词语的设置
	private void dropDownWords() {
		// (true, false) selects only the pull-down header's labels and leaves the footer's
		// defaults.
		ILoadingLayout startLabels = homerepairsolved_listview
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
		// Stamps the current date and time, abbreviated, as the header's last-updated text when a
		// pull-down starts.
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	/**
	 * Sends one GET for a page of repair records and merges the result into totallist; callers
	 * build pageIndex and pageSize as strings from page and eachpage.
	 */
	public void getHomeRepairSolved(String UserID, String pageIndex,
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
						// A blank body is reported as a server error rather than treated as an
						// empty page.
						if (!StringUtil.isBlank(jsonString)) {

							HomeRepairUnresolvedInfo hrui = ParsingJsonUtil
									.getHomeRepairUnresolvedInfo(jsonString);
							if ("1".equals(hrui.getExecuteResult())) {
								// The total is parsed from its string form; a non-integer value
								// makes parseInt throw here, before any rows are added.
								count = Integer.parseInt((hrui
										.getExecuteCount()).toString());
								totallist.addAll(hrui.getList());
								// The empty-state layout appears only when nothing at all has
								// loaded, not when a later page comes back empty.
								if (totallist.size() == 0) {
									homerepairsolved_kong
											.setVisibility(View.VISIBLE);
								} else {
									homerepairsolved_kong
											.setVisibility(View.GONE);
								}
								// Page 1 is either the first load or a pull-down restart, the only
								// times the adapter needs attaching; later pages only notify it.
								if (page == 1) {
									listView.setAdapter(hrsAdapter);
								}
								// Advanced on success only, so a failed page is requested again on
								// the next stop at the bottom.
								page++;
								hrsAdapter.notifyDataSetChanged();
								// Ends the header's refreshing state; the failure branches call it
								// too, so the spinner stops whatever the outcome.
								homerepairsolved_listview.onRefreshComplete();
							} else {
								stopProgressDialog();
								homerepairsolved_listview.onRefreshComplete();
								ToastManager.getInstance(mActivity).showToast(
										hrui.getExecuteMsg(),
										Toast.LENGTH_LONG);
							}
						} else {
							stopProgressDialog();
							homerepairsolved_listview.onRefreshComplete();
							ToastManager.getInstance(mActivity).showToast(
									"服务器异常，请稍后在试！", Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + statusCode);
						homerepairsolved_listview.onRefreshComplete();
						ToastManager.getInstance(mActivity).showToast(
								"服务器异常，请稍后在试！", Toast.LENGTH_LONG);
					}
				});
	}

	/**
	 * The message is applied only when the dialog is created; a dialog that already exists keeps
	 * its text.
	 */
	private void startProgressDialog(String msg) {
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(mActivity);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}

	/**
	 * Nulling the field lets the next startProgressDialog build a new dialog.
	 */
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}

	/**
	 * Builds one map per index of tv1, keyed "tv1", "tv2" and "tv3"; the loop length comes from
	 * tv1, so tv2 and tv3 must be at least as long. Two entries give a list of two maps.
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
