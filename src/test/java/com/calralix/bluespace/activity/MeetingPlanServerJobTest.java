/*
 * Tests meeting plans against RestServer: the membership check in MeetingMenuActivity, adding a
 * plan, listing, copying, editing and deleting. A plan is added through MeetingPlanAddActivity,
 * with its date and times chosen in DateActivity. Twelve plans are listed in pages of ten, newest
 * first. One plan is then copied, edited and deleted in MeetingPlanEditActivity. pick does the
 * picker round trip: it taps a form field, builds DateActivity from the captured request, sets the
 * widget, saves, and hands the result back through receiveResult. The server's state is read back
 * through plans(USER).
 */
package com.calralix.bluespace.activity;

import static com.calralix.bluespace.ServerTestHelper.PWD;
import static com.calralix.bluespace.ServerTestHelper.USER;
import static com.calralix.bluespace.ServerTestHelper.dialogText;
import static com.calralix.bluespace.ServerTestHelper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TimePicker;

import com.welsara.framework.util.Base64Codec;
import com.calralix.bluespace.R;
import com.calralix.bluespace.ServerTestHelper;
import com.calralix.bluespace.adapter.AdapterMeetingPlan;
import com.calralix.bluespace.util.HttpUtils;

import java.time.LocalDate;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.server.RestServer;

/** Meeting plans: membership check, add, list with paging, copy, edit and delete. */
@RunWith(RobolectricTestRunner.class)
public class MeetingPlanServerJobTest {

	/**
	 * Plans are dated one day after the day the test instance is made.
	 */
	private final LocalDate tomorrow = LocalDate.now().plusDays(1);
	private RestServer server;

