/*
 * Base for fragments that react to the door-key SDK's callbacks. Each time a subclass resumes, it
 * registers itself as the agent's MDActionListener. It also gives subclasses three feedback
 * helpers: a notification sound for success, a long toast for failure, and a toast for an invalid
 * key that starts with the key name.
 */
package com.example.wisdomhouse.fragment;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.utils.ToastManager;
import com.hzblzx.miaodou.sdk.MiaodouKeyAgent;
import com.hzblzx.miaodou.sdk.core.bluetooth.MDActionListener;

public abstract class BaseKeyFragment extends Fragment implements MDActionListener {

	/**
	 * Used as the prefix of the invalid-key message; may be null.
	 */
	protected String mKeyName;
	protected boolean isOpening;

	@Override
	public void onResume() {
		super.onResume();
		// Re-registered on every resume, so the fragment currently in front becomes the listener
		// again after another screen has replaced it.
		MiaodouKeyAgent.setMDActionListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Plays the device's default notification sound through the application context. getActivity()
	 * must be non-null here, so this may only be called while the fragment is attached.
	 */
	protected void playTips() {
		Uri notification = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone r = RingtoneManager.getRingtone(getActivity()
				.getApplicationContext(), notification);
		r.play();
	}

	protected void showOpenSuccess() {
		playTips();
	}

	protected void showOpenFailure() {
		ToastManager.getInstance(getActivity()).showToast(
				getActivity().getString(R.string.open_fail_retry),
				Toast.LENGTH_LONG);
	}

	protected void showOpenInvalid() {
		// A null name is replaced with "", so the message does not begin with the text "null".
		String keyName = mKeyName;
		if (mKeyName == null) {
			keyName = "";
		}
		ToastManager.getInstance(getActivity()).showToast(
				keyName + getActivity().getString(R.string.open_invalid),
				Toast.LENGTH_LONG);
	}
}
