/*
 * Part of the stand-in for the native push-to-talk engine and its server: channels, friends and
 * the shake game (AirEngine forwards their requests here). The server's state
 * lives in memory, seeded below; every reply is computed from the request and that state and comes
 * through the controllers' callbacks later on the main looper, as from the native engine. Other
 * accounts are simulated: they sit online in their channels and join, offer and play games there.
 */
package com.valrenia.sdk.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.valrenia.sdk.controller.ChannelController;
import com.valrenia.sdk.controller.ContactController;
import com.valrenia.sdk.controller.GameController;
import com.valrenia.sdk.entity.AirContact;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class EngineSocial {

	public static final int RESULT_OK = 0;
	public static final int RESULT_REFUSED = 1;
	public static final int MEMBER_OK = 200;
	public static final int MEMBER_UNKNOWN = 404;
	public static final int ALREADY_MEMBER = ChannelController.UI_OP_CHATROOM_ALREADY_IS_VIP,
			NOT_EXIST = ChannelController.UI_OP_CHATROOM_NOT_EXIST, MEMBER_FULL = ChannelController.UI_OP_CHATROOM_MEMBER_FULL;
	public static final int GIFT_ROSE = 1;
	/** seconds a game offered by a simulated member waits for players */
	public static final int GAME_WAIT = 10;
	/** seconds from a game's start to its stop, the 3 s countdown included */
	public static final int GAME_PLAY = 10;
	private static final int CURSE_OWNER = 1, CURSE_MEMBER = 3, CURSE_LEFT = 4;
	private static final String ME = "me";

	// ipocid, name, sex, phone, integral, latitude, longitude, interest, presence (1 or 2 online)
	private static final String[][] ACCOUNTS = {
		{ "9001", "张伟", "1", "13800009001", "120", "39.9042", "116.4074", "音乐", "1" },
		{ "9002", "李娜", "2", "13800009002", "340", "39.9100", "116.4000", "旅行", "2" },
		{ "9003", "王芳", "2", "13800009003", "80", "31.2304", "121.4737", "音乐", "0" },
		{ "9004", "刘洋", "1", "13800009004", "560", "39.9300", "116.3900", "运动", "1" },
		{ "9005", "陈静", "2", "13800009005", "210", "22.5431", "114.0579", "运动", "0" },
		{ "9006", "赵磊", "1", "13800009006", "45", "39.9000", "116.4200", "旅行", "1" },
	};
	private static final String[] MY_FRIENDS = { "9001", "9002", "9003" };
	// id, name, type, creator, member offering games ("" none), members id:curseType, online, notice
	private static final String[][] CHANNELS = {
		{ "100", "公共频道", "0", "9004", "", "9004:1 9001:3 9002:3 me:3", "9001 9004", "欢迎来到公共频道" },
		{ "101", "音乐频道", "1", "9001", "9001", "9001:1 9003:3 me:3", "9001", "每晚八点一起唱歌" },
		{ "102", "户外运动", "1", "me", "", "me:1 9004:3 9006:3", "9004 9006", "" },
		{ "103", "旅行", "2", "9002", "", "9002:1 9006:3", "9002", "" },
	};

	static class Account {
		String id, name, phone = "", interest = "", prefers = "", attachRoom = "";
		int sex, integral, mbill, mcoin, presence = 1, nearbyNext;
		double lat, lon;
		final LinkedHashMap<String, String> friends = new LinkedHashMap<String, String>(); // id -> remark
		final Set<String> followed = new LinkedHashSet<String>();
	}

	static class Channel {
		String id, name, type, creator, host = "", description = "", photo = "", photoId = "0";
		int maxUser = 100, maxQueue = 5, talkDuration = 90, gameRecord;
		boolean speak = true, message = true, game = true;
		final LinkedHashMap<String, Integer> members = new LinkedHashMap<String, Integer>(); // id -> curseType
		final Set<String> online = new LinkedHashSet<String>(), subscribers = new LinkedHashSet<String>();
		final List<StructChannelNoticeList.Thread> notices = new ArrayList<StructChannelNoticeList.Thread>();
		final Map<String, Integer> gifts = new HashMap<String, Integer>(), locks = new HashMap<String, Integer>();
		final Map<String, String> applies = new HashMap<String, String>(), posts = new HashMap<String, String>();
	}

	static class Game {
		String roomId, info;
		int which, waitEnd;
		long startAt;
		boolean playing, over;
		final LinkedHashMap<String, Integer> players = new LinkedHashMap<String, Integer>(); // id -> progress
		StructGame stop;
	}

	private static final LinkedHashMap<String, Account> accounts = new LinkedHashMap<String, Account>();
	private static final LinkedHashMap<String, Channel> channels = new LinkedHashMap<String, Channel>();
	private static final Map<String, Game> games = new HashMap<String, Game>();
	private static final Handler later = new Handler(Looper.getMainLooper());
	private static int nextRoom = 2001, listVersion = 1, infoMRound;
	private static String currentRoom;
	/** abuse reports the server received: type, reporter, reported ipocid, picture or room id, content */
	public static final List<String[]> reports = new ArrayList<String[]>();

	static {
		seed();
	}

	private static String me() {
		return AirEngine.me();
	}

	private static void seed() {
		for (String[] s : ACCOUNTS) {
			Account a = new Account();
			a.id = s[0];
			a.name = s[1];
			a.sex = Integer.parseInt(s[2]);
			a.phone = s[3];
			a.integral = Integer.parseInt(s[4]);
			a.lat = Double.parseDouble(s[5]);
			a.lon = Double.parseDouble(s[6]);
			a.interest = s[7];
			a.presence = Integer.parseInt(s[8]);
			accounts.put(a.id, a);
		}
		Account mine = account(AirEngine.me());
		mine.integral = 100;
		mine.mbill = 10;
		mine.mcoin = 50;
		for (String f : MY_FRIENDS)
			mine.friends.put(f, "");
		for (String[] s : CHANNELS) {
			Channel c = new Channel();
			c.id = s[0];
			c.name = s[1];
			c.type = s[2];
			c.creator = mine(s[3]);
			c.host = s[4];
			for (String m : s[5].split(" "))
				c.members.put(mine(m.split(":")[0]), Integer.parseInt(m.split(":")[1]));
			for (String o : s[6].split(" "))
				c.online.add(o);
			if (s[7].length() > 0)
				c.notices.add(thread(accounts.get(c.creator), s[7]));
			channels.put(c.id, c);
		}
	}

	private static String mine(String id) {
		return ME.equals(id) ? AirEngine.me() : id;
	}

	/** the account of an ipocid; the signed-in one is made on first use */
	private static Account account(String id) {
		Account a = accounts.get(id);
		if (a == null && id != null && id.equals(AirEngine.me())) {
			a = new Account();
			a.id = id;
			a.name = AirEngine.meName();
			accounts.put(id, a);
		}
		return a;
	}

	private static Account my() {
		return account(me());
	}

	private static void post(Runnable r) {
		AirEngine.post(r);
	}

	private static void post(long delayMs, Runnable r) {
		later.postDelayed(r, delayMs);
	}

	// ---- for AirEngine's channel sessions

	/** Marks the signed-in account online in the channel; null when there is no such channel for it. */
	public static StructChannelMemberInfo channelEnter(String roomId) {
		final Channel c = channels.get(roomId);
		final String me = me();
		if (c == null || ("3".equals(c.type) && !isMember(c, me)))
			return null;
		c.online.add(me);
		currentRoom = roomId;
		StructChannelMemberInfo info = roomInfo(c);
		info.roomMembers = members(c, c.online);
		// the server welcomes each entry with a rose
		post(1000, new Runnable() {
			public void run() {
				if (!c.online.contains(me))
					return;
				Integer n = c.gifts.get(me);
				c.gifts.put(me, n == null ? 1 : n + 1);
				StructParamInfo p = new StructParamInfo();
				p.room_id = c.id;
				p.charRoomsFlag = 1;
				StructUserMark m = mark(my());
				m.giftId = GIFT_ROSE;
				m.giftLevel = 1;
				m.giftCount = c.gifts.get(me);
				p.userList = new StructUserMark[] { m };
				ChannelController.channelGiftEvent(true, p);
			}
		});
		// a member who hosts games there offers one to the newcomer
		if (c.host.length() > 0)
			post(2000, new Runnable() {
				public void run() {
					Game g = games.get(c.id);
					if (!c.online.contains(me) || !c.online.contains(c.host) || !c.game || (g != null && !g.over))
						return;
					g = gameNew(c, 1, GAME_WAIT, c.host);
					StructGame s = game(g);
					GameController.eventGameLaunchDown(s);
				}
			});
		return info;
	}

	public static void channelExit(String roomId) {
		Channel c = channels.get(roomId);
		if (c != null)
			c.online.remove(me());
		Game g = games.get(roomId);
		if (g != null && !g.playing)
			g.players.remove(me());
		if (roomId != null && roomId.equals(currentRoom))
			currentRoom = null;
	}

	/** a manager put another member out of the channel */
	public static void channelKick(String roomId, String ipocid) {
		Channel c = channels.get(roomId);
		if (c != null)
			c.online.remove(ipocid);
	}

	/** the display name of an account, null when there is no such account */
	public static String userName(String ipocid) {
		Account a = account(ipocid);
		return a != null ? a.name : null;
	}

	/** After sign-in the server sends the friend list and the friends' presence. */
	public static void signedIn() {
		final StructParamInfo p = new StructParamInfo();
		p.users = friends();
		p.list_version = "" + listVersion;
		post(new Runnable() {
			public void run() {
				ContactController.contactListGetEvent(true, p);
			}
		});
		presence(0, new ArrayList<String>(my().friends.keySet()));
	}

	// ---- channels

	public static void serviceChannelListGet(int type) {
		final StructParamInfo p = new StructParamInfo();
		List<StructChannel> list = new ArrayList<StructChannel>();
		for (Channel c : channels.values())
			if (Integer.parseInt(c.type) == type && visible(c))
				list.add(channel(c));
		p.chatRooms = list.toArray(new StructChannel[0]);
		post(new Runnable() {
			public void run() {
				ChannelController.ChannelListGetEvent(true, p);
			}
		});
	}

	/** range chooses what is matched: 1 the id, 2 the name, else either */
	public static int serviceChannelSearch(String content, int range, int start, int pagesize) {
		List<StructChannel> found = new ArrayList<StructChannel>();
		String text = content == null ? "" : content.trim();
		for (Channel c : channels.values())
			if (visible(c) && ((range != 2 && c.id.contains(text)) || (range != 1 && c.name.contains(text))))
				found.add(channel(c));
		final StructParamInfo p = new StructParamInfo();
		int from = Math.min(Math.max(start, 0), found.size());
		p.chatRooms = found.subList(from, Math.min(found.size(), from + Math.max(pagesize, 0))).toArray(new StructChannel[0]);
		post(new Runnable() {
			public void run() {
				ChannelController.ChannelSearchGetEvent(true, p);
			}
		});
		return 0;
	}

	public static void serviceChannelMemberGet(String roomId, int from) {
		Channel c = channels.get(roomId);
		final StructChannelMemberInfo info = c != null ? roomInfo(c) : new StructChannelMemberInfo();
		info.roomid = roomId;
		if (c != null)
			info.roomMembers = members(c, c.members.keySet());
		post(new Runnable() {
			public void run() {
				ChannelController.ChannelMemberGetEvent(info);
			}
		});
	}

	public static void serviceChannelOnline() {
		final StructParamInfo p = new StructParamInfo();
		List<StructChannel> list = new ArrayList<StructChannel>();
		for (Channel c : channels.values())
			if (visible(c))
				list.add(channel(c));
		p.chatRooms = list.toArray(new StructChannel[0]);
		post(new Runnable() {
			public void run() {
				ChannelController.ChannelOnlineCountEvent(p);
			}
		});
	}

	public static int serviceChannelSubscript(final String roomId, boolean subscribe) {
		Channel c = channels.get(roomId);
		final int result = c == null ? NOT_EXIST : RESULT_OK;
		if (c != null && subscribe)
			c.subscribers.add(me());
		else if (c != null)
			c.subscribers.remove(me());
		post(new Runnable() {
			public void run() {
				ChannelController.channelSubscriptEvent(result, roomId);
			}
		});
		return 0;
	}

	public static void serviceChannelNoticeGet(String roomId) {
		Channel c = channels.get(roomId);
		final boolean ok = c != null;
		final StructChannelNoticeList list = new StructChannelNoticeList();
		list.roomId = roomId;
		if (ok)
			list.threads = c.notices.toArray(new StructChannelNoticeList.Thread[0]);
		post(new Runnable() {
			public void run() {
				ChannelController.channelNoticeGetEvent(ok, list);
			}
		});
	}

	/** only members may post, and the newest notice comes first */
	public static void serviceChannelNoticePut(final String roomId, String content) {
		Channel c = channels.get(roomId);
		final boolean ok = c != null && isMember(c, me()) && content != null && content.trim().length() > 0;
		if (ok)
			c.notices.add(0, thread(my(), content.trim()));
		post(new Runnable() {
			public void run() {
				ChannelController.channelNoticePutEvent(ok, roomId);
			}
		});
	}

	/** a member other than the owner leaves the membership, staying a visitor */
	public static int serviceChannelMemberExit(final String roomId) {
		Channel c = channels.get(roomId);
		final boolean ok = c != null && isMember(c, me()) && !me().equals(c.creator);
		if (ok)
			c.members.put(me(), CURSE_LEFT);
		post(new Runnable() {
			public void run() {
				ChannelController.channelMemberExitEvent(ok, roomId);
			}
		});
		return 0;
	}

	/** the owner locks (mode 1) or unlocks (0) a member's answering post */
	public static int serviceChannelMemberModify(int mode, final String roomId, String inicId) {
		Channel c = channels.get(roomId);
		final int result = c == null ? NOT_EXIST : !me().equals(c.creator) || !isMember(c, inicId) ? RESULT_REFUSED : RESULT_OK;
		if (result == RESULT_OK)
			c.locks.put(inicId, mode);
		post(new Runnable() {
			public void run() {
				ChannelController.channelMemberModifyEvent(result, roomId);
			}
		});
		return 0;
	}

	/** a member takes an answering post unless the owner has locked them out */
	public static int serviceChannelMemberConfrim(int mode, final String roomId, String lockWord, String lockId) {
		Channel c = channels.get(roomId);
		Integer lock = c == null ? null : c.locks.get(me());
		final int result = c == null ? NOT_EXIST : !isMember(c, me()) || (lock != null && lock == 1) ? RESULT_REFUSED : RESULT_OK;
		if (result == RESULT_OK)
			c.posts.put(me(), mode + ":" + lockWord + ":" + lockId);
		post(new Runnable() {
			public void run() {
				ChannelController.channelMemberConfrimEvent(result, roomId);
			}
		});
		return 0;
	}

	/** the application waits for the owner; the reply says whether it could be filed */
	public static int serviceChannelMemberApply(final String roomId, String message) {
		Channel c = channels.get(roomId);
		final int result = c == null ? NOT_EXIST : isMember(c, me()) ? ALREADY_MEMBER : memberCount(c) >= c.maxUser ? MEMBER_FULL : RESULT_OK;
		if (result == RESULT_OK)
			c.applies.put(me(), message);
		post(new Runnable() {
			public void run() {
				ChannelController.channelMemberApplyEvent(result, roomId);
			}
		});
		return 0;
	}

	// ---- private channels

	public static int serviceChannelPrivateCreate(final StructChannelMemberInfo info, String flag) {
		final boolean ok = info.roomName != null && info.roomName.trim().length() > 0;
		if (ok) {
			Channel c = new Channel();
			c.id = "" + nextRoom++;
			c.type = "3";
			c.creator = me();
			c.members.put(me(), CURSE_OWNER);
			c.maxUser = info.maxMember > 0 ? info.maxMember : 30;
			channels.put(c.id, c);
			privateSet(c, info);
			info.roomid = c.id;
			info.photoId = c.photoId;
			membersAdd(c, info.roomMembers);
		}
		post(new Runnable() {
			public void run() {
				ChannelController.channelPrivateCreateEvent(ok ? RESULT_OK : RESULT_REFUSED, info);
			}
		});
		return 0;
	}

	public static int serviceChannelPrivateUpdate(final StructChannelMemberInfo info) {
		Channel c = channels.get(info.roomid);
		final int result = privateCheck(c);
		if (result == RESULT_OK) {
			privateSet(c, info);
			info.photoId = c.photoId;
		}
		post(new Runnable() {
			public void run() {
				ChannelController.channelPrivateUpdateEvent(result, info);
			}
		});
		return 0;
	}

	public static int serviceChannelPrivateDelete(final String roomId) {
		final boolean ok = privateCheck(channels.get(roomId)) == RESULT_OK;
		if (ok) {
			channels.remove(roomId);
			games.remove(roomId);
		}
		post(new Runnable() {
			public void run() {
				ChannelController.channelPrivateDeleteEvent(ok, roomId);
			}
		});
		return 0;
	}

	public static int serviceChannelPrivateMemberAdd(final StructChannelMemberInfo info) {
		Channel c = channels.get(info.roomid);
		final int result = c == null ? NOT_EXIST : "3".equals(c.type) && isMember(c, me()) ? RESULT_OK : RESULT_REFUSED;
		if (result == RESULT_OK)
			membersAdd(c, info.roomMembers);
		post(new Runnable() {
			public void run() {
				ChannelController.channelPrivateMemberAddEvent(result, info);
			}
		});
		return 0;
	}

	public static int serviceChannelPrivateMemberDel(final StructChannelMemberInfo info) {
		Channel c = channels.get(info.roomid);
		final int result = privateCheck(c);
		if (result == RESULT_OK && info.roomMembers != null)
			for (StructChannelMember m : info.roomMembers) {
				boolean out = isMember(c, m.ipocid) && !m.ipocid.equals(c.creator);
				m.result = out ? MEMBER_OK : MEMBER_UNKNOWN;
				if (out) {
					c.members.remove(m.ipocid);
					c.online.remove(m.ipocid);
				}
			}
		post(new Runnable() {
			public void run() {
				ChannelController.channelPrivateMemberDelEvent(result, info);
			}
		});
		return 0;
	}

	public static int serviceChannelPrivateSettingGet(String roomId) {
		Channel c = channels.get(roomId);
		final boolean ok = c != null && "3".equals(c.type) && isMember(c, me());
		final StructChannelMemberInfo info = ok ? roomInfo(c) : new StructChannelMemberInfo();
		info.roomid = roomId;
		post(new Runnable() {
			public void run() {
				ChannelController.channelPrivateSettingGetEvent(ok, info);
			}
		});
		return 0;
	}

	/** claims the day's rose; the native engine gives no reply to it */
	public static void serviceChannelGiftRoseGet() {
	}

	/** the members who hold gifts, most first */
	public static void serviceChannelGiftRankList(String roomId) {
		final Channel c = channels.get(roomId);
		final StructUserTree tree = new StructUserTree();
		if (c != null) {
			List<String> ids = new ArrayList<String>(c.gifts.keySet());
			Collections.sort(ids, (a, b) -> c.gifts.get(b) - c.gifts.get(a));
			StructUserTree.UserList list = new StructUserTree.UserList();
			list.listTitle = c.name + "礼物榜";
			list.users = users(ids);
			tree.userList = new StructUserTree.UserList[] { list };
		}
		post(new Runnable() {
			public void run() {
				ChannelController.channelGiftRankListEvent(tree);
			}
		});
	}

	/** only the owner sets them; the reply carries the channel's flags as they now stand */
	public static void serviceChannelSettingSet(String roomId, boolean speak, boolean msg, boolean game) {
		Channel c = channels.get(roomId);
		final boolean ok = c != null && me().equals(c.creator);
		if (ok) {
			c.speak = speak;
			c.message = msg;
			c.game = game;
		}
		final StructChannelSetting s = new StructChannelSetting();
		s.roomId = roomId;
		s.allowSpeak = (c != null ? c.speak : speak) ? 0 : 1;
		s.allowMessage = (c != null ? c.message : msg) ? 0 : 1;
		s.allowGame = (c != null ? c.game : game) ? 0 : 1;
		post(new Runnable() {
			public void run() {
				ChannelController.channelSettingSetEvent(ok, s);
			}
		});
	}

	/** the channel entered on sign-in; "" clears it */
	public static void serviceUserInfoSetAutoAttachRoom(String roomId) {
		final boolean ok = roomId != null && (roomId.length() == 0 || channels.containsKey(roomId));
		if (ok)
			my().attachRoom = roomId;
		post(new Runnable() {
			public void run() {
				ChannelController.channelAutoAttachSetEvent(ok);
			}
		});
	}

	// ---- contacts

	public static void serviceUserIntegral(String ipocId) {
		Account a = account(ipocId);
		if (a == null)
			return;
		final StructUserMark m = mark(a);
		post(new Runnable() {
			public void run() {
				ContactController.userIntegralEvent(m);
			}
		});
	}

	public static void serviceContactInfo(String ipocId, String groupId) {
		final int round = infoMRound;
		info(ipocId, round);
	}

	public static void serviceContactInfoM(StructUser[] users) {
		final int round = ++infoMRound;
		if (users != null)
			for (StructUser u : users)
				info(u.ipocid, round);
	}

	public static void serviceContactInfoMTerminate() {
		infoMRound++;
	}

	private static void info(String ipocId, final int round) {
		Account a = account(ipocId);
		final StructParamInfo p = new StructParamInfo();
		if (a != null)
			p.users = new StructUser[] { user(a) };
		post(new Runnable() {
			public void run() {
				if (round == infoMRound)
					ContactController.contactInfoEvent(p);
			}
		});
	}

	/** photos are not kept by this stand-in; the native engine gives no reply */
	public static void serviceContactPhotoidGet(String username) {
	}

	public static void serviceContactAdd(String ipocId, String name, String remark) {
		Account mine = my(), a = account(ipocId);
		final boolean ok = a != null && a != mine && !mine.friends.containsKey(ipocId);
		final StructUser u = a != null ? user(a) : new StructUser();
		if (a == null) {
			u.ipocid = ipocId;
			u.name = name;
		}
		if (ok) {
			mine.friends.put(ipocId, remark == null ? "" : remark);
			listVersion++;
		}
		post(new Runnable() {
			public void run() {
				ContactController.contactAddEvent(ok, u);
			}
		});
		if (ok)
			presence(1, Arrays.asList(ipocId));
	}

	public static void serviceContactDel(String ipocId, String name) {
		final boolean ok = my().friends.remove(ipocId) != null;
		if (ok)
			listVersion++;
		final StructUser u = new StructUser();
		u.ipocid = ipocId;
		u.name = accounts.containsKey(ipocId) ? accounts.get(ipocId).name : name;
		post(new Runnable() {
			public void run() {
				ContactController.contactDelEvent(ok, u);
			}
		});
	}

	/**
	 * Matches the id, name or phone; filter 1 or 2 keeps that gender only, filterHasBeFriend 1
	 * leaves friends out. At most userMax users come back, with the number found in userMax.
	 */
	public static void serviceContactSearch(String text, int filter, int userMax, int filterHasBeFriend) {
		List<String> found = new ArrayList<String>();
		String t = text == null ? "" : text.trim();
		for (Account a : candidates(filter, filterHasBeFriend))
			if (t.length() > 0 && (a.id.contains(t) || a.name.contains(t) || a.phone.contains(t)))
				found.add(a.id);
		final StructParamInfo p = new StructParamInfo();
		int n = userMax > 0 ? Math.min(userMax, found.size()) : found.size();
		p.users = users(found.subList(0, n));
		p.userMax = found.size();
		p.isSearchFinish = n == found.size() ? 1 : 0;
		post(new Runnable() {
			public void run() {
				ContactController.contactSearchEvent(true, p);
			}
		});
	}

	/** nearest first; isRefresh 1 starts again from the nearest, else the next count follow */
	public static void serviceContactSearchLocation(int isRefresh, String lon, String lat, int gender, int hasBeFriend, int count) {
		final Account mine = my();
		try {
			mine.lon = Double.parseDouble(lon);
			mine.lat = Double.parseDouble(lat);
		} catch (RuntimeException e) {
			// the last known location stays
		}
		List<Account> near = candidates(gender, hasBeFriend);
		Collections.sort(near, (a, b) -> Double.compare(distance(mine, a), distance(mine, b)));
		if (isRefresh == 1)
			mine.nearbyNext = 0;
		List<String> ids = new ArrayList<String>();
		for (int i = mine.nearbyNext; i < near.size() && ids.size() < count; i++)
			ids.add(near.get(i).id);
		mine.nearbyNext += ids.size();
		final StructParamInfo p = new StructParamInfo();
		p.users = users(ids);
		post(new Runnable() {
			public void run() {
				ContactController.contactNearbyEvent(true, p);
			}
		});
	}

	/** follows the room, or unfollows it when already followed */
	public static int serviceContactFollowRoom(String rid) {
		Channel c = channels.get(rid);
		final boolean ok = c != null;
		final StructFollow f = new StructFollow();
		f.room_id = rid;
		if (!ok)
			f.tip = "频道不存在";
		else if (my().followed.remove(rid))
			f.tip = "已取消关注" + c.name;
		else {
			my().followed.add(rid);
			f.tip = "已关注" + c.name;
		}
		post(new Runnable() {
			public void run() {
				ContactController.contactFollowChannelEvent(ok, f);
			}
		});
		return 0;
	}

	/** phone-book entries that match an account by phone number become (or stop being) friends */
	public static void serviceContactSync(StructUser[] adds, StructUser[] dels) {
		Account mine = my();
		for (Account a : byPhone(adds))
			if (!mine.friends.containsKey(a.id))
				mine.friends.put(a.id, "");
		for (Account a : byPhone(dels))
			mine.friends.remove(a.id);
		listVersion++;
		final StructParamInfo p = new StructParamInfo();
		p.users = friends();
		p.list_version = "" + listVersion;
		post(new Runnable() {
			public void run() {
				ContactController.contactSyncEvent(p);
			}
		});
	}

	public static int serviceContactRemark(String ipocId, String remark) {
		Account mine = my();
		final boolean ok = mine.friends.containsKey(ipocId);
		if (ok)
			mine.friends.put(ipocId, remark);
		final StructUserMark m = new StructUserMark();
		m.ipocid = ipocId;
		m.userName = ok ? remark : null;
		post(new Runnable() {
			public void run() {
				ContactController.contactRemarkEvent(ok, m);
			}
		});
		return 0;
	}

	/** the accounts grouped by interest */
	public static void serviceContactPreferTreeGet() {
		LinkedHashMap<String, List<String>> groups = new LinkedHashMap<String, List<String>>();
		for (Account a : accounts.values())
			if (a.interest.length() > 0 && !a.id.equals(me())) {
				if (!groups.containsKey(a.interest))
					groups.put(a.interest, new ArrayList<String>());
				groups.get(a.interest).add(a.id);
			}
		final StructUserTree tree = new StructUserTree();
		tree.userList = new StructUserTree.UserList[groups.size()];
		int i = 0;
		for (Map.Entry<String, List<String>> g : groups.entrySet()) {
			tree.userList[i] = new StructUserTree.UserList();
			tree.userList[i].listTitle = g.getKey();
			tree.userList[i++].users = users(g.getValue());
		}
		post(new Runnable() {
			public void run() {
				ContactController.contactPreferTreeGetEvent(tree);
			}
		});
	}

	/**
	 * prefers: interests separated by commas. The relation is the accounts sharing them, led by
	 * the one with the most points.
	 */
	public static void serviceContactPreferSet(String prefers) {
		List<String> wanted = Arrays.asList((prefers == null ? "" : prefers).split(","));
		final boolean ok = prefers != null && prefers.trim().length() > 0;
		final StructRecommendationLink link = new StructRecommendationLink();
		if (ok) {
			my().prefers = prefers;
			List<Account> match = new ArrayList<Account>();
			for (Account a : accounts.values())
				if (wanted.contains(a.interest) && !a.id.equals(me()))
					match.add(a);
			Collections.sort(match, (a, b) -> b.integral - a.integral);
			link.members = new StructRecommendationLink.Member[Math.max(match.size() - 1, 0)];
			for (int i = 0; i < match.size(); i++) {
				Account a = match.get(i);
				if (i == 0) {
					link.parentid = a.id;
					link.parentname = a.name;
					link.parentphoto = "0";
					continue;
				}
				link.members[i - 1] = new StructRecommendationLink.Member();
				link.members[i - 1].ipocid = a.id;
				link.members[i - 1].display = a.name;
				link.members[i - 1].photo = "0";
			}
		}
		post(new Runnable() {
			public void run() {
				ContactController.contactPreferSetEvent(ok, link);
			}
		});
	}

	/** filed on the server; the native engine gives no reply */
	public static void serviceOMReport(int type, String ipocId, String id, String content) {
		reports.add(new String[] { "" + type, me(), ipocId, id, content });
	}

	/** a hop to the main thread: 174 hands on a friend list, 42 re-announces the prefer tree */
	@SuppressWarnings("unchecked")
	public static void SendMessage(final int what, int arg, final Object obj) {
		post(new Runnable() {
			public void run() {
				if (what == 174)
					ContactController.contactListGetMMIEvent((ArrayList<AirContact>) obj);
				else if (what == 42)
					ContactController.contactPreferTreeGetEvent(new StructUserTree());
			}
		});
	}

	// ---- the shake game of the channel the signed-in account is in

	public static void serviceGameLaunch(int which, String roomId, int timer) {
		final Channel c = channels.get(roomId);
		Game g = games.get(roomId);
		String refused = c == null || !c.online.contains(me()) ? "不在频道中" : !c.game ? "本频道不允许游戏" : g != null && !g.over ? "游戏正在进行" : null;
		if (refused != null) {
			final StructGame s = new StructGame();
			s.which = which;
			s.info = refused;
			post(new Runnable() {
				public void run() {
					GameController.eventGameLaunch(1, s);
				}
			});
			return;
		}
		final Game game = gameNew(c, which, timer, me());
		final StructGame s = game(game);
		post(new Runnable() {
			public void run() {
				GameController.eventGameLaunch(0, s);
			}
		});
		// the other members online there join a second later
		post(1000, new Runnable() {
			public void run() {
				if (games.get(c.id) != game || game.playing || game.over)
					return;
				for (String id : c.online)
					if (!id.equals(me()))
						game.players.put(id, 0);
				joined(game);
			}
		});
	}

	public static void serviceGameJoin(String roomId) {
		final Game g = games.get(roomId);
		Channel c = channels.get(roomId);
		final boolean ok = g != null && !g.playing && !g.over && c != null && c.online.contains(me()) && !g.players.containsKey(me());
		final StructGame s = new StructGame();
		s.info = ok ? g.info : "没有可加入的游戏";
		if (ok)
			g.players.put(me(), 0);
		post(new Runnable() {
			public void run() {
				GameController.eventGameJoin(ok ? RESULT_OK : RESULT_REFUSED, s);
				if (ok)
					joined(g);
			}
		});
	}

	public static void serviceGameReportPro(String roomId, int pro) {
		Game g = games.get(roomId);
		if (g == null || !g.playing)
			return;
		if (g.players.containsKey(me()))
			g.players.put(me(), pro);
		progress(g);
		final StructGame s = game(g);
		s.timer = GAME_PLAY;
		post(new Runnable() {
			public void run() {
				GameController.eventGameGPro(s);
			}
		});
	}

	public static void serviceGameResult() {
		final Game g = currentRoom == null ? null : games.get(currentRoom);
		final boolean over = g != null && g.over;
		post(new Runnable() {
			public void run() {
				GameController.eventGameResult(over, over ? g.stop : new StructGame());
			}
		});
	}

	private static Game gameNew(final Channel c, int which, int timer, String launcher) {
		final Game g = new Game();
		g.roomId = c.id;
		g.which = which;
		g.info = userName(launcher) + "发起了摇一摇";
		g.waitEnd = (int) (SystemClock.uptimeMillis() / 1000) + timer;
		g.players.put(launcher, 0);
		games.put(c.id, g);
		post(timer * 1000L, new Runnable() {
			public void run() {
				gameStart(c, g);
			}
		});
		return g;
	}

	private static void joined(Game g) {
		if (channels.get(g.roomId).online.contains(me()))
			GameController.eventGameJoinDown(game(g));
	}

	/** with two players or more the game starts when the waiting time is over, else it is called off */
	private static void gameStart(final Channel c, final Game g) {
		if (games.get(c.id) != g)
			return;
		boolean ok = g.players.size() >= 2;
		if (ok) {
			g.playing = true;
			g.startAt = SystemClock.uptimeMillis();
			post(GAME_PLAY * 1000L, new Runnable() {
				public void run() {
					gameStop(c, g);
				}
			});
		} else
			games.remove(c.id);
		StructGame s = game(g);
		s.timer = GAME_PLAY;
		if (!ok)
			s.info = "人数不足，游戏取消";
		if (c.online.contains(me()))
			GameController.eventGameGStart(ok ? RESULT_OK : RESULT_REFUSED, s);
	}

	/** the most shaken wins: coins by progress, ten more and a rose to the winner, an egg from 50 up */
	private static void gameStop(Channel c, Game g) {
		if (games.get(c.id) != g)
			return;
		progress(g);
		g.playing = false;
		g.over = true;
		String win = null;
		for (Map.Entry<String, Integer> p : g.players.entrySet())
			if (win == null || p.getValue() > g.players.get(win))
				win = p.getKey();
		int winPro = g.players.get(win);
		StructGame s = game(g);
		for (int i = 0; i < s.players.length; i++) {
			String id = (String) g.players.keySet().toArray()[i];
			s.players[i].coin = s.players[i].pro / 10 + (id.equals(win) ? 10 : 0);
			s.players[i].coinEgg = id.equals(win) && winPro >= 50 ? 5 : 0;
			if (accounts.containsKey(id))
				accounts.get(id).mcoin += s.players[i].coin + s.players[i].coinEgg;
			if (s.players[i].me == 1) {
				s.gMyPro = s.players[i].pro;
				s.gGoldEgg = s.players[i].coinEgg;
			}
		}
		Integer roses = c.gifts.get(win);
		c.gifts.put(win, roses == null ? 1 : roses + 1);
		s.gWin = win;
		s.gWinName = userName(win);
		s.gWinPro = winPro;
		s.gGoldTop = winPro > c.gameRecord ? 1 : 0;
		c.gameRecord = Math.max(c.gameRecord, winPro);
		s.gGift = 1;
		s.gGiftName = "玫瑰";
		s.gGiftInfo = s.gWinName + "获得玫瑰一朵";
		s.info = s.gWinName + "赢得了本局";
		g.stop = s;
		if (c.online.contains(me()))
			GameController.eventGameGStop(s);
	}

	/** simulated players shake steadily, each a little faster than the one before */
	private static void progress(Game g) {
		int seconds = (int) ((SystemClock.uptimeMillis() - g.startAt) / 1000), i = 0;
		for (String id : g.players.keySet())
			if (!id.equals(me()))
				g.players.put(id, seconds * (2 + i++));
	}

	private static StructGame game(Game g) {
		StructGame s = new StructGame();
		s.which = g.which;
		s.info = g.info;
		s.imPlayer = g.players.containsKey(me()) ? 1 : 0;
		s.timer = Math.max(g.waitEnd - (int) (SystemClock.uptimeMillis() / 1000), 1);
		s.players = new StructGame.Player[g.players.size()];
		int i = 0;
		for (Map.Entry<String, Integer> p : g.players.entrySet()) {
			s.players[i] = new StructGame.Player();
			s.players[i].name = userName(p.getKey());
			s.players[i].pro = p.getValue();
			s.players[i++].me = p.getKey().equals(me()) ? 1 : 0;
		}
		return s;
	}

	// ---- state to structs

	private static boolean isMember(Channel c, String id) {
		Integer t = c.members.get(id);
		return t != null && t != CURSE_LEFT;
	}

	private static int memberCount(Channel c) {
		int n = 0;
		for (String id : c.members.keySet())
			n += isMember(c, id) ? 1 : 0;
		return n;
	}

	private static boolean visible(Channel c) {
		return !"3".equals(c.type) || isMember(c, me());
	}

	/** a private channel the signed-in account owns, else why not */
	private static int privateCheck(Channel c) {
		return c == null ? NOT_EXIST : "3".equals(c.type) && me().equals(c.creator) ? RESULT_OK : RESULT_REFUSED;
	}

	private static void privateSet(Channel c, StructChannelMemberInfo info) {
		c.name = info.roomName;
		c.description = info.roomDesc == null ? "" : info.roomDesc;
		c.photo = info.photo == null ? "" : info.photo;
		if (info.maxMember > 0)
			c.maxUser = info.maxMember;
		if (info.maxQueue > 0)
			c.maxQueue = info.maxQueue;
		if (info.talkDuration > 0)
			c.talkDuration = info.talkDuration;
	}

	/** each invitee gets a result: 200 joined, 404 no such account, 460 already in, 444 full */
	private static void membersAdd(Channel c, StructChannelMember[] invited) {
		if (invited == null)
			return;
		for (StructChannelMember m : invited) {
			Account a = m.ipocid != null ? account(m.ipocid) : byPhone(m.userPhone);
			m.result = a == null ? MEMBER_UNKNOWN : isMember(c, a.id) ? ALREADY_MEMBER : memberCount(c) >= c.maxUser ? MEMBER_FULL : MEMBER_OK;
			if (m.result == MEMBER_OK) {
				c.members.put(a.id, CURSE_MEMBER);
				m.ipocid = a.id;
				m.userName = a.name;
				m.curseType = CURSE_MEMBER;
			}
		}
	}

	private static StructChannelMemberInfo roomInfo(Channel c) {
		StructChannelMemberInfo info = new StructChannelMemberInfo();
		info.roomid = c.id;
		info.roomName = c.name;
		info.roomDesc = c.description;
		info.maxMember = c.maxUser;
		info.maxQueue = c.maxQueue;
		info.talkDuration = c.talkDuration;
		info.photo = c.photo;
		info.photoId = c.photoId;
		info.roomTyp = Integer.parseInt(c.type);
		return info;
	}

	private static StructChannelMember[] members(Channel c, Set<String> ids) {
		List<StructChannelMember> list = new ArrayList<StructChannelMember>();
		for (String id : ids) {
			Account a = account(id);
			if (a == null || (c.members.containsKey(id) && !isMember(c, id) && !c.online.contains(id)))
				continue;
			StructChannelMember m = new StructChannelMember();
			m.ipocid = a.id;
			m.userName = a.name;
			m.userPhone = a.phone;
			m.photoid = "0";
			m.sex = a.sex;
			m.level = a.integral;
			m.curseType = c.members.containsKey(id) ? c.members.get(id) : CURSE_LEFT;
			m.giftCount = c.gifts.containsKey(id) ? c.gifts.get(id) : 0;
			m.result = MEMBER_OK;
			list.add(m);
		}
		return list.toArray(new StructChannelMember[0]);
	}

	private static StructChannel channel(Channel c) {
		StructChannel s = new StructChannel();
		s.id = c.id;
		s.name = c.name;
		s.memUser = memberCount(c);
		s.photo = c.photo;
		s.photoId = c.photoId;
		s.creator = c.creator;
		s.maxUser = c.maxUser;
		s.description = c.description;
		s.type = c.type;
		s.noticeCount = c.notices.size();
		s.allowSpeak = c.speak ? 0 : 1;
		s.allowMessage = c.message ? 0 : 1;
		s.allowGame = c.game ? 0 : 1;
		s.onlineCount = c.online.size();
		return s;
	}

	private static StructChannelNoticeList.Thread thread(Account a, String content) {
		StructChannelNoticeList.Thread t = new StructChannelNoticeList.Thread();
		t.ownerIpocId = a.id;
		t.ownerDisplayName = a.name;
		t.datetime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(System.currentTimeMillis());
		t.content = content;
		return t;
	}

	private static StructUser user(Account a) {
		StructUser u = new StructUser();
		u.ipocid = a.id;
		u.name = a.name;
		u.photoId = "0";
		u.iphonenumber = a.phone;
		u.state = a.presence;
		return u;
	}

	private static StructUser[] users(List<String> ids) {
		StructUser[] list = new StructUser[ids.size()];
		for (int i = 0; i < list.length; i++)
			list[i] = user(account(ids.get(i)));
		return list;
	}

	private static StructUser[] friends() {
		return users(new ArrayList<String>(my().friends.keySet()));
	}

	private static StructUserMark mark(Account a) {
		StructUserMark m = new StructUserMark();
		m.ipocid = a.id;
		m.userName = a.name;
		m.integral = a.integral;
		m.mbill = a.mbill;
		m.mcoin = a.mcoin;
		m.sex = a.sex;
		m.photoId = "0";
		m.userType = a.presence;
		return m;
	}

	/** presence of the given accounts: type 0 is the full list (it replaces what was known), 1 a change */
	private static void presence(int type, List<String> ids) {
		final StructPush p = new StructPush();
		p.presence_type = type;
		p.tos = new StructUserMark[ids.size()];
		for (int i = 0; i < ids.size(); i++)
			p.tos[i] = mark(account(ids.get(i)));
		post(new Runnable() {
			public void run() {
				ContactController.ContactPresenceEvent(p);
			}
		});
	}

	/** the other accounts, of one gender (1 or 2) or any, friends left out when asked */
	private static List<Account> candidates(int gender, int noFriends) {
		List<Account> list = new ArrayList<Account>();
		Account mine = my();
		for (Account a : accounts.values())
			if (a != mine && (gender != 1 && gender != 2 || a.sex == gender) && !(noFriends == 1 && mine.friends.containsKey(a.id)))
				list.add(a);
		return list;
	}

	private static double distance(Account a, Account b) {
		double x = (a.lon - b.lon) * Math.cos(Math.toRadians((a.lat + b.lat) / 2)), y = a.lat - b.lat;
		return Math.sqrt(x * x + y * y);
	}

	private static Account byPhone(String phone) {
		for (Account a : accounts.values())
			if (phone != null && phone.length() > 0 && phone.equals(a.phone) && !a.id.equals(me()))
				return a;
		return null;
	}

	private static List<Account> byPhone(StructUser[] users) {
		List<Account> list = new ArrayList<Account>();
		if (users != null)
			for (StructUser u : users)
				if (byPhone(u.iphonenumber) != null)
					list.add(byPhone(u.iphonenumber));
		return list;
	}
}