	@Before
	public void setUp() throws Exception {
		server = ServerTestHelper.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Picks a value in DateActivity as the form opens it, and hands the result back. */
	private void pick(Activity form, int field, int... value) {
		// The tap opens DateActivity for a result, and the captured request carries that field's
		// extras.
		form.findViewById(field).performClick();
		Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
		DateActivity date = Robolectric.buildActivity(DateActivity.class, request).setup().get();
		View picker = ((ViewGroup) date.findViewById(R.id.linearLayoutShengRi)).getChildAt(0);
		// Callers pass the month as 1 to 12, but updateDate wants 0 to 11, so one is subtracted.
		if (picker instanceof DatePicker) {
			((DatePicker) picker).updateDate(value[0], value[1] - 1, value[2]);
		} else {
			((TimePicker) picker).setHour(value[0]);
			((TimePicker) picker).setMinute(value[1]);
		}
		date.findViewById(R.id.save).performClick();
		// DateActivity sets REQUESTCODE as its result code, so the same value is passed to the
		// form here.
		shadowOf(form).receiveResult(request, DateActivity.REQUESTCODE, shadowOf(date).getResultIntent());
	}

	@Test
	public void ordinaryUserIsRefusedAndMemberAddsAPlan() throws Exception {
		ServerTestHelper.login(USER, PWD);
		MeetingMenuActivity menu = Robolectric.buildActivity(MeetingMenuActivity.class).setup().get();
		// Just after login the user has status 0, so the tap is refused and no broadcast goes out.
		menu.findViewById(R.id.meetingPlan).performClick();
		assertEquals("您是蓝域空间普通用户，不能进行会议安排", dialogText());
		assertTrue(shadowOf(menu.getApplication()).getBroadcastIntents().isEmpty());

		// After the membership changes, logging in again loads the new status.
		server.setMembership(USER, RestServer.MEMBER);
		ServerTestHelper.login(USER, PWD);
		menu.findViewById(R.id.meetingPlan).performClick();
		// The broadcast carries the menu list view's id under "ID".
		assertEquals(R.id.menuListView, shadowOf(menu.getApplication()).getBroadcastIntents().get(0).getIntExtra("ID", 0));

		MeetingPlanAddActivity add = Robolectric.buildActivity(MeetingPlanAddActivity.class).setup().get();
		((EditText) add.findViewById(R.id.editTextMeetingTitle)).setText("周例会");
		((EditText) add.findViewById(R.id.editTextPwd)).setText("123456");
		pick(add, R.id.textViewDate, tomorrow.getYear(), tomorrow.getMonthValue(), tomorrow.getDayOfMonth());
		pick(add, R.id.textViewStartTime, 9, 30);
		pick(add, R.id.textViewEndTime, 10, 45);
		// A start of 11:00 is after the end of 10:45. The picker accepts it, but submitting is
		// refused.
		pick(add, R.id.textViewStartTime, 11, 0); // the start moved past the end: refused on submit
		add.findViewById(R.id.textViewOK).performClick();
		assertEquals("结束时间不能小于开始时间", dialogText());
		assertTrue(server.plans(USER).isEmpty());
		pick(add, R.id.textViewStartTime, 9, 30);
		add.findViewById(R.id.textViewOK).performClick();
		idleUntil(() -> dialogText().equals("成功安排会议"));
		// After the success message, no progress dialog may still be showing.
		for (Dialog shown : ShadowDialog.getShownDialogs())
			assertFalse(shown instanceof ProgressDialog && shown.isShowing());
		RestServer.Plan plan = server.plans(USER).get(0);
		assertEquals("周例会", plan.title);
		assertEquals("123456", plan.pwd);
		// The plan date keeps the trailing space that DateActivity adds.
		assertEquals(tomorrow + " ", plan.planDate);
		assertEquals("09:30:00", plan.startTime);
		assertEquals("10:45:00", plan.endTime);
	}

	@Test
	public void plansAreListedNewestFirstAndCopiedEditedDeleted() throws Exception {
		server.setMembership(USER, RestServer.MEMBER);
		ServerTestHelper.login(USER, PWD);
		// Twelve plans are created directly through HttpUtils, with the title and password
		// Base64-encoded. The password ends in i % 10, so plan 2 gets 654322 and plan 10 gets
		// 654320.
		for (int i = 1; i <= 12; i++)
			HttpUtils.blueSpaceMeetingPlan(new JSONObject().put("token", com.calralix.bluespace.Constants.TOKEN)
					.put("title", Base64Codec.encode("会议" + i)).put("pwd", Base64Codec.encode("65432" + (i % 10)))
					.put("planDate", tomorrow + " ").put("startTime", "09:00:00").put("endTime", "10:00:00").toString());

		MeetingPlanListActivity list = Robolectric.buildActivity(MeetingPlanListActivity.class).setup().get();
		ListView listView = list.findViewById(R.id.listView);
		AdapterMeetingPlan adapter = (AdapterMeetingPlan) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
		// The first page holds ten plans, newest first, so it runs from 会议12 down to 会议3.
		idleUntil(() -> adapter.getCount() == 10);
		assertEquals("会议12", adapter.getItem(0).title);
		assertEquals("会议3", adapter.getItem(9).title);
		// two pull-ups at once: the second fetch starts after the first one's page
		list.blueSpaceMeetingPlanHistoryList();
		// A second pull-up straight after the first: the test idles until at least 12 plans are
		// shown, then sleeps and idles again so a late duplicate page would arrive. The count must
		// be exactly 12.
		list.blueSpaceMeetingPlanHistoryList();
		idleUntil(() -> adapter.getCount() >= 12);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(12, adapter.getCount());
		assertEquals("会议1", adapter.getItem(11).title);

		// Position 1 skips the list header, so this opens the first plan, 会议12.
		listView.performItemClick(null, 1, 0);
		MeetingPlanEditActivity edit = Robolectric.buildActivity(MeetingPlanEditActivity.class,
				shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
		edit.findViewById(R.id.textViewCope).performClick();
		String copied = ((ClipboardManager) edit.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
		// The copied text holds the title, the user's meeting ID and the password. Plan 12 gets 12
		// % 10 = 2, so its password is 654322.
		assertTrue(copied, copied.startsWith("会议主题：会议12\r\n") && copied.contains("会议ID：1001001001\r\n会议密码：654322"));

		// 10:30 is after this plan's 10:00 end, so it is refused as soon as it is picked. The
		// start stays 09:00, which is checked after saving.
		pick(edit, R.id.textViewStartTime, 10, 30); // after the plan's end, 10:00: refused
		assertEquals("结束时间不能小于开始时间", dialogText());
		((EditText) edit.findViewById(R.id.editTextMeetingTitle)).setText("会议12改");
		edit.findViewById(R.id.textViewOK).performClick();
		idleUntil(() -> dialogText().equals("会议安排修改成功"));
		// Index 0 on the server is the newest plan, the one that was edited.
		assertEquals("会议12改", server.plans(USER).get(0).title);
		assertEquals("09:00:00", server.plans(USER).get(0).startTime);

		edit.findViewById(R.id.textViewDelete).performClick();
		// Delete asks for confirmation first, and the positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> dialogText().equals("会议安排已删除"));
		List<RestServer.Plan> left = server.plans(USER);
		assertEquals(11, left.size());
		// With 会议12 deleted, 11 plans remain and 会议11 is now the newest.
		assertEquals("会议11", left.get(0).title);
	}
}
