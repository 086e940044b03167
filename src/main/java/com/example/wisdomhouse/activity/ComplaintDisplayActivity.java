/*
 * Shows complaints in two swipeable pages, solved first and unresolved second, with a back icon
 * that closes the screen and a text view that opens the complaint form. onCreate fills the shared
 * fragment list before the adapter is attached, and the adapter serves pages from that list by
 * index. The tab buttons and swiping both go through the ViewPager: a button click only changes
 * the current item, and the page-change listener then repaints the buttons so that just the
 * selected one is highlighted. initView has to run first because it sets fm and every view field
 * the later steps use.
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.fragment.ComplaintSolvedFragment;
import com.example.wisdomhouse.fragment.ComplaintUnresolvedFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The NewApi suppression covers the setBackground calls, which lint flags as newer than the app's
 * minimum API level.
 */
@SuppressLint("NewApi")
public class ComplaintDisplayActivity extends FragmentActivity implements View.OnClickListener {
	
	private static final String TAG = "ComplaintDisplayActivity";
	
	private ViewPager complaintdisplay_viewpager; //普通的ViewPager复用FragmentPageAdapter
	private ImageView complaintdisplay_iv;
	private TextView complaintdisplay_tv1;
	private Button complaintdisplay_bt1,complaintdisplay_bt2;
	
	private FragmentManager fm; //碎片的管理者
	
