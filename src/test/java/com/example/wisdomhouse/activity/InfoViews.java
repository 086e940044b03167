package com.example.wisdomhouse.activity;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Test helper for the information screens: what a view tree shows. */
final class InfoViews {

	private InfoViews() {
	}

	/** The texts of every TextView under v, in layout order. */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** The first view under v with that id whose texts include text. */
	static View rowWith(View v, int id, String text) {
		if (v.getId() == id && texts(v).contains(text)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = rowWith(((ViewGroup) v).getChildAt(i), id, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Whether the image view shows a downloaded picture of the seed's solid colour rgb (not the loading art). */
	static boolean showsPicture(ImageView iv, int rgb) {
		Drawable d = iv.getDrawable();
		if (!(d instanceof BitmapDrawable)) {
			return false;
		}
		int px = ((BitmapDrawable) d).getBitmap().getPixel(1, 1);
		for (int shift = 0; shift <= 16; shift += 8) {
			if (Math.abs(((px >> shift) & 0xFF) - ((rgb >> shift) & 0xFF)) > 2) {
				return false;
			}
		}
		return true;
	}

	/** A finger drag on v from fromY to toY, in six steps. */
	static void drag(View v, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 6; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 6, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, 100, toY, 0));
	}
}
