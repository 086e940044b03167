/*
 * Shows a centred exit-confirmation dialog with a message and two buttons. createDialog is the
 * only code that loads the layout and finds the buttons, so the other methods work only on dialogs
 * it built.
 */
package com.example.wisdomhouse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import com.example.wisdomhouse.R;

public class CustomDialogExit extends Dialog {

	private static final String TAG = "CustomDialogExit";
	/**
	 * Assigned only by createDialog; both constructors leave them null.
	 */
	private Button customdialogexit_btn1, customdialogexit_btn2;// 确定和取消按钮
	private Context context;

	public CustomDialogExit(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Unlike the one-argument constructor, this one does not keep the context.
	 */
	public CustomDialogExit(Context context, int theme) {
		super(context, theme);
	}

	public static CustomDialogExit createDialog(Context context) {
		CustomDialogExit customdialogexit = new CustomDialogExit(context,
				R.style.CustomProgressDialog);
		// The layout must be set before findViewById, or the button lookups below return null.
		customdialogexit.setContentView(R.layout.dialog_customdialogexit);
		customdialogexit.getWindow().getAttributes().gravity = Gravity.CENTER;

		customdialogexit.customdialogexit_btn1 = (Button) customdialogexit.findViewById(R.id.customdialogexit_btn1);
		customdialogexit.customdialogexit_btn2 = (Button) customdialogexit.findViewById(R.id.customdialogexit_btn2);

		return customdialogexit;
	}

	// The title is not shown; returns the dialog unchanged.
	public CustomDialogExit setTitile(String strTitle) {
		return this;
	}

	/**
	 * Sets the message text of the dialog.
	 * 
	 * @param strMessage
	 * @return
	 */

	public CustomDialogExit setMessage(String strMessage) {

		TextView tvMsg = (TextView) findViewById(R.id.customdialogexit_tv);

		// On a dialog built without createDialog no text view exists, so the message is silently
		// ignored.
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
		return this;
	}

	/**
	 * Btn1
	 * 
	 * @return
	 */
	public Button getButton1() {
		// Returns null unless the dialog came from createDialog.
		return customdialogexit_btn1;
	}

	/**
	 * Btn2
	 * 
	 * @return
	 */
	public Button getButton2() {
		return customdialogexit_btn2;
	}

}
