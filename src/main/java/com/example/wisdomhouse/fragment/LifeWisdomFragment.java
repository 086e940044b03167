/*
 * Hosts two pages in a ViewPager and keeps them in step with two radio buttons: tapping a button
 * moves the pager, and swiping to a page checks the matching button. The page fragments are
 * created in onActivityCreated and served from the fragments list by a FragmentPagerAdapter on the
 * fragment manager returned by getFragmentManager.
 */
package com.example.wisdomhouse.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.example.wisdomhouse.R;

import java.util.ArrayList;
import java.util.List;

/*生惠Fragment：生活服务 / 社区管家 两页*/
public class LifeWisdomFragment extends Fragment implements View.OnClickListener{
	
	/*--------------------------------常量--------------------------------------*/
	/**
	 * TAG
	 */
	private static final String TAG = "LifeWisdomFragment";
	/*--------------------------------成员--------------------------------------*/
	private RadioButton rb_shenghuofuwu,rb_shequguanjia;
	private ViewPager itemlifewisdom_viewpager;
	/**
	 * List order is page order: index 0 is LifeservicesFragment and index 1 is
	 * CommunityHousekeeperFragment, matching onClick and onPageSelected.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	
	/*--------------------------------初始化控件--------------------------------------*/
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_lifewisdom, container,false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		fragments.add(new LifeservicesFragment());// 生活服务
		fragments.add(new CommunityHousekeeperFragment());// 社区管家
		// setAdapter adds the pages' fragments at once, which must not happen inside the
		// transaction that is adding this fragment, so it runs after it.
		itemlifewisdom_viewpager.post(new Runnable() {
			@Override
			public void run() {
				// getItem returns the stored instances instead of creating new ones, and getCount
				// follows the list's size.
				itemlifewisdom_viewpager.setAdapter(new FragmentPagerAdapter(getFragmentManager()) {
					@Override
					public int getCount() {
						return fragments.size();
					}
					
					@Override
					public Fragment getItem(int position) {
						return fragments.get(position);
					}
				});
			}
		});
		//滑动切换时选中对应的单选按钮
		itemlifewisdom_viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Every position other than 0 checks the second button, which matches the two
				// pages held.
				if (position == 0) {
					rb_shenghuofuwu.setChecked(true);
				} else {
					rb_shequguanjia.setChecked(true);
				}
			}
		});
		// Checks the first button at start, in line with the pager's initial page 0.
		rb_shenghuofuwu.setChecked(true);
	}

	/*-------------------------------绑定控件--------------------------------------*/
	public void initView() {
		rb_shenghuofuwu = (RadioButton) getView().findViewById(R.id.rb_shenghuofuwu);
		rb_shequguanjia = (RadioButton) getView().findViewById(R.id.rb_shequguanjia);
		itemlifewisdom_viewpager = (ViewPager) getView().findViewById(R.id.itemlifewisdom_viewpager);
		//绑定监听
		rb_shenghuofuwu.setOnClickListener(this);
		rb_shequguanjia.setOnClickListener(this);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Chooses the page by the clicked view's id; any other id falls to default and leaves the
		// page unchanged.
		switch(v.getId()){
			case R.id.rb_shenghuofuwu://生活服务
				itemlifewisdom_viewpager.setCurrentItem(0);
				break;
			case R.id.rb_shequguanjia://社区管家
				itemlifewisdom_viewpager.setCurrentItem(1);
				break;
			default:
				break;
		}
	}
}
