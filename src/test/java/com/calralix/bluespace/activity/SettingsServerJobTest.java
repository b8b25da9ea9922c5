/*
 * Checks that starting the guide screen makes the app replace Constants.URL with the server URL
 * from the settings file: Constants.URL is first pointed elsewhere, then compared with the started
 * RestServer's URL.
 */
package com.calralix.bluespace.activity;

import static com.calralix.bluespace.ServerTestHelper.idleUntil;
import static org.junit.Assert.assertEquals;

import com.calralix.bluespace.Constants;
import com.calralix.bluespace.ServerTestHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.RestServer;

/** The server URL in the settings file takes effect when the app starts. */
@RunWith(RobolectricTestRunner.class)
public class SettingsServerJobTest {

	private RestServer server;

	@Before
	public void setUp() throws Exception {
		server = ServerTestHelper.startServer();
		// Set after the server starts, so the final assertEquals holds only if the app overwrites
		// this value at start.
		Constants.URL = "http://127.0.0.1:1/medicalworld/rest/";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void startReadsTheServerUrlFromTheSettingsFile() throws Exception {
		Robolectric.buildActivity(GuidePageActivity.class).setup();
		// A matching app key on the server side shows that the start-up requests have reached it.
		idleUntil(() -> server.appKey().equals(Constants.VIDEOMEETING.getApp_key()));
		assertEquals(server.url(), Constants.URL);
	}
}
