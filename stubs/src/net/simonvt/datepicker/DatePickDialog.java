/*
 * Stand-in for net.simonvt.datepicker.DatePickDialog, the date dialog of a locally changed copy of
 * SimonVT's android-datepicker that no registry serves. Only what InvitationVisitActivity uses: the
 * constructor (context, title, sure text, cancel text), show() and dismiss(), and the static
 * btn_sure and mDatePicker, set once show() returns. Android's own DatePicker does the picking; the
 * cancel button closes the dialog.
 */
package net.simonvt.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

public class DatePickDialog extends Dialog {

	public static Button btn_sure;
	public static DatePicker mDatePicker;
	private String sure, cancel;

	public DatePickDialog(Context context, String title, String sure, String cancel) {
		super(context);
		setTitle(title);
		this.sure = sure;
		this.cancel = cancel;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		mDatePicker = new DatePicker(getContext());
		root.addView(mDatePicker);
		LinearLayout buttons = new LinearLayout(getContext());
		btn_sure = new Button(getContext());
		btn_sure.setText(sure);
		buttons.addView(btn_sure, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button btn_cancel = new Button(getContext());
		btn_cancel.setText(cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		buttons.addView(btn_cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
	}
}
