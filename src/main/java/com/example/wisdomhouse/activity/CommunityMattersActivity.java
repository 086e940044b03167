/*
 * Shows the activities of the user's default community as a paged pull-to-refresh list. onCreate
 * reads the community id from the "login" preferences and requests page 1. It then wires two
 * triggers: pulling down clears the list and reloads from page 1, and a scroll that stops at the
 * end of the list loads the next page unless every record is already loaded. Every load goes
 * through getCommunityMatters. Its success callback updates the shared state (count, totallist,
 * page) and attaches the adapter when the first page arrives.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.CommunityMattersAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.CommunityMattersInfo;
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
 * 小区活动
 */
public class CommunityMattersActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "CommunityMattersActivity";
	private ImageView communitymatters_iv;
	private PullToRefreshListView communitymatters_listview;
	private CommunityMattersAdapter communityMattersAdapter;
	private CustomProgressDialog cProgressDialog;
	private String communityid;
	/**
	 * page is the next page to request and starts at 1; eachpage is the page size sent as
	 * pageSize; count is the total number of records the server reports.
	 */
	private int page = 1, eachpage = 8, count;
	/**
	 * Recomputed on every scroll event, and true only while the last row is visible.
	 */
	private boolean is_divpage;
	private ListView listView;
	/**
	 * The one backing list shared with the adapter; each page's rows are appended to it.
	 */
	List<Map<String, Object>> totallist = new ArrayList<Map<String, Object>>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_communitymatters);
		initView();
		communityid = StaticStateUtils.sPreferenceUtils.getSharePreference("login").get("defaultcommunityid").toString();
		// Page and size are sent as strings, so the first call sends "1" and "8".
		getCommunityMatters(communityid, page + "", eachpage + "");
		dropDownWords();
		communitymatters_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				dropDownTime(refreshView);
				// Clearing the list and notifying before the reload empties the visible list at
				// once instead of leaving stale rows.
				totallist.clear();
				communityMattersAdapter.notifyDataSetChanged();
				// A new adapter over the same list is created. The success callback attaches it
				// because page is reset to 1 just below.
				communityMattersAdapter = new CommunityMattersAdapter(totallist, CommunityMattersActivity.this);
				page = 1;
				getCommunityMatters(communityid, page + "", eachpage + "");
			}

			public void onPullUpToRefresh(PullToRefreshBase refreshView) {

			}
		});
		// Scroll events come from the inner ListView that PullToRefreshListView wraps, not from
		// the wrapper itself.
		listView = communitymatters_listview.getRefreshableView();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A page is fetched only when scrolling comes to rest with the end visible.
				// Example: with count 20 and 16 rows loaded, page 3 is requested; with all 20 rows
				// loaded, a toast says every record is shown.
				if (is_divpage && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
					if (totallist.size() == count) {
						ToastManager.getInstance(CommunityMattersActivity.this).showToast("已经是全部记录了", Toast.LENGTH_LONG);
					} else {
						getCommunityMatters(communityid, page + "", eachpage + "");
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: the first visible row is 10 and 6 rows are visible, so 10 + 6 == 16
				// total rows and the end is in view.
				is_divpage = (firstVisibleItem + visibleItemCount == totalItemCount);
			}
		});
		// The first request's callback uses this adapter when it attaches page 1.
		communityMattersAdapter = new CommunityMattersAdapter(totallist, CommunityMattersActivity.this);
	}

	public void initView() {
		communitymatters_iv = (ImageView) findViewById(R.id.communitymatters_iv);
		communitymatters_listview = (PullToRefreshListView) findViewById(R.id.communitymatters_listview);
		communitymatters_iv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.communitymatters_iv:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 用来解决下拉刷新头部文字问题
	 */
	private void dropDownWords() {
		// (true, false) selects the pull-down header labels only and leaves the footer untouched.
		ILoadingLayout iLayout = communitymatters_listview.getLoadingLayoutProxy(
				true, false);
		iLayout.setPullLabel("下拉刷新");
		iLayout.setRefreshingLabel("正在更新.....");
		iLayout.setReleaseLabel("释放立即更新");
	}

	/**
	 * 用来解决下拉刷新头部显示更新时间问题
	 */
	private void dropDownTime(PullToRefreshBase refreshView) {
		// Formats the current time with date and time shown and month and weekday abbreviated, for
		// the header's last-updated line.
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	public void getCommunityMatters(String community, String pageIndex, String pageSize) {
		// The dialog appears for every load, including loads triggered by scrolling.
		startProgressDialog("加载中...");
		RequestParams params = new RequestParams();
		params.put("action", "activitylist");
		params.put("community", community);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		HttpUtil.get(HttpAddress.ACTIVITYLIST_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						stopProgressDialog();
						String jsonString = StringUtil.byte2String(responseBody);
						if (!StringUtil.isBlank(jsonString)) {
							CommunityMattersInfo communityMattersInfo = ParsingJsonUtil
									.getCommunityMattersInfo(jsonString);
							if ("1".equals(communityMattersInfo.getExecuteResult())) {
								// ExecuteCount is taken as the total record count. A non-numeric
								// value makes Integer.parseInt throw NumberFormatException.
								count = Integer.parseInt(communityMattersInfo.getExecuteCount().toString());
								totallist.addAll(communityMattersInfo.getList());
								// The adapter is attached only on the first page; later pages only
								// notify it.
								if (page == 1) {
									listView.setAdapter(communityMattersAdapter);
								}
								// page advances only after a successful load, so after a failure
								// the next scroll retries the same page.
								page++;
								communityMattersAdapter.notifyDataSetChanged();
								// onRefreshComplete is called in every branch so the pull-down
								// animation always ends.
								communitymatters_listview.onRefreshComplete();
							} else {
								communitymatters_listview.onRefreshComplete();
								ToastManager.getInstance(CommunityMattersActivity.this).showToast(communityMattersInfo.getExecuteMsg(), Toast.LENGTH_LONG);
							}
						} else {
							communitymatters_listview.onRefreshComplete();
							ToastManager.getInstance(CommunityMattersActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + statusCode);
						communitymatters_listview.onRefreshComplete();
						ToastManager.getInstance(CommunityMattersActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
					}
				});
	}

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
