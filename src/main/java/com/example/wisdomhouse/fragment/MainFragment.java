/*
 * Hosts the app's tabbed main screen. It binds the tab widgets, builds the home, life-wisdom and
 * personal-center fragments, and hands them with the RadioGroup to FragmentTabAdapter, using
 * R.id.tab_content as the container. After the tabs are set up it starts an update check.
 */
package com.example.wisdomhouse.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.FragmentTabAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.view.BadgeView;
import com.ixdevia.update.UpdateHelper;

import java.util.ArrayList;
import java.util.List;

/*碎片主界面Activity*/
public class MainFragment extends FragmentActivity{

	// debug
	private static final String TAG = "MainFragment";

	// Tab RadioButton ID
	private RadioButton tab_rb_a,tab_rb_b,tab_rb_c,tab_rb_d;
	private RadioGroup rgs;
	
	private Button tab_bt_a,tab_bt_c;
	private BadgeView badge1;

	// Fragment
	public List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must run before initView, because its findViewById lookups need the
		// inflated layout.
		setContentView(R.layout.fragment_main);
		initView();
		// The order of these adds fixes each fragment's position in the list the adapter receives.
		fragments.add(new HomeFragment());// 首页
		fragments.add(new LifeWisdomFragment());// 生惠
		fragments.add(new MineFragment());// 个人中心

		// 默认选中首页
		tab_rb_a.setChecked(true); 
		// 初始化
		FragmentTabAdapter tabAdapter = new FragmentTabAdapter(this,
				fragments, R.id.tab_content, rgs,0);
		
		tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
			@Override
			public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
					int checkedId, int index) {
				// Only logs the reported index; switching the tabs is left to the adapter.
				Log.i(TAG, "Extra---- " + index + " checked!!! ");
			}
		});
		
		//自动更新
		checkForUpdate();
	}
	
	/*--------------------------------绑定控件----------------------------------------------*/
	
	public void initView(){
		tab_rb_a = (RadioButton) findViewById(R.id.tab_rb_a);
		tab_rb_b = (RadioButton) findViewById(R.id.tab_rb_b);
		tab_rb_d = (RadioButton) findViewById(R.id.tab_rb_d);
		rgs = (RadioGroup) findViewById(R.id.tabs_rg);
		tab_bt_a=(Button)findViewById(R.id.tab_bt_a);
		tab_bt_c=(Button)findViewById(R.id.tab_bt_c);
	}

    /**
     * 自动更新
     */
    public void checkForUpdate(){
    	// Builds an UpdateHelper against HttpAddress.UPDATEHELPER_PATH with auto install turned
    	// on, then runs the check.
    	UpdateHelper.Builder builder = new UpdateHelper.Builder(MainFragment.this);
    	builder.checkUrl(HttpAddress.UPDATEHELPER_PATH).isAutoInstall(true);
        UpdateHelper updateHelper = builder.build();
        updateHelper.check();
    }

}
