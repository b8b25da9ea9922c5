/*
 * Checks the channel calls of ChannelController by recording what it hands to its listeners.
 * Before each test, listen installs a recording proxy from ear for each of six channel listeners
 * and clears heard. Each test then makes calls, runs the main looper with run so queued answers
 * are delivered, and reads the recorded calls back with last and count. ContactPttTest imports
 * these static helpers and heard. ids and set turn contact lists and id lists into sets, so member
 * order does not matter.
 */
package com.valrenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.valrenia.sdk.controller.ChannelController;
import com.valrenia.sdk.engine.StructChannelMember;
import com.valrenia.sdk.engine.StructChannelMemberInfo;
import com.valrenia.sdk.entity.AirChannel;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirContactList;
import com.valrenia.sdk.entity.AirContactTiny;
import com.valrenia.sdk.listener.ChannelAttachListener;
import com.valrenia.sdk.listener.ChannelListener;
import com.valrenia.sdk.listener.ChannelNoticeListener;
import com.valrenia.sdk.listener.ChannelPrivateListener;
import com.valrenia.sdk.listener.ChannelSearchListener;
import com.valrenia.sdk.listener.GiftChatRoomListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Channel calls through the engine stand-in (seeded channels 100..103, signed-in account 1000).
 * The stand-in's state lives for the whole run, so each test uses what no other test changes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelPttTest {

	/** every listener call heard: the method name, then its arguments */
	static final List<Object[]> heard = new ArrayList<Object[]>();

	/**
	 * Builds a dynamic proxy of the listener interface that appends each call to heard as an array
	 * of the method name followed by its arguments. Object methods are answered without recording:
	 * equals by identity, hashCode as 0, and anything else, such as toString, as "ear". A recorded
	 * call returns Boolean.TRUE when the method returns boolean and null otherwise.
	 */
	@SuppressWarnings("unchecked")
	static <T> T ear(Class<T> type) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, m, args) -> {
			if (m.getDeclaringClass() == Object.class)
				return m.getName().equals("equals") ? proxy == args[0] : m.getName().equals("hashCode") ? 0 : "ear";
			List<Object> call = new ArrayList<Object>();
			call.add(m.getName());
			// A call without parameters comes with args null and is recorded as its name alone.
			if (args != null)
				call.addAll(Arrays.asList(args));
			heard.add(call.toArray());
			return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
		});
	}

	/** the arguments of the latest call of that name, or null */
	static Object[] last(String name) {
		// Scanning from the end makes a repeated event return its newest call; the name is cut
		// off, so a call without arguments gives an empty array.
		for (int i = heard.size() - 1; i >= 0; i--)
			if (heard.get(i)[0].equals(name))
				return Arrays.copyOfRange(heard.get(i), 1, heard.get(i).length);
		return null;
	}

	static int count(String name) {
		int n = 0;
		for (Object[] call : heard)
			n += call[0].equals(name) ? 1 : 0;
		return n;
	}

	/**
	 * Advances the main looper's clock by ms and runs what falls due; run(0) delivers only what is
	 * already queued.
	 */
	static void run(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@SuppressWarnings("unchecked")
	static HashSet<String> ids(Object contacts) {
		HashSet<String> ids = new HashSet<String>();
		for (Object c : (List<Object>) contacts)
			ids.add(c instanceof AirContact ? ((AirContact) c).getIpocId() : ((AirContactTiny) c).getIpocId());
		return ids;
	}

	static HashSet<String> set(String... ids) {
		return new HashSet<String>(Arrays.asList(ids));
	}

	@Before
	public void listen() {
		ChannelController.setChatRoomListener(ear(ChannelListener.class));
		ChannelController.setChannelNoticeListener(ear(ChannelNoticeListener.class));
		ChannelController.setGiftChatRoomListener(ear(GiftChatRoomListener.class));
		ChannelController.setUserAttachRoomListener(ear(ChannelAttachListener.class));
		ChannelController.setSearchListener(ear(ChannelSearchListener.class));
		ChannelController.setPrivateChannelListener(ear(ChannelPrivateListener.class));
		// Cleared after the setters so only the calls made by the test itself are counted.
		heard.clear();
	}

	private static void load(int type) {
		ChannelController.ChannelListGetByType(type);
		// Lets the list answer, and the member and count events that follow it, arrive before the
		// test reads them.
		run(0);
	}

	@Test
	public void listByTypeCachesTheChannelsWithMembersAndCounts() {
		load(2);
		assertEquals(1, count("ChatRoomListGet"));
		assertEquals(1, ChannelController.dataChannelsGet().size());
		AirChannel travel = ChannelController.dataChannelGet("103");
		assertEquals("旅行", travel.getDisplayName());
		assertEquals(2, travel.getRoomType());
		// Type 2 holds only channel 103, whose members are 9002 and 9006, with an online count of
		// 1.
		assertEquals(set("9002", "9006"), ids(last("ChatRoomMemberGet")[0]));
		assertEquals("103", last("ChatRoomMemberGet")[1]);
		assertEquals(1, ((Map<?, ?>) last("ChatRoomOnLineCountGet")[0]).get("103"));
		assertEquals(1, travel.getOnlineNumber());
	}

	@Test
	public void searchPagesByNameAndSubscribeAnswersPerRoom() {
		// The search returns 0 at once; its match, only 101, arrives when the looper runs.
		assertEquals(0, ChannelController.ChannelSearch("频道", 2, 1, 1));
		run(0);
		assertEquals(Arrays.asList("101"), new ArrayList<Object>(((Map<?, ?>) last("ChannelSearchEvent")[0]).keySet()));

		ChannelController.channelSubscript("101", true);
		run(0);
		assertEquals(Arrays.asList("101", 0), Arrays.asList(last("ChatSubscriptEvent")));
		ChannelController.channelSubscript("999", true);
		run(0);
		// An unknown room answers with code 445 instead of 0.
		assertEquals(Arrays.asList("999", 445), Arrays.asList(last("ChatSubscriptEvent")));
	}

	@Test
	public void membersComeFromTheCacheAndTheOnlineCountRepeatsUntilTerminated() {
		load(0);
		// Drops the events of load so the counts below start at zero.
		heard.clear();
		ChannelController.ChannelMemberGet("100");
		// No run is needed here: the members are answered from the cache that load filled.
		assertEquals(set("9004", "9001", "9002", "1000"), ids(last("ChatRoomMemberGet")[0]));

		ChannelController.ChannelOnlineCount(true, 1000);
		run(0);
		// There are two counts after run(0) and four after 1000 ms more; after terminate, 5000 ms
		// adds none.
		assertEquals(2, count("ChatRoomOnLineCountGet"));
		run(1000);
		assertEquals(4, count("ChatRoomOnLineCountGet"));
		ChannelController.ChannelOnlineCountTerminate();
		run(5000);
		assertEquals(4, count("ChatRoomOnLineCountGet"));
	}

	@Test
	public void noticePutByAMemberIsFetchedBackFirst() {
		load(0);
		ChannelController.channelNoticeGet("100");
		run(0);
		assertEquals(true, last("ChatRoomThreadGet")[0]);
		ChannelController.channelNoticePut("100", "今晚八点集合");
		run(0);
		assertEquals(true, last("ChatRoomThreadPut")[0]);
		// A successful put fetches the notices again, which gives the second ChatRoomThreadGet.
		assertEquals(2, count("ChatRoomThreadGet"));
		List<?> threads = ChannelController.dataChannelGet("100").getThreadList();
		assertEquals("今晚八点集合", ChannelController.dataChannelGet("100").getThreadList().get(0).getDescription());
		// The new notice comes first and the seeded welcome notice last.
		assertEquals("欢迎来到公共频道", ChannelController.dataChannelGet("100").getThreadList().get(threads.size() - 1).getDescription());

		ChannelController.channelNoticePut("103", "不是成员");
		run(0);
		// 1000 is not a member of 103, so the put fails.
		assertEquals(false, last("ChatRoomThreadPut")[0]);
	}

	@Test
	public void membershipExitOnceAndPostConfirmHonoursTheOwnersLock() {
		assertEquals(0, ChannelController.channelMemberExit("101"));
		run(0);
		assertEquals(true, last("ChatRoomExitVip")[0]);
		ChannelController.channelMemberExit("101");
		run(0);
		// The second exit fails because the first one already removed the membership.
		assertEquals(false, last("ChatRoomExitVip")[0]);
		assertEquals(0, ChannelController.channelMemberApply("101", "想再加入"));

		ChannelController.channelMemberModify(1, "102", "1000");
		ChannelController.channelMemberConfrim(0, "102", "1000", "口令", "sip", null);
		run(0);
		// The confirm result follows the first argument of the channelMemberModify just before it:
		// 1 gives 1, then 0 gives 0.
		assertEquals(1, last("ChatRoomMemberConfrim")[0]);
		ChannelController.channelMemberModify(0, "102", "1000");
		ChannelController.channelMemberConfrim(0, "102", "1000", "口令", "sip", null);
		run(0);
		assertEquals(0, last("ChatRoomMemberConfrim")[0]);
		ChannelController.channelMemberConfrim(0, "999", "1000", "口令", "sip", null);
		run(0);
		// An unknown room gives 445, as in the subscribe test.
		assertEquals(445, last("ChatRoomMemberConfrim")[0]);
	}

	private static StructChannelMemberInfo members(String roomId, String ipocid) {
		StructChannelMemberInfo info = new StructChannelMemberInfo();
		info.roomid = roomId;
		info.roomMembers = new StructChannelMember[] { new StructChannelMember() };
		info.roomMembers[0].ipocid = ipocid;
		return info;
	}

	@Test
	public void privateChannelLivesFromCreateToDelete() {
		AirChannel room = new AirChannel();
		ChannelController.channelPrivateCreate(room, "");
		run(0);
		// With no name set, the create fails with code 1 and no channel.
		assertEquals(Arrays.asList(1, null), Arrays.asList(last("chatroomPrivateCreate")).subList(0, 2));

		room.setDisplayName("周末骑行");
		room.setQueueMax(3);
		List<AirContactTiny> invited = new ArrayList<AirContactTiny>();
		for (String id : new String[] { "9004", "7777" }) {
			AirContactTiny tiny = new AirContactTiny();
			tiny.setIpocId(id);
			invited.add(tiny);
		}
		ChannelController.channelPrivateCreate(room, invited, "");
		run(0);
		Object[] made = last("chatroomPrivateCreate");
		assertEquals(0, made[0]);
		AirChannel mine = (AirChannel) made[1];
		// The creator 1000 and the invitee 9004 become members; 7777 comes back in the third
		// argument with code 404.
		assertEquals(set("1000", "9004"), ids(mine.MembersGet()));
		assertEquals(set("7777"), ids(made[2]));
		assertEquals(404, ((AirContactTiny) ((List<?>) made[2]).get(0)).getCode());
		String id = mine.getId();

		AirChannel renamed = new AirChannel();
		renamed.setId(id);
		renamed.setDisplayName("周末骑行队");
		renamed.setMaxNumber(20);
		ChannelController.channelPrivateUpdate(renamed);
		run(0);
		assertEquals("周末骑行队", ChannelController.dataChannelGet(id).getDisplayName());
		assertEquals(20, ChannelController.dataChannelGet(id).getMaxNumber());

		ChannelController.channelPrivateMemberAdd(members(id, "9006"));
		ChannelController.channelPrivateMemberDel(members(id, "9004"));
		ChannelController.channelPrivateSettingGet(id);
		run(0);
		assertEquals(set("1000", "9006"), ids(mine.MembersGet()));
		// The queue maximum of 3 set at create survives the update, which set only the name and
		// the maximum number.
		assertEquals(3, ((AirChannel) last("chatroomPrivateSettingGet")[0]).getQueueMax());

		ChannelController.channelPrivateDelete(id);
		run(0);
		// The delete answers with the same channel object that create returned, and the cache
		// drops it.
		assertEquals(Arrays.asList(true, mine), Arrays.asList(last("chatroomPrivateDelete")));
		assertNull(ChannelController.dataChannelGet(id));
	}

	@Test
	public void settingsAreTheOwnersAndGiftsRankTheirHolders() {
		load(1);
		ChannelController.channelSettingSet("102", false, true, true);
		run(0);
		// The answer is the success flag followed by the three settings as the channel now holds
		// them: 102 takes false, true, true.
		assertEquals(Arrays.asList(true, false, true, true), Arrays.asList(last("ChatRoomSettingSet")));
		assertFalse(ChannelController.dataChannelGet("102").isSetAllowSpeak());
		ChannelController.channelSettingSet("101", false, false, false);
		run(0);
		// On 101 the call fails and the channel keeps true, true, true instead of the false values
		// sent.
		assertEquals(Arrays.asList(false, true, true, true), Arrays.asList(last("ChatRoomSettingSet")));

		load(2);
		assertNotNull(ValreniaSessionManager.getInstance().SessionCall("103"));
		// The gift event comes only after the clock advances; after 1500 ms the latest one has
		// 1000 as its first argument and 1 as its third.
		run(1500);
		Object[] gift = last("ChatRoomGift");
		assertEquals(Arrays.asList("1000", 1), Arrays.asList(gift[0], gift[2]));
		ChannelController.channelGiftRankList("103");
		run(0);
		AirContactList rank = (AirContactList) ((List<?>) last("ChatRoomRank")[0]).get(0);
		assertEquals("旅行礼物榜", rank.getTitle());
		assertEquals("1000", rank.getContacts().get(0).getIpocId());

		ChannelController.channelAutoAttachSet("103");
		run(0);
		assertTrue((Boolean) last("onChannelAttachSet")[0]);
		ChannelController.channelAutoAttachSet("999");
		run(0);
		// An unknown room cannot be set to auto-attach.
		assertFalse((Boolean) last("onChannelAttachSet")[0]);
	}
}
