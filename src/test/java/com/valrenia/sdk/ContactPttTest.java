/*
 * Checks the friend calls of ContactController with the recording listeners, heard list and looper
 * helpers imported from ChannelPttTest. Before each test, listen installs recorders for the
 * contact and relation listeners and clears heard. A test then makes calls, runs the looper with
 * run(0) and reads the answers back with last and count. Abuse reports are read from the static
 * EngineSocial.reports list instead of from a listener.
 */
package com.valrenia.sdk;

import static com.valrenia.sdk.ChannelPttTest.count;
import static com.valrenia.sdk.ChannelPttTest.ear;
import static com.valrenia.sdk.ChannelPttTest.heard;
import static com.valrenia.sdk.ChannelPttTest.ids;
import static com.valrenia.sdk.ChannelPttTest.last;
import static com.valrenia.sdk.ChannelPttTest.run;
import static com.valrenia.sdk.ChannelPttTest.set;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valrenia.sdk.controller.ContactController;
import com.valrenia.sdk.engine.EngineSocial;
import com.valrenia.sdk.engine.StructParamInfo;
import com.valrenia.sdk.engine.StructUser;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirContactList;
import com.valrenia.sdk.listener.ContactListener;
import com.valrenia.sdk.listener.ContactPreferListener;
import com.valrenia.sdk.listener.ContactRelationListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Friend calls through the engine stand-in (seeded accounts 9001..9006; 1000 is signed in with
 * friends 9001..9003). Each test changes only friends that no other test relies on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactPttTest {

	@Before
	public void listen() {
		ContactController.setContactListener(ear(ContactListener.class));
		ContactController.setRelationListener(ear(ContactRelationListener.class));
		heard.clear();
	}

	/**
	 * A contact that carries only a phone number, as phone-book sync takes it.
	 */
	private static AirContact phone(String number) {
		AirContact c = new AirContact();
		c.setiPhoneNumber(number);
		return c;
	}

	/**
	 * Returns the titles of a list of AirContactList, in list order.
	 */
	private static List<String> titles(Object lists) {
		List<String> titles = new ArrayList<String>();
		for (Object l : (List<?>) lists)
			titles.add(((AirContactList) l).getTitle());
		return titles;
	}

	@Test
	public void signInBringsTheFriendListAndTheirPresence() {
		// what the server sends once the sign-in (ValreNiaRun, once a run) has gone through
		EngineSocial.signedIn();
		run(0);
		// The friend-list event and getContactList hold the same ids, so sign-in fills the
		// controller's cache.
		assertTrue(ids(last("ContactGetEvent")[0]).containsAll(set("9001", "9002")));
		assertEquals(ids(last("ContactGetEvent")[0]), ids(ContactController.getContactList()));
		assertEquals(1, count("ContactPresenceEvent"));
		// The presence states come from one ContactPresenceEvent: 9002 is 2 and 9003 is 0.
		assertEquals(2, ContactController.getContactState("9002"));
		assertEquals(0, ContactController.getContactState("9003"));
		assertTrue(ids(ContactController.getOnlineContacts()).contains("9001"));
	}

	@Test
	public void addRemarkAndDeleteAFriend() {
		ContactController.contactAdd("9004", "刘洋", "");
		run(0);
		assertEquals(Arrays.asList(true, "9004", "刘洋"), Arrays.asList(last("ContactAddEvent")));
		assertEquals("刘洋", ((AirContact) last("ContactInfoEvent")[0]).getDisplayName());
		// A newly added friend reads state 1.
		assertEquals(1, ContactController.getContactState("9004"));

		assertEquals(0, ContactController.contactRemark("9004", "老刘"));
		run(0);
		assertEquals("老刘", ((AirContact) last("ContactRemark")[1]).getPhoneBookName());

		ContactController.contactDel("9004", "刘洋");
		run(0);
		assertEquals(true, last("ContactDelEvent")[0]);
		assertNull(ContactController.getContact("9004"));
		// Both calls are answered in one run: the remark on the deleted friend fails with no
		// contact, and adding oneself fails.
		ContactController.contactRemark("9004", "老刘");
		ContactController.contactAdd("1000", "自己", "");
		run(0);
		assertEquals(Arrays.asList(false, null), Arrays.asList(last("ContactRemark")));
		assertEquals(false, last("ContactAddEvent")[0]);
	}

	@Test
	public void infoAndPointsAnswerPerUserUntilTerminated() {
		ContactController.userIntegral("1000");
		run(0);
		assertEquals(100, ((AirContact) last("ContactIntegral")[0]).getIntegral());

		StructUser[] two = { new StructUser(), new StructUser() };
		two[0].ipocid = "9005";
		two[1].ipocid = "9006";
		ContactController.contactInfoM(two);
		run(0);
		assertEquals(2, count("ContactInfoEvent"));
		assertEquals("赵磊", ((AirContact) last("ContactInfoEvent")[0]).getDisplayName());
		// A second request, stopped by contactInfoMTerminate before the looper runs, brings no
		// more events.
		ContactController.contactInfoM(two);
		ContactController.contactInfoMTerminate();
		run(0);
		assertEquals(2, count("ContactInfoEvent"));

		// a reply that holds no user changes nothing
		StructParamInfo none = new StructParamInfo();
		none.users = new StructUser[0];
		// Called directly, so the reply is handled at once without a looper run.
		ContactController.contactInfoEvent(none);
		assertEquals(2, count("ContactInfoEvent"));
	}

	@Test
	public void searchCountsAllMatchesAndNearbyPagesByDistance() {
		// Search results gather across calls, so they are cleared first.
		ContactController.contactSearchResultClean();
		ContactController.contactSearch("900", 0, 2, 0);
		run(0);
		Object[] found = last("ContactSearchEvent");
		// The answer holds success, a page of 2 contacts, 6 matches in all, and 0.
		assertEquals(Arrays.asList(true, 2, 6, 0), Arrays.asList(found[0], ((List<?>) found[1]).size(), found[2], found[3]));
		ContactController.contactSearch("陈", 2, 10, 0);
		run(0);
		assertEquals(set("9005"), ids(last("ContactSearchEvent")[1]));
		// The first search's 2 results plus 9005 make the 3 held.
		assertEquals(3, ContactController.contactSearchResultGet().size());

		ContactController.mNearByContactsIsAppend = false;
		ContactController.contactNearby(1, "116.4074", "39.9042", 0, 0, 2);
		run(0);
		List<?> near = (List<?>) last("ContactNearByEvent")[1];
		// Type 1 returns 9001 before 9002.
		assertEquals(Arrays.asList("9001", "9002"), Arrays.asList(((AirContact) near.get(0)).getIpocId(), ((AirContact) near.get(1)).getIpocId()));
		ContactController.contactNearby(0, "116.4074", "39.9042", 0, 0, 2);
		run(0);
		assertEquals(set("9006", "9004"), ids(last("ContactNearByEvent")[1]));
		// contactNearbyResult holds both pages, 2 plus 2.
		assertEquals(4, ContactController.contactNearbyResult().size());
	}

	@Test
	public void followingARoomTogglesAndAnUnknownRoomFails() {
		assertEquals(0, ContactController.contactFollowChannel("103"));
		run(0);
		assertEquals(Arrays.asList(true, "103", "已关注旅行"), Arrays.asList(last("ContactFollowRoom")));
		ContactController.contactFollowChannel("103");
		ContactController.contactFollowChannel("999");
		run(0);
		// The toggle's unfollow answer is second to last, because the unknown room's failure is
		// recorded after it.
		assertEquals("已取消关注旅行", heard.get(heard.size() - 2)[3]);
		assertEquals(false, last("ContactFollowRoom")[0]);
	}

	@Test
	public void phoneBookSyncAddsAndDropsFriendsByNumber() {
		ContactController.contactSync(new Object[] { phone("13800009005") }, new Object[] { phone("13800009005"), phone("139") });
		run(0);
		// With 9005's number in both arrays, 9005 is not among the synced friends; with only the
		// first array, it is.
		assertFalse(ids(last("ContactSyncEvent")[0]).contains("9005"));
		ContactController.contactSync(new Object[] { phone("13800009005") }, null);
		run(0);
		assertTrue(ids(last("ContactSyncEvent")[0]).contains("9005"));
		// The sync also puts 9005 into the cache with its display name.
		assertEquals("陈静", ContactController.getContact("9005").getDisplayName());
	}

	@Test
	public void preferTreeGroupsByInterestAndTheRelationFollowsThePreference() {
		ContactPreferListener prefer = ear(ContactPreferListener.class);
		ContactController.contactPreferTreeGet(prefer);
		run(0);
		assertEquals(Arrays.asList("音乐", "旅行", "运动"), titles(last("ContactPreferTree")[0]));
		ContactController.contactPreferTreeGet(prefer);
		run(0);
		// The tree is sent again on every request, not only on the first.
		assertEquals(2, count("ContactPreferTree"));

		ContactController.contactPreferSet("运动");
		run(0);
		Object[] relation = last("ContactRelation");
		// Setting the preference answers with success, the contact 9004 and a list holding 9005.
		assertEquals(Arrays.asList(true, "9004"), Arrays.asList(relation[0], ((AirContact) relation[1]).getIpocId()));
		assertEquals(set("9005"), ids(relation[2]));
	}

	@Test
	public void abuseReportsReachTheServerWithTheirType() {
		// The report list is static and grows over the run, so the indices below count from its
		// size at this point.
		int before = EngineSocial.reports.size();
		ContactController.ContactReport1to1("9006", "骚扰");
		ContactController.ContactReportPicture("9006", "pic1", "不雅");
		ContactController.ContactReportInChatroom("9006", "100", "刷屏");
		ContactController.ContactReportPeople("9006", "冒充");
		assertEquals(before + 4, EngineSocial.reports.size());
		// The picture and room reports hold their type, reporter 1000, target 9006, the picture or
		// room id, and the reason.
		assertArrayEquals(new String[] { "1", "1000", "9006", "pic1", "不雅" }, EngineSocial.reports.get(before + 1));
		assertArrayEquals(new String[] { "2", "1000", "9006", "100", "刷屏" }, EngineSocial.reports.get(before + 2));
		assertEquals("3", EngineSocial.reports.get(before + 3)[0]);
	}
}
