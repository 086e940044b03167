/*
 * Shows repair requests in two pages, unresolved at index 0 and solved at index 1, in a ViewPager
 * with two tab buttons above it. Tapping a button moves the pager. The page-change listener then
 * resets both buttons and highlights the selected one, so the highlight follows both taps and
 * swipes. onCreate highlights the first button itself when it opens on page 0. A text view opens
 * CommunityRepairActivity, and the image closes the screen.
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
import com.example.wisdomhouse.fragment.CommunityRepairSolvedFragment;
import com.example.wisdomhouse.fragment.CommunityRepairUnresolvedFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CommunityRepairDisplayActivity extends FragmentActivity implements
		OnClickListener {

	private final static String TAG = "CommunityRepairDisplayActivity";

	private ViewPager communityrepairdisplay_viewpager;

	private FragmentManager fm;

	private ImageView communityrepairdisplay_iv;

	private Button communityrepairdisplay_bt1, communityrepairdisplay_bt2;

	private TextView communityrepairdisplay_tv1;

	/**
	 * List order fixes page indexes: 0 is unresolved and 1 is solved, matching the button cases in
	 * onClick and onPageSelected.
	 */
	private List<Fragment> lists = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_communityrepairdisplay);
		initView();
		CommunityRepairUnresolvedFragment crus = new CommunityRepairUnresolvedFragment();
		CommunityRepairSolvedFragment crs = new CommunityRepairSolvedFragment();
		lists.add(crus);
		lists.add(crs);
		communityrepairdisplay_viewpager.setOffscreenPageLimit(0);
		communityrepairdisplay_viewpager
				.setAdapter(new CommunityRepairViewPagerAdapter(fm));
		communityrepairdisplay_viewpager
				.setOnPageChangeListener(new CommunityRepairOnPagerChangListener());
		communityrepairdisplay_viewpager.setCurrentItem(0);
		communityrepairdisplay_bt1.setTextColor(getResources().getColor(
				R.color.font_orange));
		communityrepairdisplay_bt1.setBackground(getResources().getDrawable(
				R.drawable.selected_line));
	}

	public void initView() {
		// fm must be assigned here before onCreate builds the pager adapter with it.
		fm = getSupportFragmentManager();
		communityrepairdisplay_viewpager = (ViewPager) findViewById(R.id.communityrepairdisplay_viewpager);
		communityrepairdisplay_iv = (ImageView) findViewById(R.id.communityrepairdisplay_iv);
		communityrepairdisplay_bt1 = (Button) findViewById(R.id.communityrepairdisplay_bt1);
		communityrepairdisplay_bt2 = (Button) findViewById(R.id.communityrepairdisplay_bt2);
		communityrepairdisplay_tv1 = (TextView) findViewById(R.id.communityrepairdisplay_tv1);

		communityrepairdisplay_iv.setOnClickListener(this);
		communityrepairdisplay_bt1.setOnClickListener(this);
		communityrepairdisplay_bt2.setOnClickListener(this);
		communityrepairdisplay_tv1.setOnClickListener(this);
	}

	/**
	 * Serves the fragments pre-built in lists rather than creating them per position;
	 * FragmentPagerAdapter keeps them attached through the fragment manager.
	 */
	class CommunityRepairViewPagerAdapter extends FragmentPagerAdapter {

		public CommunityRepairViewPagerAdapter(FragmentManager fm) {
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

	/**
	 * Returns both tabs to gray text on white so that only the button styled afterwards looks
	 * selected.
	 */
	public void reset() {
		communityrepairdisplay_bt1
				.setTextColor(getResources().getColor(R.color.font_gray));
		communityrepairdisplay_bt2
				.setTextColor(getResources().getColor(R.color.font_gray));
		communityrepairdisplay_bt1.setBackgroundColor(getResources().getColor(
				R.color.appwhite));
		communityrepairdisplay_bt2.setBackgroundColor(getResources().getColor(
				R.color.appwhite));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.communityrepairdisplay_iv:
			CommunityRepairDisplayActivity.this.finish();
			break;
		case R.id.communityrepairdisplay_tv1:
			Intent intent = new Intent(CommunityRepairDisplayActivity.this,
					CommunityRepairActivity.class);
			// CLEAR_TOP reuses an existing CommunityRepairActivity in the task by removing
			// activities above it instead of adding a second one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.communityrepairdisplay_bt1:
			communityrepairdisplay_viewpager.setCurrentItem(0);
			break;
		case R.id.communityrepairdisplay_bt2:
			communityrepairdisplay_viewpager.setCurrentItem(1);
			break;
		}
	}

	class CommunityRepairOnPagerChangListener implements
			OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Runs after both swipes and button taps; index 0 highlights the first button, 1 the
		 * second, and any other index changes nothing.
		 */
		@Override
		public void onPageSelected(int index) {
			switch (index) {
			case 0:
				reset();
				communityrepairdisplay_bt1.setTextColor(getResources()
						.getColor(R.color.font_orange));
				communityrepairdisplay_bt1.setBackground(getResources()
						.getDrawable(R.drawable.selected_line));
				break;

			case 1:
				reset();
				communityrepairdisplay_bt2.setTextColor(getResources()
						.getColor(R.color.font_orange));
				communityrepairdisplay_bt2.setBackground(getResources()
						.getDrawable(R.drawable.selected_line));
				break;

			default:
				break;
			}
		}

	}

}
