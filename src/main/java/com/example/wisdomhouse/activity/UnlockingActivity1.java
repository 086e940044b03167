/*
 * Lists the door keys the phone can open right now and opens a door over Bluetooth from a row tap,
 * the button or a shake. Keys live in a local database table, filled from the server when that
 * table is empty; refreshDoor matches each Bluetooth device found by the bound BleService against
 * the table by its sn and lists every match. If only one device is found, the door opens at once.
 * The service connection supplies rfBleKey, whose callbacks report each result on the UI thread
 * and close the progress dialog. A shake reaches the same path as the button through the handler,
 * and totallist and the adapter stay index-aligned so that a tapped row maps to its key record.
 */
package com.example.wisdomhouse.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.reformer.rfBleService.BleDevContext;
import cn.com.reformer.rfBleService.BleService;
import cn.com.reformer.rfBleService.OnCompletedListener;
import cn.com.reformer.rfBleService.OnPasswordWriteListener;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.application.WisdomHouseApplication;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.UnlockingInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.utils.NetUtils;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class UnlockingActivity1 extends BaseActivity implements OnClickListener{
	private static final String TAG = "UnlockingActivity1";
	private static final String VK = "VK_PLACEHOLDER";
	private String VK1 = "VK1_PLACEHOLDER";
	/**
	 * Message code for a shake; handler keeps it apart from code 2, which getKeyLock sends once
	 * for each key saved from the server.
	 */
	private static final int SENSOR_SHAKE = 10;
	private ImageView unlockingone_iv;
	private ListView unlockingone_listview;
	private Button unlockingone_btn1;
	private CustomProgressDialog cProgressDialog;
	private String result = "";
	/**
	 * Null until onServiceConnected; refreshDoor checks it before adding rows, so a row only
	 * exists once a key object is set.
	 */
	private BleService.RfBleKey rfBleKey = null;
	private ArrayAdapter<String> adapter;
	private int openingPos;
	/**
	 * Holds one key record per adapter row, in the same order, so the row position in onItemClick
	 * indexes it directly.
	 */
	private List<Map<String,String>> totallist = new ArrayList<Map<String,String>>();
	private List<Map<String,String>> list;
	//蓝牙适配器
	private BluetoothAdapter bluetoothAdapter;
	//摇一摇
	private SensorManager sensorManager;
	private Vibrator vibrator;
	/**
	 * Starts at 0, so the first strong reading always passes the 2-second check in
	 * onSensorChanged.
	 */
	private long lastShakeTime;
	
	private BleService mService;
	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder rawBinder) {
			//连接成功
			mService = ((BleService.LocalBinder) rawBinder).getService();
			// The key object comes from the bound service, and both listeners are attached to it
			// before any door can be opened.
			rfBleKey = mService.getRfBleKey();
			rfBleKey.init(null);
			/**********************开门完成回调*******************************/
			rfBleKey.setOnCompletedListener(new OnCompletedListener() {
				@Override
				public void OnCompleted(byte[] sn, int result) {
					// The result is copied into a final local so the Runnable can read it, and the
					// dialog and toasts are handled on the UI thread through runOnUiThread; a
					// result other than 0 to 3 matches no case and leaves the dialog showing.
					final int ret = result;
					UnlockingActivity1.this.runOnUiThread(new Runnable(){
						public void run(){
							switch(ret){
								case 0:
									//开门成功
									stopProgressDialog();
									ToastManager.getInstance(UnlockingActivity1.this).showToast("开门成功！", Toast.LENGTH_LONG);
									break;
								case 1:
									//密码错误
									stopProgressDialog();
									ToastManager.getInstance(UnlockingActivity1.this).showToast("密码错误！", Toast.LENGTH_LONG);
									break;
								case 2:
									//蓝牙异常断开
									stopProgressDialog();
									ToastManager.getInstance(UnlockingActivity1.this).showToast("蓝牙异常断开！", Toast.LENGTH_LONG);
									break;
								case 3:
									//重试超时
									stopProgressDialog();
									ToastManager.getInstance(UnlockingActivity1.this).showToast("开门重试超时！", Toast.LENGTH_LONG);
									break;
							}
						}
					});
				}
			});
			/**********************设置密码完成回调*******************************/
			rfBleKey.setOnPasswordWriteListener(new OnPasswordWriteListener() {
				@Override
				public void OnPasswordWrite(byte[] mac, int result) {
					// Only results 0 and 1 show a toast; any other value shows nothing.
					final int ret = result;
					UnlockingActivity1.this.runOnUiThread(new Runnable() {
						public void run() {
							if (ret == 0) {
								ToastManager.getInstance(UnlockingActivity1.this).showToast("设置成功！", Toast.LENGTH_LONG);
							} else if (ret == 1) {
								ToastManager.getInstance(UnlockingActivity1.this).showToast("设置失败！", Toast.LENGTH_LONG);
							}
						}
					});
				}
			});
			
		}
		@Override
		public void onServiceDisconnected(ComponentName classname) {
			mService = null;
		}
	};
	
	//摇一摇
	private SensorEventListener sensorEventListener = new SensorEventListener() {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		@Override
		// 当传感器的值改变的时候回调该方法
		public void onSensorChanged(SensorEvent event) {
			float[] values = event.values;
			float x = values[0];// x轴方向的重力加速度，向右为正
			float y = values[1];// y轴方向的重力加速度，向前为正
			float z = values[2];// z轴方向的重力加速度，向上为正
			// The threshold is in m/s² and applies to each axis alone. Gravity (about 9.8) at rest
			// stays below it, while a reading such as x = 18 triggers. The first sample over the
			// threshold vibrates and sends a message; the samples of the next 2 seconds belong to
			// the same shake and are ignored, so one shake calls openKeyDoor once.
			int shakeThreshold = 17;// 摇晃判定的阈值
			if ((Math.abs(x) > shakeThreshold || Math.abs(y) > shakeThreshold
					|| Math.abs(z) > shakeThreshold) && System.currentTimeMillis() - lastShakeTime > 2000) {
				lastShakeTime = System.currentTimeMillis();
				vibrator.vibrate(200);
				// Shakes go through handler, so openKeyDoor runs from the same message queue as
				// the list refreshes that follow a server download.
				Message msg = new Message();
				msg.what = SENSOR_SHAKE;
				handler.sendMessage(msg);
			}
		}

	};
	
	/**
	 * Created when the activity is built, so its messages run on the main thread; code 2 arrives
	 * once per saved key, e.g. three keys from the server rebuild the list three times.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2://钥匙获取成功
				refreshDoor();
				break;
			case SENSOR_SHAKE:
				// The list is made visible before loading, so the result of openKeyDoor is seen
				// whether it comes from the database or the server.
				unlockingone_listview.setVisibility(View.VISIBLE);
				openKeyDoor();
				break;
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unlocking_one);
		initView();
		//获取蓝牙适配器
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		//删除三天前的过期的钥匙
		deleteKeyLock();
		//注册摇一摇
		shake();
		//启动服务，绑定服务
		Intent bindIntent = new Intent(getApplicationContext(), BleService.class);
		// Binding completes later, so until onServiceConnected runs, refreshDoor only clears the
		// list and adds no rows.
		bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
		// Starts empty; rows are added only by addTotallist.
		adapter = new ArrayAdapter<String>(this, R.layout.activity_unlocking_one_item);
		unlockingone_listview.setAdapter(adapter);
		
		// pos is used as an index into totallist, which holds one key row per row of the adapter.
		unlockingone_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Log.i(TAG, "totallist.size()------>" + totallist.size());
				Log.i(TAG, "name------>" + totallist.get(pos).get("name").toString());
				// With a blank password, nothing is opened and only VK1 is reset.
				if(StringUtil.isBlank(totallist.get(pos).get("pwd").toString())){
					VK1 = "VK1_PLACEHOLDER";
				}else{
					/****** 蓝牙数据回传 *******/
					String mac = totallist.get(pos).get("sn").toString().substring(0, 18);
					String outputTime = totallist.get(pos).get("waitingtime").toString();
					String pwd = totallist.get(pos).get("pwd").toString();
					// Integer.decode reads decimal or 0x-prefixed hex, e.g. "5" gives 5 and "0x0A"
					// gives 10; a return of 0 means the request started, and the outcome arrives
					// later in OnCompleted.
					int ret = rfBleKey.openDoor(stringToBytes(mac), Integer.decode(outputTime), pwd);
					if (ret == 0) {
						startProgressDialog("开门中...");
						openingPos = pos;
					}
				}
		}});
	}
	
	public void initView(){
		unlockingone_iv = (ImageView) findViewById(R.id.unlockingone_iv);
		unlockingone_listview = (ListView) findViewById(R.id.unlockingone_listview);
		unlockingone_btn1 = (Button) findViewById(R.id.unlockingone_btn1);
		unlockingone_iv.setOnClickListener(this);
		unlockingone_btn1.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.unlockingone_iv:
			finish();
			break;
		case R.id.unlockingone_btn1:
			unlockingone_listview.setVisibility(View.VISIBLE);
			openKeyDoor();
			break;
		}
	}
	
	//加载旋转的小圆圈
	private void startProgressDialog(String message) {
		// The message is set only when the dialog is created, so if one is already showing, the
		// new text is ignored; stopProgressDialog nulls the field, so the next call builds a fresh
		// dialog.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(UnlockingActivity1.this);
			cProgressDialog.setMessage(message);
		}
		cProgressDialog.show();
	}
	//隐藏旋转的小圆圈
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}
	
	//变成2位
	public static String bytePadLeft(String str, int size) {
		// Integer.toHexString of a negative byte gives eight digits, e.g. (byte)0xAB is -85 and
		// gives "ffffffab", so only the last two, "ab", are kept.
		if (str.length() > 2) {
			str = str.substring(str.length() - 2);
		}
		String zeros = "0000000000000000";
		if (size <= str.length() || size > 16 || size < 0) {
			return str;
		}
		// Pads on the left with zeros, e.g. "5" with size 2 gives "05"; a size of 16 or more, a
		// size below 0, or one not above the length returns the string unchanged.
		return zeros.substring(0, size - str.length()) + str;
	}
	
	/**
	 * string转byte[]
	 */
	public static byte[] stringToBytes(String outStr) {
		// Only an 18-character string, that is 9 bytes, is accepted; any other length returns
		// null.
		if (outStr.length() != 18) {
			return null;
		}
		int count = outStr.length() / 2;
		byte[] bytes = new byte[count];

		for (int i = 0; i < count; i++) {
			String tmp = outStr.substring(i * 2, i * 2 + 2);
			// Byte.valueOf rejects values above 127, so these are shifted into the signed range,
			// e.g. "AB" is 171 and becomes 171 - 256 = -85; a non-hex pair throws
			// NumberFormatException.
			if (Integer.valueOf(tmp, 16) > 127) {
				bytes[i] = (byte) (Integer.valueOf(tmp, 16) - 255 - 1);
			} else {
				bytes[i] = Byte.valueOf(tmp, 16);
			}
		}
		return bytes;
	}
	
	/**
	 * 门锁-主页，获取钥匙（本地没有时从网络上获取）
	 */
	public void openKeyDoor(){
		//1：从本地数据库获取钥匙信息
		List<Map<String,String>> list = WisdomHouseApplication.dbManagement.queryMultiMaps(StaticStateUtils.SQL_SELECT_ALL_KEYLOCK,null);
		// An empty table means the keys were deleted as expired or never downloaded, so they are
		// fetched again if a network is available.
		if(list.size() == 0){
			if(NetUtils.isNetworkConnected(UnlockingActivity1.this)){
				// The user id is taken from the "login" preferences saved at sign-in.
				String UserID = StaticStateUtils.sPreferenceUtils.getSharePreference("login")
				.get("id").toString();
				getKeyLock(UserID);
			}else{
				ToastManager.getInstance(UnlockingActivity1.this).showToast("钥匙数据已过期，请打开网络更新!", Toast.LENGTH_LONG);
			}
		}else{
			refreshDoor();
		}
	}
	
    /**
     * 门锁-主页，获取钥匙列表
     * @param  UserID     用户id
     */
	public void getKeyLock(String UserID){
		startProgressDialog("获取中...");
		RequestParams params = new RequestParams();
		params.put("action", "lock");
		params.put("UserID", UserID);
		HttpUtil.get(HttpAddress.LOCK_PATH, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				// The dialog is closed before parsing, so the later stopProgressDialog calls in
				// the failure branches find the field already null and do nothing.
				stopProgressDialog();
				String jsonString = StringUtil.byte2String(response);
				Log.i(TAG, "onSuccess----->" + statusCode);
				if(!StringUtil.isBlank(jsonString)){
					UnlockingInfo unlockingInfo = ParsingJsonUtil.getUnlockingInfo(jsonString);
					// An execute result of "1" marks success; an empty key list then shows
					// nothing.
					if("1".equals(unlockingInfo.getExecuteResult())){
						if(unlockingInfo.getList().size() == 0){
							
						}else{
							for(int i = 0;i<unlockingInfo.getList().size();i++){
								String keys_id = unlockingInfo.getList().get(i).get("keys_id").toString();//钥匙id
								String community_id = unlockingInfo.getList().get(i).get("community_id").toString();//小区id
								String lock_id = unlockingInfo.getList().get(i).get("lock_id").toString();//门锁id
								String uid = unlockingInfo.getList().get(i).get("uid").toString();//用户id
								String waiting_time = unlockingInfo.getList().get(i).get("waiting_time").toString();
								String name = unlockingInfo.getList().get(i).get("name").toString();//钥匙名称
								String sn = unlockingInfo.getList().get(i).get("sn").toString();//钥匙sn码
								String pwd = unlockingInfo.getList().get(i).get("pwd").toString();//钥匙密码
								// The save date is stored with each key, and deleteKeyLock
								// compares it to expire old keys.
								String date = DateUtil.getCurrentDate();//当前的日期
								//更新钥匙列表
								Object[] bindArgs = new Object[]{
										keys_id,
										community_id,
										lock_id,
										uid,
										waiting_time,
										name,
										sn,
										pwd,
										date
										};
								WisdomHouseApplication.dbManagement.updateBySQL(StaticStateUtils.SQL_INSERT_KEYLOCK, bindArgs);
								//更新UI
								Message message = handler.obtainMessage();
								// One message is sent per key inside the loop, so refreshDoor runs
								// after each insert rather than once at the end.
								message.what = 2;
								message.sendToTarget();
							}
						}
					}else{
						stopProgressDialog();
						String msg = unlockingInfo.getExecuteMsg();
						ToastManager.getInstance(UnlockingActivity1.this).showToast(msg, Toast.LENGTH_LONG);
					}
				}else{
					stopProgressDialog();
					ToastManager.getInstance(UnlockingActivity1.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				stopProgressDialog();
				Log.i(TAG, "onFailure----->" + statusCode);
			}
		});
	}
	
	//刷新钥匙列表
	public void refreshDoor(){
		// totallist and the adapter are always cleared together. When Bluetooth is turning off or
		// the key is not yet bound, nothing else happens.
		totallist.clear();
		adapter.clear();
		//判断蓝牙的状态
		if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
			ToastManager.getInstance(UnlockingActivity1.this).showToast("蓝牙是关闭状态，请开启！", Toast.LENGTH_LONG);
		} else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_ON) {
			ToastManager.getInstance(UnlockingActivity1.this).showToast("蓝牙正在开启，请稍后！", Toast.LENGTH_LONG);
		} else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON && rfBleKey != null) {
			// These are the devices the service has discovered so far; each is looked up in the
			// table by its sn.
			ArrayList<BleDevContext> lst = rfBleKey.getDiscoveredDevices();
			Log.i(TAG, "lst----->" + lst.size());
			for (BleDevContext dev : lst) {
				StringBuffer stringBuffer = new StringBuffer();
				// The 9 MAC bytes become 18 hex characters, e.g. bytes 0x0A and (byte)0xF3 give
				// "0a" and "f3", and the result is uppercased before the lookup.
				stringBuffer.append(bytePadLeft(Integer.toHexString(dev.mac[0]), 2))
							.append(bytePadLeft(Integer.toHexString(dev.mac[1]), 2))
							.append(bytePadLeft(Integer.toHexString(dev.mac[2]), 2))
							.append(bytePadLeft(Integer.toHexString(dev.mac[3]), 2))
							.append(bytePadLeft(Integer.toHexString(dev.mac[4]), 2))
							.append(bytePadLeft(Integer.toHexString(dev.mac[5]), 2))
							.append(bytePadLeft(Integer.toHexString(dev.mac[6]), 2))
							.append(bytePadLeft(Integer.toHexString(dev.mac[7]), 2))
							.append(bytePadLeft(Integer.toHexString(dev.mac[8]), 2));
				//查询是否有这么个sn码
				List<Map<String,String>> data_list = WisdomHouseApplication.dbManagement.queryMultiMaps(StaticStateUtils.SQL_SELECT_KEYLOCK,
						new String[]{stringBuffer.toString().toUpperCase()});
				// The whole device list is passed so that addTotallist can tell whether only one
				// device was found.
				addTotallist(data_list, lst);
			}
		}
	}
	//向集合中添加数据
	public void addTotallist(List<Map<String,String>> data_list, ArrayList<BleDevContext> lst){
		if(data_list.size() == 0){
			
		}else{
			// Each device gets one row, named after its first matching record, which is also the
			// key that a tap on the row opens with.
			totallist.add(data_list.get(0));
			adapter.add(data_list.get(0).get("name").toString());
			// The door opens without a tap only when exactly one device was discovered and its
			// first record has a password.
			if(lst.size() == 1 && !StringUtil.isBlank(data_list.get(0).get("pwd").toString())){
				String mac = data_list.get(0).get("sn").toString().substring(0, 18);
				String outputTime = data_list.get(0).get("waitingtime").toString();
				String pwd = data_list.get(0).get("pwd").toString();
				int ret = rfBleKey.openDoor(stringToBytes(mac), Integer.decode(outputTime), pwd);
				if (ret == 0) {
					startProgressDialog("开门中...");
				}
			}
		}
		// Runs whether or not a row was added.
		adapter.notifyDataSetChanged();
	}
		
	//删掉3天前的过期钥匙
	public void deleteKeyLock(){
		//获取当前的日期
		int date_now = DateUtil.getDays(DateUtil.getCurrentDate());
		//查询钥匙列表中存入日期一列的时间
		List<Map<String,String>> list = WisdomHouseApplication.dbManagement.queryMultiMaps(StaticStateUtils.SQL_SELECT_NEWEST_KEYLOCK,null);
		Log.i(TAG, "deleteKeyLock:list----->" + list.size());
		if(list.size() == 0){
			
		}else{
			// Dates are compared as day counts. Only the first returned row decides, and a key
			// more than 3 days old deletes.
			int date_old = DateUtil.getDays(list.get(0).get("date").toString());
			// Day counts are compared, e.g. a key saved on day 10 is deleted on day 14 (difference
			// 4) and kept on day 13 (difference 3).
			if((date_now - date_old)>3){
				WisdomHouseApplication.dbManagement.updateBySQL(StaticStateUtils.SQL_DELETE_KEYLOCK);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// The key object is freed before unbinding, and only if the service had connected.
		if (rfBleKey != null) {
			rfBleKey.free();
		}
		// The service is unbound here, matching the bindService call in onCreate.
		unbindService(mServiceConnection);
		super.onDestroy();
	}
	
    //摇一摇：获取传感器和震动服务
    public void shake(){
    	//获取传感器管理服务
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        //震动
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		
		
    }
	/**
	 * 当Activity显示出来后，注册加速度传感器的监听器
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// sensorManager is set by shake() in onCreate, so by this point it is normally non-null.
		if (sensorManager != null) {// 注册监听器
			sensorManager.registerListener(sensorEventListener, sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
			// 第一个参数是Listener，第二个参数是所得传感器类型，第三个参数值获取传感器信息的频率
		}

	}
	
	/**
	 * 取消监听器
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (sensorManager != null) {// 取消监听器
			// The listener is removed when the activity is no longer visible and registered again
			// in onResume.
			sensorManager.unregisterListener(sensorEventListener);
		}
	}
 
	
	
}
