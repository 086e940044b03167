/*
 * A TextView subclass with only a code-built constructor.
 */
package com.example.wisdomhouse.view;

import android.content.Context;
import android.widget.TextView;

/**
 * 角标(目前只作为字段类型)
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
	}
}
