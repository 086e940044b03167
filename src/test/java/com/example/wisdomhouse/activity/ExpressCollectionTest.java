/*
 * Drives the parcel collection screen end to end: a two-page pager whose header buttons and swipes
 * both change the page, with the selected button's text orange and the other gray. The first page
 * lists one kind of parcel and the second lists signed ones. Tapping a signed row opens its detail
 * screen, whose back icon finishes it. Fragments are found by the tag the pager adapter gives
 * them, so rows are read from the live lists.
 */
package com.example.wisdomhouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wisdomhouse.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpressCollectionTest {

	@Test
	public void tabsAndSwipesSwitchPagesAndASignedParcelOpensItsDetails() {
		// setup() runs the activity through create, start and resume, so the pager and its first
		// fragments are laid out before any view is looked up.
		ExpressCollectionActivity a = Robolectric.buildActivity(ExpressCollectionActivity.class).setup().get();
		ViewPager pager = a.findViewById(R.id.expresscollection_viewpager);
		Button bt1 = a.findViewById(R.id.expresscollection_bt1);
		Button bt2 = a.findViewById(R.id.expresscollection_bt2);
		int orange = a.getResources().getColor(R.color.font_orange);
		int gray = a.getResources().getColor(R.color.font_gray);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(orange, bt1.getCurrentTextColor());
		// Page 0 starts selected, and its first row shows the carrier name and the waybill line.
		assertEquals("顺丰速运", rowText(list(a, 0), 0, R.id.ecnsadapter_tv));
		assertEquals("运单号：SF1000000001", rowText(list(a, 0), 0, R.id.ecnsadapter_tv1));

		bt2.performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(orange, bt2.getCurrentTextColor());
		assertEquals(gray, bt1.getCurrentTextColor());

		// Dragging right by 80% of the pager's width goes back one page, which checks that swiping
		// also recolours the buttons.
		pager.beginFakeDrag();
		pager.fakeDragBy(pager.getWidth() * 0.8f);
		pager.endFakeDrag();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(orange, bt1.getCurrentTextColor());
		assertEquals(gray, bt2.getCurrentTextColor());

		bt2.performClick();
		// The signed page is read through the same list id as page 0, because list() always looks
		// up expresscollectionnosign_listview.
		ListView signed = list(a, 1);
		assertEquals("圆通速递", rowText(signed, 0, R.id.ecsadapter_tv));
		signed.getChildAt(0).findViewById(R.id.ecsadapter_ll).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ExpressCollectionDetailsSignActivity.class.getName(), next.getComponent().getClassName());
		// Builds the detail screen from the very intent the row started, so it gets whatever
		// extras the list put in.
		ExpressCollectionDetailsSignActivity d = Robolectric.buildActivity(ExpressCollectionDetailsSignActivity.class, next).setup().get();
		d.findViewById(R.id.expresscollectiondetailssign_iv).performClick();
		assertTrue(d.isFinishing());
	}

	private static ListView list(ExpressCollectionActivity a, int page) {
		// The tag has the form "android:switcher:" plus the pager id and the page index, as
		// FragmentPagerAdapter names the fragments it adds; any other tag would return null here.
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.expresscollection_viewpager + ":" + page);
		return (ListView) f.getView().findViewById(R.id.expresscollectionnosign_listview);
	}

	private static String rowText(ListView lv, int row, int id) {
		// getChildAt counts only laid-out children, so row must be a visible row index.
		return ((TextView) lv.getChildAt(row).findViewById(id)).getText().toString();
	}
}
