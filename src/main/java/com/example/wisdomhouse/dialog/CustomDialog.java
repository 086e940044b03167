/*
 * Builds a centered single-button dialog from a fixed style and layout, then lets the caller set
 * its message and fetch its button to attach a listener. createDialog must be used first, because
 * setMessage and getloadingmsgButton look their views up in the content view it sets.
 */
package com.example.wisdomhouse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import com.example.wisdomhouse.R;

/**
 * 一个按钮的提示框
 */
public class CustomDialog extends Dialog {

	private static final String TAG = "CustomDialog";

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomDialog createDialog(Context context) {
		CustomDialog customDialog = new CustomDialog(context, R.style.CustomDialog);
		customDialog.setContentView(R.layout.dialog_customdialog_one);
		// Setting gravity on the window attributes places the dialog in the middle of the screen.
		customDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return customDialog;
	}

	/**
	 * Sets the message text of the dialog.
	 * 
	 * @param strMessage
	 * @return
	 */
	public CustomDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) findViewById(R.id.loadingmsg_tv);
		tvMsg.setText(strMessage);
		return this;
	}

	/**
	 * 确定按钮
	 * 
	 * @return
	 */
	public Button getloadingmsgButton() {
		return (Button) findViewById(R.id.loadingmsg_btn);
	}

}
