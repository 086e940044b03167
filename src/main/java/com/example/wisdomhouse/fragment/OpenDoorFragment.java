/*
 * Drives a door-unlock button: a tap asks the key agent to scan for devices, and the agent's
 * callbacks move the screen from a spinning button and progress dialog to a success, failure or
 * no-device message. The isOpening flag ties these steps together. It is set before scanning and
 * cleared by each outcome method. It is also checked whenever a rotation pass ends, so
 * DoorRotateHandler keeps restarting the spin only while an attempt is in progress. The handler
 * holds the fragment through a weak reference, so queued messages do not keep the fragment
 * reachable.
 */
package com.example.wisdomhouse.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.utils.ToastManager;
import com.hzblzx.miaodou.sdk.MiaodouKeyAgent;
import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;

import java.lang.ref.WeakReference;

public class OpenDoorFragment extends BaseKeyFragment
{
	private static final String TAG = "OpenDoorFragment";

	private Button mDoorOpenView;

	public static final int ROTATE_START = 100;
	public static final int ROTATE_STOP = 200;
	private DoorRotateHandler mRotateHandler;

	private Activity mActivity;
	private CustomProgressDialog cProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// startProgressDialog passes this cached activity to the dialog factory.
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_opendoor, container, false);

		init(view);
		return view;
	}

	private void init(View view)
	{
		mRotateHandler = new DoorRotateHandler(this);
		mDoorOpenView = (Button) view.findViewById(R.id.door_open_view);
		mDoorOpenView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A tap while idle starts an attempt. A tap during an attempt only clears the
				// flag, so the spin stops after its current pass, and nothing else here is undone.
				if (!isOpening)
				{
					openDoor();
				}
				else
				{
					isOpening = false;
				}
			}
		});
		isOpening = false;
		mDoorOpenView.setDrawingCacheEnabled(true);
	}

	public void openDoor()
	{
		// The flag is set before the scan so that the rotation loop started by scaningDevices sees
		// an attempt in progress.
		isOpening = true;
		MiaodouKeyAgent.scanDevices();
	}

	private void startRotateDoorOpenView()
	{
		// Clears any running animation first, so each ROTATE_START leaves exactly one fresh pass
		// running.
		stopRotateDoorOpenView();
		Animation rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.door_open_rotate_anim);
		rotateAnimation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// Each finished pass queues ROTATE_START, which loads and starts a new pass. Once
				// isOpening is false, the loop ends with the button at rest.
				if (isOpening)
				{
					mRotateHandler.sendEmptyMessage(ROTATE_START);
				}
			}
		});
		mDoorOpenView.startAnimation(rotateAnimation);
	}

	private void stopRotateDoorOpenView()
	{
		mDoorOpenView.clearAnimation();
	}

	private void openSuccess()
	{
		showOpenSuccess();
		isOpening = false;
		stopProgressDialog();
	}

	public void openFailure(boolean stopRotate)
	{
		// stopRotate only chooses whether the failure message is shown. The spin stops in both
		// cases, because isOpening is cleared.
		if (stopRotate)
		{
			showOpenFailure();
		}
		isOpening = false;
		stopProgressDialog();
	}

	private void openInvalid()
	{
		showOpenInvalid();
		isOpening = false;
		stopProgressDialog();
	}

	private void noAvaliableDevice()
	{
		isOpening = false;
		stopProgressDialog();
		ToastManager.getInstance(getActivity()).showToast(getActivity().getString(R.string.no_available_device), Toast.LENGTH_LONG);
	}

	@Override
	public void scaningDevices()
	{
		// This is the scanning callback. It shows the dialog and starts the first rotation pass
		// through the handler.
		startProgressDialog();
		mRotateHandler.sendEmptyMessage(ROTATE_START);
	}

	@Override
	public void findAvaliableKey(MDVirtualKey key)
	{
		// The key found by the scan is handed straight back to open the door, and the result
		// arrives in onComplete or onError.
		MiaodouKeyAgent.openDoor(key);
	}

	@Override
	public void onComplete(int action, MDVirtualKey offlineKey)
	{
		// Only action 1008 counts as success. Any other action leaves the flag and the dialog as
		// they are.
		if (action == 1008)
		{
			openSuccess();
			Toast.makeText(getActivity(), "开门成功，打开门的钥匙名为："+offlineKey.name, Toast.LENGTH_SHORT).show();			
		}
	}

	@Override
	public void onError(int action, int errorNo)
	{
		// -2007, -2006 and 0 end the attempt without a message. -2005, -2004, -2002 and -2001 end
		// it with the failure message. -2003 reports that no device is available. Any other code
		// leaves isOpening set and the dialog open.
		switch (errorNo)
		{
		case -2007:
		case -2006:
		case 0:
			openFailure(false);
			break;
		case -2005:
		case -2004:
		case -2002:
		case -2001:
			openFailure(true);
			break;
		case -2003:
			noAvaliableDevice();
			break;
		default:
			break;
		}
	}
	private void startProgressDialog(){
	    // The dialog is created lazily and nulled when dismissed, so each attempt gets a new
	    // dialog. Calling start twice before stop reshows the same one.
	    if (cProgressDialog == null){
	        cProgressDialog = CustomProgressDialog.createDialog(mActivity);
	        cProgressDialog.setMessage("开锁中...");
	    }

	    cProgressDialog.show();
	}
	
	private void stopProgressDialog(){
	    if (cProgressDialog != null){
	        cProgressDialog.dismiss();
	        cProgressDialog = null;
	    }
	}
	private static class DoorRotateHandler extends Handler
	{
		private final WeakReference<OpenDoorFragment> doorFragmentReference;

		public DoorRotateHandler(OpenDoorFragment openDoorFragment)
		{
			doorFragmentReference = new WeakReference<OpenDoorFragment>(openDoorFragment);
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			OpenDoorFragment fragment = doorFragmentReference.get();
			if (fragment != null)
			{
				switch (msg.what)
				{
				case ROTATE_START:
					fragment.startRotateDoorOpenView();
					break;
				// ROTATE_STOP only clears the flag. The pass already running finishes and is not
				// restarted.
				case ROTATE_STOP:
					fragment.isOpening = false;
					break;
				}
			}
		}
	}
}
