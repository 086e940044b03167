/*
 * Switches fragments in one container as the checked button of a RadioGroup changes: the child at
 * index i shows fragments.get(i). The constructor adds the starting fragment and registers itself
 * as the group's listener. Each later switch hides every other fragment already added and shows
 * the chosen one, adding it on first use, so each added fragment stays attached while hidden. An
 * optional extra listener receives the index after each switch.
 */
package com.example.wisdomhouse.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * 底部Tab切换Fragment的Adapter：RadioGroup中第i个RadioButton对应fragments中第i个Fragment
 * 
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
	private static final String TAG = "FragmentTabAdapter";
	private List<Fragment> fragments; // 一个tab页面对应一个Fragment
	private RadioGroup rgs; // 用于切换tab
	private FragmentActivity fragmentActivity; // Fragment所属的Activity
	private int fragmentContentId; // Activity中显示Fragment的区域的id
	/**
	 * Optional; null means no extra work on a tab switch.
	 */
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener; // 用于让调用者在切换tab时候增加新的功能

	public FragmentTabAdapter(FragmentActivity fragmentActivity,
			List<Fragment> fragments, int fragmentContentId, RadioGroup rgs,
			int currentTab) {
		this.fragments = fragments;
		this.rgs = rgs;
		this.fragmentActivity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;

		// 默认显示第currentTab页
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager()
				.beginTransaction();
		// Only the fragment is added here; the RadioGroup's checked button is not changed, so the
		// caller must keep currentTab and the checked button in agreement.
		ft.add(fragmentContentId, fragments.get(currentTab));
		ft.commit();

		rgs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// Buttons are matched by id and then used by child index, so every child of the group must
		// be a tab whose fragment sits at the same index in the list.
		for (int i = 0; i < rgs.getChildCount(); i++) {
			if (rgs.getChildAt(i).getId() == checkedId) {
				showTab(i);
				// 如果设置了切换tab额外功能功能接口
				if (null != onRgsExtraCheckedChangedListener) {
					onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(
							radioGroup, checkedId, i);
				}
			}
		}
	}

	/**
	 * 切换tab：隐藏当前页，显示（必要时先添加）第idx页
	 * 
	 * @param idx
	 */
	private void showTab(int idx) {
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager()
				.beginTransaction();
		Fragment fragment = fragments.get(idx);
		// Adding only on first use keeps a single instance of each fragment in the container.
		if (!fragment.isAdded()) {
			ft.add(fragmentContentId, fragment);
		}
		for (int i = 0; i < fragments.size(); i++) {
			// Only fragments already added can be hidden; fragments never shown are skipped.
			if (i != idx && fragments.get(i).isAdded()) {
				ft.hide(fragments.get(i));
			}
		}
		ft.show(fragment);
		// commit() schedules the transaction rather than running it immediately.
		ft.commit();
	}

	public void setOnRgsExtraCheckedChangedListener(
			OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
		this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
	}

	/**
	 * 切换tab额外功能功能接口
	 */
	public static interface OnRgsExtraCheckedChangedListener {
		public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
				int checkedId, int index);
	}

}
