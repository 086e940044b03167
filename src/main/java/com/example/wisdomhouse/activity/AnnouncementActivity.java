/*
 * Lists a community's announcements in a pull-to-refresh list, loaded page by page from the
 * server. onCreate reads the default community id from the saved login preferences and requests
 * page 1. Each successful response appends its rows to totallist, which the adapter displays, and
 * advances page. Scrolling to the last row and stopping requests the next page until totallist
 * holds as many rows as the server-reported count. Pulling down clears the list and reloads from
 * page 1, and every response path dismisses the progress dialog opened for the request.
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
import com.example.wisdomhouse.adapter.AnnouncementAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.AnnouncementInfo;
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

/**
 * 公告
 */
public class AnnouncementActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "AnnouncementActivity";
	private ImageView announcement_iv;
	private PullToRefreshListView announcement_listview;
	private AnnouncementAdapter announcementAdapter;
	private CustomProgressDialog cProgressDialog;
	private String communityid;
	/**
	 * page is the next page index to request, eachpage the page size sent as pageSize, and count
	 * the total record count from the last successful response.
	 */
	private int page = 1, eachpage = 8, count;
	/**
	 * Set on every scroll callback; true while the last list row is visible.
	 */
	private boolean is_divpage;
	private ListView listView;
	/**
	 * Rows loaded so far across all pages; the adapter is built over this same list, so it is
	 * cleared and appended in place rather than replaced.
	 */
	List<Map<String, Object>> totallist = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> list;
	private String[] tv1 = new String[] { "停水通知", "元旦晚会", "电影活动", "停水通知", "停水通知", "停水通知",
			"停水通知", "停水通知", "停水通知", "停水通知" };
	private String[] tv2 = new String[] { "2015/12/23 14:30", "2016/01/01 18:30",
			"2015/01/02 20:30", "2016/01/01 18:30", "2016/01/01 18:30",
			"2016/01/01 18:30", "2016/01/01 18:30", "2016/01/01 18:30",
			"2016/01/01 18:30", "2016/01/01 18:30" };

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announcement);
		initView();
		communityid = StaticStateUtils.sPreferenceUtils.getSharePreference("login").get("defaultcommunityid").toString();
		getAnnouncement(communityid, page + "", eachpage + "");
		dropDownWords();
		// OnRefreshListener2 separates pull-down from pull-up; only pull-down does any work here.
		announcement_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				dropDownTime(refreshView);
				// Emptying the list and notifying the old adapter clears the screen at once; the
				// new adapter is attached when the page-1 response arrives, because page is reset
				// to 1 below.
				totallist.clear();
				announcementAdapter.notifyDataSetChanged();
				announcementAdapter = new AnnouncementAdapter(totallist, AnnouncementActivity.this);
				page = 1;
				getAnnouncement(communityid, page + "", eachpage + "");
			}

			public void onPullUpToRefresh(PullToRefreshBase refreshView) {

			}
		});
		listView = announcement_listview.getRefreshableView();
		registerForContextMenu(listView);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Loads the next page only when scrolling stops with the last row in view. With
				// eachpage 8 and count 20, loads give 8, 16, then 20 rows, after which the sizes
				// match and a toast reports that all records are shown.
				if (is_divpage && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
					if (totallist.size() == count) {
						ToastManager.getInstance(AnnouncementActivity.this).showToast("已经是全部记录了", Toast.LENGTH_LONG);
					} else {
						getAnnouncement(communityid, page + "", eachpage + "");
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				is_divpage = (firstVisibleItem + visibleItemCount == totalItemCount);
			}
		});
		// The first request is already issued above, but its handler reaches the adapter only when
		// the response arrives, after this assignment.
		announcementAdapter = new AnnouncementAdapter(totallist, AnnouncementActivity.this);
	}

	public void initView() {
		announcement_iv = (ImageView) findViewById(R.id.announcement_iv);
		announcement_listview = (PullToRefreshListView) findViewById(R.id.announcement_listview);
		announcement_iv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.announcement_iv:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 用来解决下拉刷新头部文字问题
	 * 
	 */
	private void dropDownWords() {
		// The arguments true, false select the header's loading layout only, so these labels apply
		// to pulling down, not to the footer.
		ILoadingLayout iLayout = announcement_listview.getLoadingLayoutProxy(
				true, false);
		iLayout.setPullLabel("下拉刷新");
		iLayout.setRefreshingLabel("正在更新.....");
		iLayout.setReleaseLabel("释放立即更新");
	}

	/**
	 * 用来解决下拉刷新头部显示更新时间问题
	 * 
	 */
	private void dropDownTime(PullToRefreshBase refreshView) {
		// Stamps the current date and time, abbreviated, as the header's last-updated label on
		// each pull-down.
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	/**
	 * Sends action noticelist with the paging values as strings; the success handler reads the
	 * page field, so page must still hold the requested index when the response arrives.
	 */
	public void getAnnouncement(String community, String pageIndex, String pageSize) {
		startProgressDialog("加载中...");
		RequestParams params = new RequestParams();
		params.put("action", "noticelist");
		params.put("community", community);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		HttpUtil.get(HttpAddress.NOTICELIST_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Dismissing first hides the dialog on every outcome; the later
						// stopProgressDialog calls find the field null and do nothing.
						stopProgressDialog();
						String jsonString = StringUtil.byte2String(responseBody);
						if (!StringUtil.isBlank(jsonString)) {
							AnnouncementInfo announcementInfo = ParsingJsonUtil
									.getAnnouncementInfo(jsonString);
							if ("1".equals(announcementInfo.getExecuteResult())) {
								// The execute count is parsed as an int; a value that is not a
								// number throws NumberFormatException here.
								count = Integer.parseInt(announcementInfo.getExecuteCount().toString());
								totallist.addAll(announcementInfo.getList());
								// The adapter is attached only with the first page, including
								// after a pull-down reset; later pages just notify it of the
								// appended rows.
								if (page == 1) {
									listView.setAdapter(announcementAdapter);
								}
								page++;
								announcementAdapter.notifyDataSetChanged();
								// Ends the refresh animation on each path so the header does not
								// stay in its refreshing state.
								announcement_listview.onRefreshComplete();
							} else {
								stopProgressDialog();
								announcement_listview.onRefreshComplete();
								ToastManager.getInstance(AnnouncementActivity.this).showToast(announcementInfo.getExecuteMsg(), Toast.LENGTH_LONG);
							}
						} else {
							stopProgressDialog();
							announcement_listview.onRefreshComplete();
							ToastManager.getInstance(AnnouncementActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + statusCode);
						announcement_listview.onRefreshComplete();
						ToastManager.getInstance(AnnouncementActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
					}
				});
	}

	/**
	 * The message is set only when a dialog is created; since stopProgressDialog nulls the field,
	 * each load after a dismissal builds a new dialog, while a call before dismissal reuses the
	 * shown one and ignores msg.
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
	 * Builds one map per index of tv1, with keys tv1 and tv2 taken from the two parallel arrays;
	 * tv2 must be at least as long as tv1, and both hold 10 entries here.
	 */
	public List<Map<String, Object>> getDateSource() {
		List<Map<String, Object>> tlist = new ArrayList<Map<String, Object>>();
		int size = tv1.length;
		for (int i = 0; i < size; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tv1", tv1[i]);
			map.put("tv2", tv2[i]);
			tlist.add(map);
		}
		return tlist;
	}
}
