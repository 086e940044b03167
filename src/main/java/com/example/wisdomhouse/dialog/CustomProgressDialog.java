/*
 * Shows a centered loading dialog whose image background is a frame animation and whose text line
 * the caller can set. createDialog supplies the layout that both the animation start and
 * setMessage depend on.
 */
package com.example.wisdomhouse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wisdomhouse.R;

public class CustomProgressDialog extends Dialog {

	private static final String TAG = "CustomProgressDialog";

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog customProgressDialog = new CustomProgressDialog(context,
				R.style.CustomProgressDialog);
		customProgressDialog.setContentView(R.layout.dialog_customprogress);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return customProgressDialog;
	}

	// 有焦点时开始转圈动画
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The animation starts here, after the window is attached, because an AnimationDrawable
		// does not run before that; this fires on each focus change, including loss of focus, and
		// the background must be an AnimationDrawable or the cast throws.
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		((AnimationDrawable) imageView.getBackground()).start();
	}

	/**
	 * Sets the loading text of the dialog.
	 * 
	 * @param strMessage
	 * @return
	 */
	public CustomProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		tvMsg.setText(strMessage);
		return this;
	}

}