	/**
	 * The list order fixes the page indexes: 0 is the solved fragment and 1 the unresolved one.
	 * onClick and onPageSelected hard-code 0 and 1 to match this order.
	 */
	private List<Fragment> lists = new ArrayList<Fragment>(); //碎片集合（存储的是Fragment类）
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaintdisplay); //设置填充布局
		
		initView(); //控件初始化
		
		ComplaintSolvedFragment csFragment = new ComplaintSolvedFragment(); //创建已解决投诉碎片对象
		ComplaintUnresolvedFragment cusFragment = new ComplaintUnresolvedFragment(); //创建未解决投诉碎片对象
		lists.add(csFragment); //把已解决投诉的碎片加入碎片集合
		lists.add(cusFragment); //把未解决投诉的碎片加入碎片集合
		complaintdisplay_viewpager.setOffscreenPageLimit(0); //设置ViewPager预加载的页数
		// The adapter is built with the fm obtained in initView, so initView must already have
		// run.
		complaintdisplay_viewpager.setAdapter(new ComplaintViewPagerAdapter(fm)); //设置填充器
		complaintdisplay_viewpager.setOnPageChangeListener(new ComplaintOnPagerChangListener()); //处理ViewPger的左右滑动
		complaintdisplay_viewpager.setCurrentItem(0); //默认显示序号为0的选项
		// This highlight is painted by hand because setCurrentItem(0) on a pager that is already
		// at page 0 does not call onPageSelected, so the listener never colors the first button at
		// start-up.
		complaintdisplay_bt1.setTextColor(getResources().getColor(R.color.font_orange)); //设置Fragment1的默认Button的字体颜色
		complaintdisplay_bt1.setBackground(getResources().getDrawable(R.drawable.selected_line)); //设置Fragment1的默认Button的下划线
	}
	
	/**
     * 获取控件对象，初始化控件
     */
    public void initView(){
    	// fm has to be set here, before onCreate passes it to the adapter, or the adapter would
    	// get a null manager.
    	fm = getSupportFragmentManager(); //实例化碎片管理者
    	complaintdisplay_iv = (ImageView) findViewById(R.id.complaintdisplay_iv);
    	complaintdisplay_viewpager = (ViewPager) findViewById(R.id.complaintdisplay_viewpager);
    	complaintdisplay_bt1 = (Button) findViewById(R.id.complaintdisplay_bt1);
    	complaintdisplay_bt2 = (Button) findViewById(R.id.complaintdisplay_bt2);
    	complaintdisplay_tv1 = (TextView) findViewById(R.id.complaintdisplay_tv1);
    	//给控件设置监听
    	complaintdisplay_iv.setOnClickListener(this);
    	complaintdisplay_bt1.setOnClickListener(this);
    	complaintdisplay_bt2.setOnClickListener(this);
    	complaintdisplay_tv1.setOnClickListener(this);
    }
    
    /**
     * 切换时，把所有Button字体颜色默认，再设置选中颜色，切换时避免出现两个Button同时显示选中的效果
     */
    public void reset(){
    	complaintdisplay_bt1.setTextColor(getResources().getColor(R.color.font_gray)); //还原Fragment1的默认Button的字体颜色
    	complaintdisplay_bt2.setTextColor(getResources().getColor(R.color.font_gray)); //还原Fragment2的默认Button的字体颜色
    	// setBackgroundColor replaces the selected_line drawable with plain white, which removes
    	// the underline. Callers must paint the selected button after reset, not before, or the
    	// reset would undo it.
    	complaintdisplay_bt1.setBackgroundColor(getResources().getColor(R.color.appwhite));
    	complaintdisplay_bt2.setBackgroundColor(getResources().getColor(R.color.appwhite));
    }

	@Override
	public void onClick(View v) {
		// Views are told apart by id, since this activity is the single click listener for all
		// four views.
		switch(v.getId()){
		case R.id.complaintdisplay_iv: //点击返回图标
			this.finish(); //退出这个Activity
			break;
		case R.id.complaintdisplay_tv1: //点击投诉按钮，跳转到投诉界面的Activity
			Intent intent = new Intent(ComplaintDisplayActivity.this, ComplaintActivity.class);
			//若采用当前任务栈中已经采用过的Activity时，需要设此标记位
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent); //启动这个目标Activity
			break;
		case R.id.complaintdisplay_bt1: //点击第一个选项按钮
			// Only the page is changed here. When the page actually changes, onPageSelected runs
			// and updates the button colors, so the colors stay in step whether the user taps or
			// swipes.
			complaintdisplay_viewpager.setCurrentItem(0); //ViewPager只显示序号为0的碎片
			break;
		case R.id.complaintdisplay_bt2: //点击第二个选项按钮
			complaintdisplay_viewpager.setCurrentItem(1); //ViewPager显示序号为1的碎片
			break;
		}
	}
	
	/**
     * 自定义界面的填充器，继承FragmentPagerAdapter
     */
	class ComplaintViewPagerAdapter extends FragmentPagerAdapter {

		public ComplaintViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) { //必须实现的方法，告诉适配器要显示什么碎片，根据碎片集合，把第position个碎片显示出来
			// position lies in 0..getCount()-1. FragmentPagerAdapter asks for an item only when
			// that position has no fragment attached in fm yet, so the same list instances are
			// handed out.
			return lists.get(position);
		}

		@Override
		public int getCount() { //必须实现的方法，得到集合里面碎片的数量
			return lists.size();
		}
		
	}
	
	/**
	 * 自定义界面滑动监听器
	 * ViewPager 对界面滑动的监听器OnPageChangeListener 在滑动过程中会不断的调用这三个方法，也会不断的更新界面（也就屏幕刷新）
	 */
	class ComplaintOnPagerChangListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		@Override
		public void onPageSelected(int selected) { //界面切换后调用它，切换到第几个界面
			// With two pages, selected can only be 0 or 1; any other value would leave the buttons
			// as they are.
			switch (selected) {
			case 0:
				reset(); //设置1选项视图所有按钮颜色默认
				//页面切换之后触发，导航指定变化，以对应fragment来显示不同的图片颜色
				complaintdisplay_bt1.setTextColor(getResources().getColor(R.color.font_orange)); //切换后设置Fragment1的Button字体颜色
				complaintdisplay_bt1.setBackground(getResources().getDrawable(R.drawable.selected_line)); //切换后设置Fragment1的Button下划线
				break;
			case 1:
				reset(); //设置当前视图所有按钮颜色默认
				complaintdisplay_bt2.setTextColor(getResources().getColor(R.color.font_orange)); //切换后设置Fragment2的Button字体颜色
				complaintdisplay_bt2.setBackground(getResources().getDrawable(R.drawable.selected_line)); //切换后设置Fragment2的Button下划线
				break;
			}
		}
	} 
	
}
