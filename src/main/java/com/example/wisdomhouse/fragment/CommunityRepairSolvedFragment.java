/*
 * Loads and pages through the logged-in user's repair records from the "repairlist" endpoint,
 * always asking for repairStatus "1" and type "0". Each request fetches eachpage records for the
 * current page. Results are appended to totallist, which crsAdapter displays. page advances only
 * after a successful response. Pulling down clears the list and starts again from page 1. Stopping
 * a scroll with the last row visible requests the next page, until the number of loaded rows
 * equals the total count the server reports. A progress dialog covers each request and is closed
 * when the response arrives.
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
import com.example.wisdomhouse.adapter.CommunityRepairSolvedAdapter;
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

public class CommunityRepairSolvedFragment extends Fragment {
	private final static String TAG = "CommunityRepairSolvedFragment";

	private PullToRefreshListView communityrepairsolved_listview;
	private LinearLayout communityrepairsolved_kong;
	private ListView listView;

	private CommunityRepairSolvedAdapter crsAdapter;
	private CustomProgressDialog cProgressDialog;

	private Activity mActivity;
	private String UserID;
	List<Map<String,Object>> list;

	/**
	 * The index of the next page to request. It starts at 1 and is incremented only in the success
	 * branch, so a failed request is retried with the same page.
	 */
	private int page=1;
	/**
	 * Number of records asked for per request; sent as pageSize.
	 */
	private int eachpage=3;
	/**
	 * Total record count from the last successful response. Paging stops once totallist.size()
	 * equals it.
	 */
	private int count;//总条数
	/**
	 * Set by onScroll to whether the last row is visible; read by onScrollStateChanged.
	 */
	private boolean is_divpage;//是否可以翻页
	/**
	 * Accumulates every loaded page. Each crsAdapter is built on this same list instance, so
	 * changes to it show up after notifyDataSetChanged.
	 */
	List<Map<String,Object>> totallist=new ArrayList<Map<String,Object>>();

	/**
	 * tv1, tv2 and tv3 are parallel arrays read by getDateSource. They must have equal lengths,
	 * because all three are indexed up to tv1.length.
	 */
	private String[] tv1=new String[]{"路飞","娜美"};
	private String[] tv2=new String[]{"电脑蓝屏了","水管爆了"};
	private String[] tv3=new String[]{"处理中","已提交"};
	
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
	public View onCreateView(final LayoutInflater inflater,final ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_communityrepairsolved, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		
		// The user id is read from the stored "login" preferences. crsAdapter is only created at
		// the end of this method, and the success callback uses it, so that assignment must stay
		// in this method and must not be moved behind the response.
		UserID=StaticStateUtils.sPreferenceUtils.getSharePreference("login").get("id").toString();
		getCommunityRepairSolved(UserID,page+"", eachpage+"", "1", "0");
		
		dropDownWords();
		communityrepairsolved_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				dropDownTime(refreshView);
				// Clears the rows, tells the old adapter so the list shows empty, then builds a
				// fresh adapter on the same list. Because page is reset to 1, the next success
				// calls setAdapter with this new adapter.
				totallist.clear();
				crsAdapter.notifyDataSetChanged();
				crsAdapter=new CommunityRepairSolvedAdapter(totallist, mActivity);
				page=1;
				getCommunityRepairSolved(UserID,page+"", eachpage+"", "1", "0");
			}
			// Left empty: the loading labels set in dropDownWords apply to the pull-down header
			// only (getLoadingLayoutProxy(true, false)).
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			}
		});

		listView=communityrepairsolved_listview.getRefreshableView();
		registerForContextMenu(listView);//注册
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Example with count 7 and a page size of 3: idle scrolls at the bottom load pages
				// 1, 2 and 3, giving 3, 6 and 7 rows. At 7 rows the "all records" toast appears
				// instead of a request. If the server's count never matches the loaded size,
				// requests continue on every idle scroll at the bottom.
				if(is_divpage&&scrollState==SCROLL_STATE_IDLE){
					//判断加载表是否加载完全部
					if(totallist.size()==count){
						ToastManager.getInstance(mActivity).showToast("已经是全部记录了", Toast.LENGTH_LONG);
					}else{
						getCommunityRepairSolved(UserID,page+"", eachpage+"", "1", "0");
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// True when the last visible row is the last item, meaning the list is scrolled to
				// the bottom.
				is_divpage=(firstVisibleItem + visibleItemCount)==totalItemCount;
			}
		});
		
		crsAdapter=new CommunityRepairSolvedAdapter(totallist, mActivity);
	}

	public void initView(){
		communityrepairsolved_listview=(PullToRefreshListView) getView().findViewById(R.id.communityrepairsolved_listview);
		communityrepairsolved_kong=(LinearLayout) getView().findViewById(R.id.communityrepairsolved_kong);
	}

	private void dropDownWords() {
		// 下拉刷新第1步：
		ILoadingLayout iLayout = communityrepairsolved_listview.getLoadingLayoutProxy(true, false);
		iLayout.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		iLayout.setRefreshingLabel("正在更新.....");// 刷新时
		iLayout.setReleaseLabel("释放立即更新");// 下来达到一定距离时，显示的提示
	}
	/**
	 * Sets the header's "last updated" label to the current abbreviated date and time when a
	 * pull-down starts.
	 */
	private void dropDownTime(PullToRefreshBase refreshView) {
		// 下拉刷新第2步：
		String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// 显示上次刷新的时间
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}
	
	/**
	 * Shows the progress dialog, then issues a GET with all values passed as strings. The handler
	 * below decides whether rows are appended and whether page advances.
	 */
	public void getCommunityRepairSolved(String UserID,String pageIndex,String pageSize,String repairStatus,String type){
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
						// The server's total is parsed as an int; a non-numeric value throws
						// NumberFormatException here.
						count=Integer.parseInt(hrusInfo.getExecuteCount().toString());
						
						totallist.addAll(hrusInfo.getList());
						
						//判断list是否有内容，有的话影藏空文件
						if(totallist.size()==0){
							// The empty-state view is shown only when no rows have been loaded at
							// all, not when a later page comes back empty.
							communityrepairsolved_kong.setVisibility(View.VISIBLE);
						}else{
							communityrepairsolved_kong.setVisibility(View.GONE);
						}
						// The adapter is attached to the list only on the first page. Later pages
						// just append to totallist and notify.
						if(page==1){
							listView.setAdapter(crsAdapter);
						}
						page++;//成功后全局变量在加1
						crsAdapter.notifyDataSetChanged();
						communityrepairsolved_listview.onRefreshComplete();
					}else{
						// The dialog was already dismissed at the start of onSuccess. This second
						// call does nothing, because stopProgressDialog nulls the field and checks
						// it for null.
						stopProgressDialog();
						communityrepairsolved_listview.onRefreshComplete();
						ToastManager.getInstance(mActivity).showToast(hrusInfo.getExecuteMsg(), Toast.LENGTH_LONG);
					}
				}else{
					stopProgressDialog();
					communityrepairsolved_listview.onRefreshComplete();
					ToastManager.getInstance(mActivity).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				// On failure the dialog and the refresh header are closed, page stays the same and a
				// message is shown.
				stopProgressDialog();
				Log.i(TAG, "onFailure----->" + statusCode);
				communityrepairsolved_listview.onRefreshComplete();
				ToastManager.getInstance(mActivity).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
			}
		});
	}

	/**
	 * Reuses an open dialog, and sets the message only when a new dialog is created. Overlapping
	 * requests share one dialog, and the first response to arrive dismisses it.
	 */
	private void startProgressDialog(String msg) {
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(mActivity);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}

	private void stopProgressDialog() {
		// The field is nulled after dismissal, so the next startProgressDialog creates a new
		// dialog and repeated calls are harmless.
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}

	/**
	 * Returns a new list with one map per entry of tv1, holding "tv1", "tv2" and "tv3". With the
	 * two-entry arrays above, it gives two maps.
	 */
	public List<Map<String, Object>> getDateSource(){
		List<Map<String, Object>> bModuleList = new ArrayList<Map<String, Object>>();
		int size=tv1.length;
		//生成size个字Item  
		for(int i=0;i<size;i++)
		{  
			Map<String, Object> map=new HashMap<String, Object>();  
			map.put("tv1", tv1[i]);  
			map.put("tv2", tv2[i]);  
			map.put("tv3", tv3[i]);  
			bModuleList.add(map);
		}
		return bModuleList;
	}
	
	/**
	 * Public no-argument constructor, needed so that the fragment framework can re-create the
	 * fragment.
	 */
	public CommunityRepairSolvedFragment() {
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
