/*
 * Shows the logged-in user's visitor records in a pull-to-refresh list that loads pages of eight
 * from the guest list endpoint. onCreate reads the user id, requests page 1 and sets up two
 * listeners. Pulling down empties totallist, sets page back to 1 and reloads. Scrolling to the end
 * and stopping requests the next page, unless totallist already holds count records. The response
 * handler in getVisitorHistory appends rows to totallist, stores the server's total in count,
 * attaches the adapter on page 1 and advances page, and every outcome dismisses the progress
 * dialog.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.VisitorHistoryAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.VisitorHistoryInfo;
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
 * 访客历史记录
 * 
 * @SuppressWarnings：一起解决系统类型的警告类`
 */
@SuppressWarnings("deprecation")
public class VisitorHistoryActivity extends Activity implements View.OnClickListener{
	
	private ImageView visitorhistory_iv;
	private PullToRefreshListView visitorhistory_listview;
	private ListView listView;
	private LinearLayout visitorhistory_kong;
	private VisitorHistoryAdapter vHistoryAdapter;
	private String[] tv1 = {"路飞", "娜美", "乌索普"};
	private List<Map<String,Object>> vhList;
	private static final String TAG = "VisitorHistoryActivity";
	private CustomProgressDialog cProgressDialog;
	private String UserID;
	/**
	 * Page number for the next request; it starts at 1, goes up after each accepted response and
	 * is set back to 1 by a pull-down refresh.
	 */
	private int page = 1;
	/**
	 * Sent as pageSize on every request, so each page asks for 8 records.
	 */
	private int eachpage = 8;
	//集合---合并
	List<Map<String,Object>> totallist = new ArrayList<Map<String,Object>>();
	//集合---发送集合
	List<Map<String,Object>> list;
	/**
	 * Total record count from the last accepted response; the scroll listener compares it with
	 * totallist.size() to decide whether more pages remain.
	 */
	private int count;
	//列表是否滚动到底部
	private boolean is_divpage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visitorhistory);
		initView();
		vhList = getDateSource();
		// Needs a stored login entry with an id; that id is sent as UserID on every page request.
		UserID = StaticStateUtils.sPreferenceUtils.getSharePreference("login").get("id").toString();
			getVisitorHistory(UserID,page+"",eachpage+"");
			dropDownWords();	
			visitorhistory_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase refreshView) {
					//时间
					dropDownTime(refreshView);
					// Clears the rows gathered so far so the reloaded page 1 replaces them instead
					// of adding to them; page is reset below for the same reason.
					totallist.clear();
					vHistoryAdapter.notifyDataSetChanged();
					vHistoryAdapter = new VisitorHistoryAdapter(totallist, VisitorHistoryActivity.this);
					page = 1;
					getVisitorHistory(UserID,page+"",eachpage+"");
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase refreshView) {
					
				}
			});
			
			//实现listview滚动监听
			listView = visitorhistory_listview.getRefreshableView();
			registerForContextMenu(listView);
			
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					//是否是底部以及是否正在接触
					if (is_divpage && scrollState == SCROLL_STATE_IDLE) {
						// Example: with count 20 and pages of 8, totallist grows to 8, 16, then 20
						// rows; once it holds 20, reaching the bottom shows a toast instead of
						// sending another request.
						if (totallist.size() ==  count) {
							ToastManager.getInstance(VisitorHistoryActivity.this).showToast("已经是全部记录了", Toast.LENGTH_LONG);
						}else{
							getVisitorHistory(UserID,page+"",eachpage+"");
						}
					}
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					// True when the last visible row is the last row, e.g. first 5 plus 3 visible
					// equals 8 total; onScrollStateChanged reads this flag when scrolling stops.
					is_divpage = ((firstVisibleItem + visibleItemCount) == totalItemCount);
				}
			});
			// The adapter wraps totallist itself, so rows the response handler appends appear
			// after notifyDataSetChanged; it is attached to listView only when page 1 arrives.
			vHistoryAdapter = new VisitorHistoryAdapter(totallist, VisitorHistoryActivity.this);
	}
	public void initView() {
		visitorhistory_iv = (ImageView) findViewById(R.id.visitorhistory_iv);
		visitorhistory_listview = (PullToRefreshListView) findViewById(R.id.visitorhistory_listview);
		visitorhistory_kong = (LinearLayout) findViewById(R.id.visitorhistory_kong);
		visitorhistory_iv.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.visitorhistory_iv:
			finish();
			break;
		}
	}
	
	/**
	 * 下拉刷新提示框
	 */
	private void dropDownWords() {
		// 创建ILoadingLayout对象主要是为了设置状态提示
		ILoadingLayout iLayout = visitorhistory_listview.getLoadingLayoutProxy(true, false);
		iLayout.setPullLabel("下拉刷新");
		iLayout.setRefreshingLabel("正在更新.....");
		iLayout.setReleaseLabel("释放立即更新");
	}
	
	private void dropDownTime(PullToRefreshBase refreshView) {
		//实例化date，设置显示的格式
		String label = DateUtils.formatDateTime(VisitorHistoryActivity.this,System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		//refreshView设置lable
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	/**
	 * Sends one asynchronous page request, with page and size passed as strings; all changes to
	 * list state happen in the response handler, not here.
	 */
	public void getVisitorHistory(String UserID, String pageIndex,String pageSize) {
		startProgressDialog("加载中...");
		HttpUtil httpUtil = new HttpUtil();
		RequestParams param = new RequestParams();
		param.put("action", "guestlist");
		param.put("UserID", UserID);
		param.put("pageIndex", pageIndex);
		param.put("pageSize", pageSize);
		httpUtil.get(HttpAddress.GUESTLIST_PATH, param,
			new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					stopProgressDialog();
					String result = StringUtil.byte2String(responseBody);
					Log.i(TAG, "onSuccess----->" + result);
					if (!StringUtil.isBlank(result)) {
						VisitorHistoryInfo visitorHistoryInfo = ParsingJsonUtil.getVisitorHistoryInfo(result);
						if ("1".equals(visitorHistoryInfo.getExecuteResult())) {
							// The server total is parsed as an int on each accepted response, so
							// count always follows the latest reply.
							count = Integer.parseInt(visitorHistoryInfo.getExecuteCount().toString());
							totallist.addAll(visitorHistoryInfo.getList());
							// The empty-state view shows only when no rows have been loaded at
							// all, checked after this page is appended.
							if (totallist.size() == 0) {
								visitorhistory_kong.setVisibility(View.VISIBLE);
							}else {
								visitorhistory_kong.setVisibility(View.GONE);
							}
							// Only the first page sets the adapter; later pages only notify it,
							// since it already points at totallist.
							if (page == 1) {
								listView.setAdapter(vHistoryAdapter);
							}
							// Goes up only after an accepted response, so a failed or rejected
							// request leaves page unchanged and the next attempt asks for the same
							// page.
							page++;
							vHistoryAdapter.notifyDataSetChanged();
							visitorhistory_listview.onRefreshComplete();
						}else {
							stopProgressDialog();
							visitorhistory_listview.onRefreshComplete();
							ToastManager.getInstance(VisitorHistoryActivity.this).showToast(visitorHistoryInfo.getExecuteMsg(), Toast.LENGTH_LONG);
						}
					}else {
						stopProgressDialog();
						visitorhistory_listview.onRefreshComplete();
						ToastManager.getInstance(VisitorHistoryActivity.this).showToast("服务器异常，请稍后在试！",Toast.LENGTH_LONG);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					stopProgressDialog();
					Log.i(TAG, "onFailure----->" + statusCode);
					visitorhistory_listview.onRefreshComplete();
					ToastManager.getInstance(VisitorHistoryActivity.this).showToast("服务器异常，请稍后在试！",Toast.LENGTH_LONG);
				}
			});

	}
	
	/**
	 * 加载请求时显示加载框
	 */
	private void startProgressDialog(String information) {
		// The dialog is built and given its message only when none exists; stopProgressDialog sets
		// it back to null, so the next request builds a new dialog with its own message.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(information);
		}
		cProgressDialog.show();
	}
	
	/**
	 * 结束加载框
	 */
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}

	/**
	 * 适配器填充器
	 * 
	 * @return
	 */
	public List<Map<String, Object>> getDateSource() {
		// Builds one map per name in tv1, stored under the key tv1; the three names give three
		// maps.
		List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
		int count = tv1.length;
		for (int i = 0; i < count; i++) {
			Map<String, Object> vhMap = new HashMap<String, Object>();
			vhMap.put("tv1", tv1[i]);
			lists.add(vhMap);
		}
		return lists;
	}
}
