/*
 * Builds a centered two-button dialog with a message line; the caller fetches the confirm and
 * cancel buttons and attaches its own listeners, since nothing in this class dismisses the dialog.
 * createDialog must run first, because every accessor looks its view up in the layout it sets.
 */
package com.example.wisdomhouse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import com.example.wisdomhouse.R;

/**
 * 两个按钮(确定、取消)的提示框
 */
public class CustomDialog1 extends Dialog {

	private static final String TAG = "CustomDialog1";

	public CustomDialog1(Context context, int theme) {
		super(context, theme);
	}

	public static CustomDialog1 createDialog(Context context) {
		CustomDialog1 customDialog1 = new CustomDialog1(context, R.style.CustomDialog);
		customDialog1.setContentView(R.layout.dialog_customdialog);
		customDialog1.getWindow().getAttributes().gravity = Gravity.CENTER;
		return customDialog1;
	}

	/**
	 * Sets the message text of the dialog.
	 * 
	 * @param strMessage
	 * @return
	 */
	public CustomDialog1 setMessage(String strMessage) {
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

	/**
	 * 取消按钮
	 * 
	 * @return
	 */
	public Button getloadingmsgButton1() {
		// Same lookup as the confirm button, but for the second button id in dialog_customdialog.
		return (Button) findViewById(R.id.loadingmsg_btn1);
	}

}
