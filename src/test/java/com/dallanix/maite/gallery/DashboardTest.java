/*
 * Starts the app from the launch intent its package declares, checks that the dashboard activity
 * comes up, then taps each list row in turn and checks the row's title and the index activity that
 * the tap starts.
 */
package com.dallanix.maite.gallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	@Test
	public void launcherStartsAndEachEntryOpensItsIndex() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The launcher is looked up from the manifest and not named here, so the test also checks
		// which class the manifest launches.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity dashboard = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		assertEquals(AndromoDashboardActivity.class, dashboard.getClass());

		ListView sections = (ListView) dashboard.findViewById(R.id.dashboard);
		String[] titles = { "Galeria 1", "Galeria 2" };
		Class<?>[] screens = { Gallery7552_Index.class, Gallery7553_Index.class };
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((TextView) sections.getChildAt(i)).getText().toString());
			// getNextStartedActivity takes one intent off the queue per call, so each pass reads
			// only the intent that its own click started.
			sections.performItemClick(sections.getChildAt(i), i, i);
			assertEquals(screens[i].getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
