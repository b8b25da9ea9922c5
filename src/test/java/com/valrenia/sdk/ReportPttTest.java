/*
 * Checks ValreniaReport. A location reported after ValreNiaRun reaches the engine as four strings,
 * and a picture upload reports progress in quarters and then the upload result; an empty byte
 * array gives only a failed result.
 */
package com.valrenia.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valrenia.sdk.engine.AirEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Location and picture reports through ValreniaReport. */
@RunWith(RobolectricTestRunner.class)
public class ReportPttTest {

	private final ValreniaReport report = ValreniaReport.getInstance();

	@Test
	public void locationGoesOutAsTextForTheSignedInUser() {
		ValreniaAccount.getInstance().ValreNiaRun();
		report.ReportLocation(ValreniaReport.LOCATION_TYPE_BAIDU, 31.25, 121.5);
		// The account id 1000 comes first, then both coordinates as text, then 2.
		assertArrayEquals(new String[]{"1000", "31.25", "121.5", "2"}, AirEngine.lastLocation());
	}

	@Test
	public void pictureUploadReportsProgressThenTheResourceAndEmptyBytesFail() throws Exception {
		PttEventLog log = new PttEventLog();
		report.setReportListener(log);
		report.ReportPicture(new byte[]{1, 2, 3}, "c1", 3, "jpg", "back");
		assertTrue(log.await("uploaded"));
		// The resource id isn't known ahead, so it is cut from the fifth event and then used in
		// the expected list.
		String resId = log.events.get(4).substring("uploaded true ".length());
		assertEquals(Arrays.asList("progress 25", "progress 50", "progress 75", "progress 100", "uploaded true " + resId), log.events);
		assertTrue(resId.startsWith("R"));

		log.events.clear();
		// Zero bytes produce no progress, only a failed upload with null info.
		report.ReportPicture(new byte[0], "c1", 3, "jpg", "back");
		assertTrue(log.await("uploaded"));
		assertEquals(Arrays.asList("uploaded false null"), log.events);
		// The report facade is a singleton, so the listener is removed to keep this log from
		// getting later calls.
		report.setReportListener(null);
	}
}
