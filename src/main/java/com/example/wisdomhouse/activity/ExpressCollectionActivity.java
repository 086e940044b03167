/*
 * Lists collected parcels in two swipeable pages, unsigned first and signed second, with a back
 * icon that finishes the screen. onCreate fills the fragment list that the adapter reads by index,
 * then attaches the adapter and the page listener. Tapping a tab button only moves the ViewPager.
 * The page listener resets both buttons and highlights the one that matches the new page, so taps
 * and swipes share one coloring path. initView runs first because it supplies fm and the views
 * used afterward.
 */
package com.example.wisdomhouse.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.fragment.ExpressCollectionNoSignFragment;
import com.example.wisdomhouse.fragment.ExpressCollectionSignFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses lint's NewApi warning for the setBackground calls below.
 */
@SuppressLint("NewApi")
public class ExpressCollectionActivity extends FragmentActivity implements View.OnClickListener {
	
	private static final String TAG = "ExpressCollectionActivity";
	
	private ViewPager expresscollection_viewpager; //普通的ViewPager复用FragmentPageAdapter
	private ImageView expresscollection_iv;
	private Button expresscollection_bt1,expresscollection_bt2;
	
	private FragmentManager fm; //碎片的管理者
	
	/**
	 * Index 0 is the unsigned-parcel fragment and index 1 the signed one. The click handler and
	 * onPageSelected rely on this order.
	 */
	private List<Fragment> lists = new ArrayList<Fragment>(); //碎片集合（存储的是Fragment类）
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expresscollection); //设置填充布局
		
		initView(); //控件初始化
		
		ExpressCollectionNoSignFragment ecnsFragment = new ExpressCollectionNoSignFragment(); //创建未签收快递碎片对象
		ExpressCollectionSignFragment ecsFragment = new ExpressCollectionSignFragment(); //创建已签收快递碎片对象
		lists.add(ecnsFragment); //把未签收快递的碎片加入碎片集合
		lists.add(ecsFragment); //把已签收快递的碎片加入碎片集合
		expresscollection_viewpager.setOffscreenPageLimit(0); //设置ViewPager预加载的页数
		expresscollection_viewpager.setAdapter(new ExpressCollectionViewPagerAdapter(fm)); //设置填充器
		expresscollection_viewpager.setOnPageChangeListener(new ExpressCollectionOnPagerChangListener()); //处理ViewPger的左右滑动
		// The pager already starts at item 0, so this call does not trigger onPageSelected. That
		// is why the next two lines highlight the first button directly.
		expresscollection_viewpager.setCurrentItem(0); //默认显示序号为0的选项
		expresscollection_bt1.setTextColor(getResources().getColor(R.color.font_orange)); //设置Fragment1的默认Button的字体颜色
		expresscollection_bt1.setBackground(getResources().getDrawable(R.drawable.selected_line)); //设置Fragment1的默认Button的下划线
	}
	
	/**
     * 获取控件对象，初始化控件
     */
    public void initView(){
    	// fm is read by onCreate when it builds the adapter, so it must be assigned before that
    	// point.
    	fm = getSupportFragmentManager(); //实例化碎片管理者
    	expresscollection_viewpager = (ViewPager) findViewById(R.id.expresscollection_viewpager);
    	expresscollection_iv = (ImageView) findViewById(R.id.expresscollection_iv);
    	expresscollection_bt1 = (Button) findViewById(R.id.expresscollection_bt1);
    	expresscollection_bt2 = (Button) findViewById(R.id.expresscollection_bt2);
    	//给控件设置监听
    	expresscollection_iv.setOnClickListener(this);
    	expresscollection_bt1.setOnClickListener(this);
    	expresscollection_bt2.setOnClickListener(this);
    }
    
    /**
     * 切换时，把所有Button字体颜色默认，再设置选中颜色，切换时避免出现两个Button同时显示选中的效果
     */
    public void reset(){
    	expresscollection_bt1.setTextColor(getResources().getColor(R.color.font_gray)); //还原Fragment1的默认Button的字体颜色
    	expresscollection_bt2.setTextColor(getResources().getColor(R.color.font_gray)); //还原Fragment2的默认Button的字体颜色
    	// Clearing the background to a plain color drops the underline drawable. The caller then
    	// applies selected_line to exactly one button.
    	expresscollection_bt1.setBackgroundColor(getResources().getColor(R.color.appwhite));
    	expresscollection_bt2.setBackgroundColor(getResources().getColor(R.color.appwhite));
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.expresscollection_iv: //点击左上角返回图标
			this.finish(); //退出本Activity
			break;
		case R.id.expresscollection_bt1: //点击第一个选项按钮
			// Changing the item leads to onPageSelected when the page differs from the current
			// one, and that callback does the recoloring.
			expresscollection_viewpager.setCurrentItem(0); //ViewPager只显示序号为0的碎片
			break;
		case R.id.expresscollection_bt2: //点击第二个选项按钮
			expresscollection_viewpager.setCurrentItem(1); //ViewPager显示序号为1的碎片
			break;
		}
	}
	
	/**
     * 自定义界面的填充器，继承FragmentPagerAdapter
     */
	class ExpressCollectionViewPagerAdapter extends FragmentPagerAdapter {

		public ExpressCollectionViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) { //必须实现的方法，告诉适配器要显示什么碎片，根据碎片集合，把第position个碎片显示出来
			// FragmentPagerAdapter keeps fragments it has already added in fm and calls getItem
			// only for positions it has not created yet.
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
	class ExpressCollectionOnPagerChangListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		@Override
		public void onPageSelected(int selected) { //界面切换后调用它，切换到第几个界面
			// Only pages 0 and 1 exist. Each case resets both buttons before highlighting its own,
			// so both never show as selected at once.
			switch (selected) {
			case 0:
				reset(); //设置1选项视图所有按钮颜色默认
				//页面切换之后触发，导航指定变化，以对应fragment来显示不同的图片颜色
				expresscollection_bt1.setTextColor(getResources().getColor(R.color.font_orange)); //切换后设置Fragment1的Button字体颜色
				expresscollection_bt1.setBackground(getResources().getDrawable(R.drawable.selected_line)); //切换后设置Fragment1的Button下划线
				break;
			case 1:
				reset(); //设置当前视图所有按钮颜色默认
				expresscollection_bt2.setTextColor(getResources().getColor(R.color.font_orange)); //切换后设置Fragment2的Button字体颜色
				expresscollection_bt2.setBackground(getResources().getDrawable(R.drawable.selected_line)); //切换后设置Fragment2的Button下划线
				break;
			}
		}
	} 
	
}
