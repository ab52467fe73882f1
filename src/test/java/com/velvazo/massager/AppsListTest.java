/*
 * Checks that the main screen's bt_10 button opens the store page screen when online, and that
 * offline it shows a toast and starts nothing.
 */
package com.velvazo.massager;

import static com.velvazo.massager.StartActivityTest.launch;
import static com.velvazo.massager.StartActivityTest.offline;
import static com.velvazo.massager.StartActivityTest.open;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppsListTest {

	@Test
	public void moreAppsOpensStorePageOnlyOnline() {
		AppsList a = open(R.id.bt_10, AppsList.class).get();
		// The WebView is the activity's content view, so it is the first child of the
		// android.R.id.content container.
		WebView web = (WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://play.google.com/store/apps/developer?id=Velvazo", shadowOf(web).getLastLoadedUrl());

		// Cutting the network before launching makes the fresh main screen see itself offline.
		offline();
		StartActivity main = launch().get();
		main.findViewById(R.id.bt_10).performClick();
		assertEquals("Internet is necessary", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
