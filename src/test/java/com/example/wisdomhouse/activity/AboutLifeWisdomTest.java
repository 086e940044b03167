/*
 * A Robolectric test that opens AboutLifeWisdom, checks its three texts, then clicks the back
 * image and expects the activity to finish.
 */
package com.example.wisdomhouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.example.wisdomhouse.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutLifeWisdomTest {

	@Test
	public void showsItsTextsAndTheBackViewClosesIt() {
		// setupActivity runs the activity through create, start and resume, so its views are laid
		// out before they are read.
		AboutLifeWisdom activity = Robolectric.setupActivity(AboutLifeWisdom.class);
		assertTrue(((TextView) activity.findViewById(R.id.aboutlifewisdom_tv3)).getText().toString().trim().startsWith("晨光优居，"));
		assertEquals("共享、共生、共孴", ((TextView) activity.findViewById(R.id.aboutlifewisdom_tv4)).getText().toString());
		assertEquals("筹资、筹智、筹天下", ((TextView) activity.findViewById(R.id.aboutlifewisdom_tv5)).getText().toString());
		activity.findViewById(R.id.aboutlifewisdom_iv).performClick();
		// isFinishing becomes true once finish() has been called, which is how the click is seen.
		assertTrue(activity.isFinishing());
	}
}
