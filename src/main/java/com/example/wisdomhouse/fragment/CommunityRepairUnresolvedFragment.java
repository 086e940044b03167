/*
 * Loads the user's unresolved community repair requests from the repairlist endpoint into a
 * pull-to-refresh list, three per page. onActivityCreated finds the views, sends the first request
 * and installs the pull-down and scroll listeners. getCommunityRepairUnresolved appends each
 * page's rows to totallist, the one list every adapter here is built on. page holds the next page
 * to ask for and grows only after a successful response, and count holds the server's total so the
 * scroll listener knows when everything has arrived. A pull-down clears totallist and puts page
 * back to 1, so the next success attaches the adapter again.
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
import com.example.wisdomhouse.adapter.CommunityRepairUnresolvedAdapter;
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
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 社区报修未解决列表：repairStatus "0"，type "0"，每页3条；下拉刷新，滑到底部加载下一页。
 */
public class CommunityRepairUnresolvedFragment extends Fragment {
	private final static String TAG = "CommunityRepairUnresolvedFragment";

	private PullToRefreshListView communityrepairunresolved_listview;
	private LinearLayout communityrepairunresolved_kong;
	private ListView listView;

	private CommunityRepairUnresolvedAdapter cruAdapter;
	private CustomProgressDialog cProgressDialog;

	private Activity mActivity;
	private String UserID;

	/**
	 * Next page index to request: starts at 1, is raised only by a successful response, and is set
	 * back to 1 by a pull-down.
	 */
	private int page=1;
	private int eachpage=3;
	/**
	 * Overwritten from the server's count on every successful page and compared with
	 * totallist.size() to stop paging.
	 */
	private int count;//总条数
	/**
	 * Written by onScroll and true while the last row of the list is on screen.
	 */
	private boolean is_divpage;//是否可以翻页
	/**
	 * Rows from every page received since the last pull-down, in arrival order; each adapter reads
	 * this same list, so it is cleared in place, never replaced.
	 */
	List<Map<String,Object>> totallist=new ArrayList<Map<String,Object>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,final ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_communityrepairunresolved, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		
		// The id from the login preference is sent as UserID on every request this fragment makes.
		UserID=StaticStateUtils.sPreferenceUtils.getSharePreference("login").get("id").toString();
		// The success handler attaches cruAdapter when page is 1, and that adapter is created at
		// the end of this method.
		getCommunityRepairUnresolved(UserID,page+"", eachpage+"", "0", "0");
		
		dropDownWords();
		communityrepairunresolved_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				dropDownTime(refreshView);
				// Empties the shared list and redraws the old adapter with no rows, then builds a
				// new adapter on the same list; because page is back at 1, the success handler
				// sets it on the list view.
				totallist.clear();
				cruAdapter.notifyDataSetChanged();
				cruAdapter=new CommunityRepairUnresolvedAdapter(totallist, mActivity);
				page=1;
				getCommunityRepairUnresolved(UserID,page+"", eachpage+"", "0", "0");
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			}
		});

		listView=communityrepairunresolved_listview.getRefreshableView();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only when the list comes to rest with its last row visible. Example
				// with count 7: pages bring 3, 3 and 1 rows, so after three loads the size is 7,
				// and another stop at the bottom only shows the all-loaded toast.
				if(is_divpage&&scrollState==SCROLL_STATE_IDLE){
					//判断加载表是否加载完全部
					if(totallist.size()==count){
						ToastManager.getInstance(mActivity).showToast("已经是全部记录了", Toast.LENGTH_LONG);
					}else{
						getCommunityRepairUnresolved(UserID,page+"", eachpage+"", "0", "0");
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// True when the visible range ends at totalItemCount, the item count as the list
				// sees it.
				is_divpage=(firstVisibleItem + visibleItemCount)==totalItemCount;
			}
		});
		
		// Built over totallist; the success handler puts it on listView for a page-1 response.
		cruAdapter=new CommunityRepairUnresolvedAdapter(totallist, mActivity);
	}

	public void initView(){
		communityrepairunresolved_listview=(PullToRefreshListView) getView().findViewById(R.id.communityrepairunresolved_listview);
		communityrepairunresolved_kong=(LinearLayout) getView().findViewById(R.id.communityrepairunresolved_kong);
	}

	private void dropDownWords() {
		// The arguments true, false apply these labels to the pull-down header only, not to a
		// bottom loading view.
		ILoadingLayout iLayout = communityrepairunresolved_listview.getLoadingLayoutProxy(true, false);
		iLayout.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		iLayout.setRefreshingLabel("正在更新.....");// 刷新时
		iLayout.setReleaseLabel("释放立即更新");// 下来达到一定距离时，显示的提示
	}
	private void dropDownTime(PullToRefreshBase refreshView) {
		// Formats the current moment as an abbreviated date and time for the header's last-updated
		// line.
		String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// 显示上次刷新的时间
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}
	
	/**
	 * Shows the progress dialog and sends one GET with the given paging and filter values. Every
	 * handler branch dismisses the dialog and ends the pull-to-refresh animation, and only a
	 * response whose execute result is "1" changes totallist, count or page.
	 */
	public void getCommunityRepairUnresolved(String UserID,String pageIndex,String pageSize,String repairStatus,String type){
		startProgressDialog("加载中...");
		RequestParams params = new RequestParams();
		params.put("action", "repairlist");
		params.put("UserID", UserID);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		params.put("repairStatus", repairStatus);
		params.put("type", type);
		HttpUtil.get(HttpAddress.REPAIRLIST_PATH, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				stopProgressDialog();
				String json = StringUtil.byte2String(responseBody);
				Log.i(TAG, "onSuccess----->" + json);

				if(!StringUtil.isBlank(json)){

					HomeRepairUnresolvedInfo hrusInfo = ParsingJsonUtil.getHomeRepairUnresolvedInfo(json);
					if("1".equals(hrusInfo.getExecuteResult())){
						// Integer.parseInt throws on a count that is not a whole number, which
						// stops this page before its rows are added.
						count=Integer.parseInt(hrusInfo.getExecuteCount().toString());
						
						totallist.addAll(hrusInfo.getList());
						
						//判断list是否有内容，有的话影藏空文件
						if(totallist.size()==0){
							communityrepairunresolved_kong.setVisibility(View.VISIBLE);
						}else{
							communityrepairunresolved_kong.setVisibility(View.GONE);
						}
						// Only page 1 sets the adapter, so the first load and each reload after a
						// pull-down attach the current adapter; later pages just notify it.
						if(page==1){
							listView.setAdapter(cruAdapter);
						}
						page++;//成功后全局变量在加1
						cruAdapter.notifyDataSetChanged();
						communityrepairunresolved_listview.onRefreshComplete();
					}else{
						communityrepairunresolved_listview.onRefreshComplete();
						ToastManager.getInstance(mActivity).showToast(hrusInfo.getExecuteMsg(), Toast.LENGTH_LONG);
					}
				}else{
					communityrepairunresolved_listview.onRefreshComplete();
					ToastManager.getInstance(mActivity).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				stopProgressDialog();
				Log.i(TAG, "onFailure----->" + statusCode);
				communityrepairunresolved_listview.onRefreshComplete();
				ToastManager.getInstance(mActivity).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
			}
		});
	}

	/**
	 * An open dialog is reused as it is, so the message is set only when a new dialog is made.
	 */
	private void startProgressDialog(String msg) {
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(mActivity);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}

	/**
	 * Clearing the field after dismissing makes the next request build a fresh dialog; calling
	 * this again with no dialog does nothing.
	 */
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}
}
