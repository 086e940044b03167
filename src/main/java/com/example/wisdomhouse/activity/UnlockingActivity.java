/*
 * Opens the door-unlock screen. It initialises MiaodouKeyAgent, registers its Bluetooth receiver,
 * turns on sensor use, installs a single virtual key into the agent's static key list and hosts
 * OpenDoorFragment in unlocking_container.
 */
package com.example.wisdomhouse.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.fragment.OpenDoorFragment;
import com.hzblzx.miaodou.sdk.MiaodouKeyAgent;
import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;

import java.util.ArrayList;
import java.util.List;

public class UnlockingActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "UnlockingActivity";
	private ImageView unlocking_iv;
	private List<MDVirtualKey> keyList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unlocking);
		initView();
		
		MiaodouKeyAgent.init(this); 
	      
        //注册蓝牙广播   
        MiaodouKeyAgent.registerBluetooth(this); 
        //设置是否需要传感器
        MiaodouKeyAgent.setNeedSensor(true); 
				
		keyList = new ArrayList<MDVirtualKey>();

		// The key is built from fixed literal arguments rather than from any stored login data.
		MDVirtualKey key = MiaodouKeyAgent.makeVirtualKey(this, "13800000000","BLZXA151001312", "10034001","VIRTUAL_KEY_PLACEHOLDER");
		keyList.add(key);
		// The list is published through the agent's static field, which replaces whatever list it
		// held before.
		MiaodouKeyAgent.keyList = keyList;
		
      //加入开门Fragment
      // A recreated activity gets its fragment back from the saved state.
      if (savedInstanceState == null) {
    	  FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    	  OpenDoorFragment oDoorFragment = new OpenDoorFragment();
    	  transaction.add(R.id.unlocking_container, oDoorFragment).commit();
      }
		
	}

	public void initView() {
		unlocking_iv = (ImageView) findViewById(R.id.unlocking_iv);

		unlocking_iv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.unlocking_iv:
			// The back arrow only closes this screen.
			this.finish();
			break;
		}
	}

}
