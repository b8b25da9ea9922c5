/*
 * Checks GuidePageActivity, the first screen, in two start cases and checks the install receiver.
 * On a first run there is no install record: the screen shows three pages that turn by themselves,
 * and a click on the last page stores install status 0 and opens MainActivity. On a later run an
 * install record exists, and the screen opens MainActivity by itself once the server has answered.
 * SoftStatusReceiver stores status 1, but only for this app's own package. setUp resets
 * DBService's static instance through reflection before each test.
 */
package com.calralix.bluespace.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calralix.bluespace.R;
import com.calralix.bluespace.ServerTestHelper;
import com.calralix.bluespace.bean.SoftInstallStatus;
import com.calralix.bluespace.db.DBService;
import com.calralix.bluespace.receiver.SoftStatusReceiver;
import com.calralix.bluespace.util.SchemeUtil;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.server.RestServer;

@RunWith(RobolectricTestRunner.class)
public class GuidePageScreenTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// DBService keeps one helper per process; this test's storage is new.
		Field field = DBService.class.getDeclaredField("dbService");
		field.setAccessible(true);
		field.set(null, null);
		SchemeUtil.getOnlySchemeUtil().setAutoJoinJoinVideoMeeting(false);
	}

	private SoftInstallStatus installStatus() {
		// Null means no install record has been written yet.
		return DBService.getDbService(app).getSoftInstallStatus();
	}

	@Test
	public void firstRunShowsThreePagesAndThirdTapRecordsInstallAndOpensMain() throws Exception {
		// no server listens there, so the start requests fail and only the pages lead on
		ServerTestHelper.writeSettings("URL=http://127.0.0.1:1/medicalworld/rest/");
		// setup() runs create, start and resume, so the start requests go out here.
		ActivityController<GuidePageActivity> controller = Robolectric.buildActivity(GuidePageActivity.class).setup();
		GuidePageActivity activity = controller.get();
		ViewPager pager = activity.findViewById(R.id.viewPager);
		// Waits until the pager has an adapter and a toast has appeared. With nothing listening on
		// port 1, the screen must still get this far.
		ServerTestHelper.idleUntil(() -> pager.getAdapter() != null && ShadowToast.getTextOfLatestToast() != null);
		assertEquals(3, pager.getAdapter().getCount());
		// Without an install record the screen does not move on by itself.
		assertNull(shadowOf(activity).peekNextStartedActivity());
		assertNull(installStatus());
		// the pages turn by themselves
		ServerTestHelper.idleUntil(() -> pager.getCurrentItem() == 1);

		// The loop keeps the last child that has a click listener, and that is the view that gets
		// tapped.
		pager.setCurrentItem(2);
		View third = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners())
				third = pager.getChildAt(i);
		}
		// If no child had a listener, third is still null and this throws a NullPointerException.
		third.performClick();

		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// A tap on the page stores status 0. The install broadcast below stores 1.
		assertEquals(0, installStatus().getSoftInstall());
		controller.destroy();
	}

	@Test
	public void laterRunGoesStraightToMainOnceServerAnswers() throws Exception {
		// A running server lets the start requests succeed. That is the condition for the screen
		// to move on with no page taps.
		RestServer server = ServerTestHelper.startServer();
		try {
			// A default SoftInstallStatus is enough for the screen to count the start as a later
			// run.
			DBService.getDbService(app).insertSoftInstallStatus(new SoftInstallStatus());
			ActivityController<GuidePageActivity> controller = Robolectric.buildActivity(GuidePageActivity.class).setup();
			GuidePageActivity activity = controller.get();
			// peek leaves the Intent queued for the getNextStartedActivity call below.
			ServerTestHelper.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
			assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			assertTrue(activity.isFinishing());
			controller.destroy();
		} finally {
			// Stopping in finally frees the server even when an assertion fails.
			server.stop();
		}
	}

	@Test
	public void installReceiverRecordsOnlyThisAppsInstall() {
		// delivered as the system hands a manifest receiver its broadcast (Robolectric drops the
		// filter's data scheme, so sendBroadcast would not reach it)
		SoftStatusReceiver receiver = new SoftStatusReceiver();
		// An install of another package writes nothing.
		receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
		assertNull(installStatus());

		receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + app.getPackageName())));
		// An install of this package writes status 1.
		assertEquals(1, installStatus().getSoftInstall());
	}
}
