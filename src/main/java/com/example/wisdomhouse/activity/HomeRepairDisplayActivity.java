/*
 * Hosts two repair lists in a ViewPager, unresolved at index 0 and solved at index 1, with two tab
 * buttons above it. Tapping a button moves the pager, and the page-change listener restyles the
 * buttons, so the highlight follows swipes as well as taps. initView must run first, because it
 * obtains the FragmentManager the pager adapter is built with.
 */
package com.example.wisdomhouse.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.fragment.HomeRepairSolvedFragment;
import com.example.wisdomhouse.fragment.HomeRepairUnresolvedFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class HomeRepairDisplayActivity extends FragmentActivity implements
		OnClickListener {
	private static final String TAG = "HomeRepairDisplayActivity";
	private ImageView homerepairdisplay_iv;
	private Button homerepairdisplay_bt1, homerepairdisplay_bt2;
	private TextView homerepairdisplay_tv1;
	private ViewPager homerepairdisplay_viewpager;
	/**
	 * The order of insertion fixes the page indexes, which bt1 (0) and bt2 (1) rely on.
	 */
	private List<Fragment> lists = new ArrayList<Fragment>();
	private FragmentManager fm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homerepairdisplay);
		initView();
		HomeRepairUnresolvedFragment hruFragment = new HomeRepairUnresolvedFragment();
		HomeRepairSolvedFragment hrsFragment = new HomeRepairSolvedFragment();

		lists.add(hruFragment);
		lists.add(hrsFragment);
		
		// ViewPager raises any limit below 1 to 1, so the neighbouring page is still kept alive.
		homerepairdisplay_viewpager.setOffscreenPageLimit(0);
		homerepairdisplay_viewpager.setAdapter(new HomeRepairViewPagerAdapter(fm));
		homerepairdisplay_viewpager.setOnPageChangeListener(new HomeRepairOnPagerChangListener());
		// Selecting the page that is already current does not notify the listener, so the first
		// tab is highlighted by hand below.
		homerepairdisplay_viewpager.setCurrentItem(0);
		
		homerepairdisplay_bt1.setTextColor(getResources().getColor(
				R.color.font_orange));
		homerepairdisplay_bt1.setBackground(getResources().getDrawable(
				R.drawable.selected_line));
		
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		fm=getSupportFragmentManager();
		homerepairdisplay_viewpager = (ViewPager) findViewById(R.id.homerepairdisplay_viewpager);
		homerepairdisplay_iv = (ImageView) findViewById(R.id.homerepairdisplay_iv);
		homerepairdisplay_bt1 = (Button) findViewById(R.id.homerepairdisplay_bt1);
		homerepairdisplay_bt2 = (Button) findViewById(R.id.homerepairdisplay_bt2);
		homerepairdisplay_tv1 = (TextView) findViewById(R.id.homerepairdisplay_tv1);

		homerepairdisplay_iv.setOnClickListener(this);
		homerepairdisplay_bt1.setOnClickListener(this);
		homerepairdisplay_bt2.setOnClickListener(this);
		homerepairdisplay_tv1.setOnClickListener(this);
	}

	/**
	 * Returns both tabs to gray text on white; callers then restyle the selected tab.
	 */
	public void reset() {
		homerepairdisplay_bt1.setTextColor(getResources().getColor(
				R.color.font_gray));
		homerepairdisplay_bt2.setTextColor(getResources().getColor(
				R.color.font_gray));
		homerepairdisplay_bt1.setBackgroundColor(getResources().getColor(
				R.color.appwhite));
		homerepairdisplay_bt2.setBackgroundColor(getResources().getColor(
				R.color.appwhite));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.homerepairdisplay_iv:
			finish();
			break;
		case R.id.homerepairdisplay_tv1:
			Intent intent1 = new Intent(HomeRepairDisplayActivity.this,
					HomeRepairActivity.class);
			// If a HomeRepairActivity is already in the task, the activities above it are closed
			// and that instance comes to the front.
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent1);
			break;
		case R.id.homerepairdisplay_bt1:
			homerepairdisplay_viewpager.setCurrentItem(0);
			break;
		case R.id.homerepairdisplay_bt2:
			homerepairdisplay_viewpager.setCurrentItem(1);
			break;
		}
	}

	/**
	 * Serves the pre-built fragments from lists. FragmentPagerAdapter asks getItem only for
	 * positions whose fragment is not already held by the manager.
	 */
	class HomeRepairViewPagerAdapter extends FragmentPagerAdapter {
		public HomeRepairViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return lists.get(position);
		}

		@Override
		public int getCount() {
			return lists.size();
		}

	}

	class HomeRepairOnPagerChangListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Index 0 highlights bt1 and index 1 highlights bt2; each case first clears both tabs
		 * through reset.
		 */
		@Override
		public void onPageSelected(int index) {
			switch (index) {
			case 0:
				reset();
				homerepairdisplay_bt1.setTextColor(getResources().getColor(R.color.font_orange));
				homerepairdisplay_bt1.setBackground(getResources().getDrawable(R.drawable.selected_line));
				break;
			case 1:
				reset();
				homerepairdisplay_bt2.setTextColor(getResources().getColor(R.color.font_orange));
				homerepairdisplay_bt2.setBackground(getResources().getDrawable(R.drawable.selected_line));
				break;
			}
		}
	}
}
