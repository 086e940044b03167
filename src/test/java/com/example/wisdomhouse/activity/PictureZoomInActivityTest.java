/*
 * Checks that the zoom screen loads the picture whose address arrives in the "path" string extra.
 * It builds the activity through Robolectric with that intent, then polls until the image view
 * shows the expected colour instead of the loading art.
 */
package com.example.wisdomhouse.activity;

import static com.example.wisdomhouse.activity.InfoViews.showsPicture;

import android.content.Intent;
import android.widget.ImageView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PictureZoomInActivityTest {

	@Test
	public void showsThePictureThePathExtraNames() {
		// The address is the running test server's base plus an upload path, so the screen fetches
		// the picture from that server.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureZoomInActivity.class)
				.putExtra("path", TestServer.start().base() + "Upload/5.png");
		PictureZoomInActivity activity = Robolectric.buildActivity(PictureZoomInActivity.class, intent).setup().get();
		ImageView picture = activity.findViewById(R.id.picturezoomin_iv);
		// seed file 5 is a solid C0392B square (the loading art is CCCCCC)
		TestServer.waitUntil(() -> showsPicture(picture, 0xC0392B));
	}
}
