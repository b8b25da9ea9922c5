/*
 * Keeps an in-memory cache of chat channels and relays channel operations between the UI and the
 * native engine. Request methods pass straight through to AirEngine. The matching *Event handlers
 * take the engine's result structures and update the cached AirChannel objects, their member lists
 * and related sessions, then notify whichever listener is registered. All state is static and
 * shared: an ordered list and an id-keyed map of channels that are kept in step, a per-room
 * online-count map, an optional database proxy, and one listener slot per feature. Database
 * loading expects dChannels to be filled first, because message loading walks that list to find
 * each channel's session.
 */
package com.valrenia.sdk.controller;

import android.text.TextUtils;

import com.valrenia.sdk.engine.AirEngine;
import com.valrenia.sdk.engine.StructChannel;
import com.valrenia.sdk.engine.StructChannelMember;
import com.valrenia.sdk.engine.StructChannelMemberInfo;
import com.valrenia.sdk.engine.StructChannelNoticeList;
import com.valrenia.sdk.engine.StructChannelSetting;
import com.valrenia.sdk.engine.StructParamInfo;
import com.valrenia.sdk.engine.StructParamMessage;
import com.valrenia.sdk.engine.StructPush;
import com.valrenia.sdk.engine.StructUserMark;
import com.valrenia.sdk.engine.StructUserTree;
import com.valrenia.sdk.entity.AirChannel;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirContactList;
import com.valrenia.sdk.entity.AirContactTiny;
import com.valrenia.sdk.entity.AirMessage;
import com.valrenia.sdk.entity.AirNotice;
import com.valrenia.sdk.entity.AirSession;
import com.valrenia.sdk.entity.DBProxy;
import com.valrenia.sdk.listener.ChannelAttachListener;
import com.valrenia.sdk.listener.ChannelListener;
import com.valrenia.sdk.listener.ChannelNoticeListener;
import com.valrenia.sdk.listener.ChannelPrivateListener;
import com.valrenia.sdk.listener.ChannelSearchListener;
import com.valrenia.sdk.listener.GiftChatRoomListener;
import com.valrenia.sdk.util.Log;
import com.valrenia.sdk.util.TimeOut;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 频道控制类
 * 
 */
public class ChannelController
{
	/**
	 * Optional persistence backend. When it is null, channels and messages are neither loaded from
	 * nor saved to a database, and no error is raised.
	 */
	private static DBProxy dbProxy;

	// controller ui op
	// interact
	public static final int UI_OP_CHATROOM_ALREADY_IS_VIP = 460;
	public static final int UI_OP_CHATROOM_NO_ENOUGH_FRIENDS = 447;
	public static final int UI_OP_CHATROOM_NO_ENOUGH_INTERGRAL = 446;
	public static final int UI_OP_CHATROOM_NOT_EXIST = 445;
	public static final int UI_OP_CHATROOM_MEMBER_FULL = 444;
	public static final int UI_OP_CHATROOM_INVITATIONCODE_ERROR = 450;

	// channel
	private static LinkedHashMap<String, AirChannel> dChannelsMap = new LinkedHashMap<String, AirChannel>();
	/**
	 * Ordered channel list, paired with dChannelsMap by room id. dataChannelAppend and
	 * dataChannelRemove update both together. dataChannelCache writes only to the map, so the map
	 * can hold channels that are missing from this list.
	 */
	private static List<AirChannel> dChannels = new ArrayList<AirChannel>();
	/**
	 * Latest online count per room id. It is cleared and refilled on every online-count result,
	 * and the same map instance is handed to the listener.
	 */
	private static LinkedHashMap<String, Integer> dChannelsOnline = new LinkedHashMap<String, Integer>();

	// chat room
	private static ChannelListener channelListener;
	// chat room notice
	private static ChannelNoticeListener channelNoticeListener;
	// interact with room
	private static GiftChatRoomListener giftChatRoomListener;
	// chatroom attach
	private static ChannelAttachListener attachRoomListener;
	// chatroom search
	private static ChannelSearchListener searchListener;
	// private chatroom
	private static ChannelPrivateListener privateChannelListener;


	/**
	 * Replaces the shared proxy used by every load and save in this class. Pass null to turn
	 * persistence off.
	 */
	public static void SetDbProxy(DBProxy dbProxy)
	{
		ChannelController.dbProxy = dbProxy;
	}

	public static void setGiftChatRoomListener(GiftChatRoomListener listener)
	{
		giftChatRoomListener = listener;
	}

	public static void setChatRoomListener(ChannelListener listener)
	{
		channelListener = listener;
	}

	public static void setChannelNoticeListener(ChannelNoticeListener listener)
	{
		channelNoticeListener = listener;
	}

	public static void setUserAttachRoomListener(ChannelAttachListener listener)
	{
		attachRoomListener = listener;
	}

	public static void setSearchListener(ChannelSearchListener listener)
	{
		searchListener = listener;
	}

	public static void setPrivateChannelListener(ChannelPrivateListener listener)
	{
		privateChannelListener = listener;
	}

	/**
	 * Writes the same searchListener field as setSearchListener, so whichever setter is called
	 * last wins.
	 */
	public static void setChannelSearchListener(ChannelSearchListener listener)
	{
		searchListener = listener;
	}

	// data

	public static List<AirChannel> dataChannelsGet()
	{
		// Returns the live list rather than a copy, so callers that modify it change the
		// controller's state directly.
		return dChannels;
	}

	/**
	 * Returns the live map. ChannelListGetEvent clears it through this getter before rebuilding
	 * it.
	 */
	public static LinkedHashMap<String, AirChannel> dataChannelsMapGet()
	{
		return dChannelsMap;
	}

	/**
	 * Puts the channel into the lookup map only, and only when its id is not already present; an
	 * existing entry is never replaced. It does not add to dChannels, so a full list rebuild such
	 * as DbChannelLoad drops it.
	 */
	public static void dataChannelCache(AirChannel channel)
	{
		AirChannel cached = dChannelsMap.get(channel.getId());
		if (cached == null)
			dChannelsMap.put(channel.getId(), channel);
	}

	/**
	 * Looks up a channel by room id in the map. Returns null for unknown ids.
	 */
	public static AirChannel dataChannelGet(String code)
	{
		return dChannelsMap.get(code);
	}

	/**
	 * Adds to both the list and the map only when the id is new. Duplicates are ignored, so the
	 * list never holds two channels with the same id.
	 */
	public static void dataChannelAppend(AirChannel channel)
	{
		AirChannel cached = dChannelsMap.get(channel.getId());
		if (cached == null)
		{
			dChannels.add(channel);
			dChannelsMap.put(channel.getId(), channel);
		}
	}

	/**
	 * Removes the channel from both collections. Unknown ids are a no-op.
	 */
	public static void dataChannelRemove(String roomId)
	{
		AirChannel channel = dChannelsMap.get(roomId);
		if (channel != null)
		{
			dChannels.remove(channel);
			dChannelsMap.remove(roomId);
		}
	}

	/**
	 * 加载数据
	 */
	public static void DbChannelLoad()
	{
		// The proxy receives dChannels itself to load into. The map is then rebuilt from whatever
		// the list holds, so any map-only entries added by dataChannelCache are discarded.
		if (dbProxy != null)
			dbProxy.ChannelDbLoad(dChannels);
		dChannelsMap.clear();
		for (int i = 0; i < dChannels.size(); i++)
			dChannelsMap.put(dChannels.get(i).getId(), dChannels.get(i));
	}

	/**
	 * Call this after DbChannelLoad, since it iterates dChannels. Channels with no matching
	 * session, or a null proxy, are skipped. Each session's messages are replaced by up to
	 * MessageController.messageListMaxNumber stored messages, starting at offset 0.
	 */
	public static void DbChannelMessageLoad()
	{
		for (int i = 0; i < dChannels.size(); i++)
		{
			AirSession session = SessionController.SessionMatchChannel(dChannels.get(i).getId());
			if (dbProxy != null && session != null)
			{
				List<AirMessage> airMessages = dbProxy.MessageDbLoad(dChannels.get(i).getId(), 0, MessageController.messageListMaxNumber);
				session.setMessages(airMessages);
			}
		}
	}

	/**
	 * 获取频道列表
	 * 
	 * @param type
	 */
	public static void ChannelListGetByType(int type)
	{
		// Fires the request only. The channel list arrives later in ChannelListGetEvent.
		AirEngine.serviceChannelListGet(type);
	}

	/**
	 * Merges the server's channel list into the cache. Channels that already exist are updated in
	 * place and keep their focused flag; unknown ids get new objects. The list and map are then
	 * rebuilt in server order, so any cached channel missing from the reply is dropped. For
	 * example, cache A,B and reply B,C gives list B,C. On failure nothing is touched and no
	 * listener is called.
	 */
	public static void ChannelListGetEvent(boolean successed, StructParamInfo info)
	{
		if (!successed)
			return;
		Log.i(ChannelController.class, "eventChatRoomListGet begin");
		if (info != null && info.chatRooms != null)
		{
			StructChannel[] structs = info.chatRooms;
			List<AirChannel> cChannels = new ArrayList<AirChannel>();
			for (int i = 0; i < structs.length; i++)
			{
				// Ids and names are trimmed before lookup and storage, so a reply id of " 12 "
				// matches the cached "12".
				AirChannel channel = dataChannelGet(structs[i].id.trim());
				boolean focused = false;
				if (channel == null)
				{
					channel = new AirChannel();
					channel.setId(structs[i].id.trim());
					dataChannelAppend(channel);
				}
				else
				{
					// New channels start unfocused. Existing ones keep their focus because the
					// reply carries no focus state.
					focused = channel.isFocused();
				}
				channel.setDisplayName(structs[i].name.trim());
				channel.setMemberCount(structs[i].memUser);
				channel.setPhoto(structs[i].photo);
				channel.setPhotoId(structs[i].photoId);
				channel.setCreatorId(structs[i].creator);
				channel.setMaxNumber(structs[i].maxUser);
				channel.setDescription(structs[i].description);
				channel.setRoomType(Integer.parseInt(structs[i].type));
				// The server's notice count only fills in an unread count that is currently zero.
				// A nonzero local count, say 3, is kept even if the reply says 5.
				if (channel.getThreadUnReadCount() == 0)
					channel.setThreadUnReadCount(structs[i].noticeCount);
				channel.setFocused(focused);
				// The server encodes each permission flag as 0 for allowed. For example,
				// allowSpeak 0 sets the speak permission to true, and any other value sets it to
				// false.
				channel.setSetAllowSpeak(structs[i].allowSpeak == 0);
				channel.setSetAllowMessage(structs[i].allowMessage == 0);
				channel.setSetAllowGame(structs[i].allowGame == 0);

				cChannels.add(channel);
				// Requests members for every listed channel. Channels whose members are already
				// loaded are answered from cache right away through channelListener.
				ChannelMemberGet(structs[i].id.trim());
			}
			// The reply is already collected in cChannels, so the cache can be emptied and
			// refilled with only the reply's channels.
			dataChannelsGet().clear();
			dataChannelsMapGet().clear();
			for (int i = 0; i < cChannels.size(); i++)
				dataChannelAppend(cChannels.get(i));

			// Makes a one-shot online-count request, without rescheduling the timer. After that
			// the refreshed list is saved through the proxy if one is set.
			ChannelOnlineCount(false);
			if (dbProxy != null)
				dbProxy.ChannelDbSave(dataChannelsGet());
		}
		if (channelListener != null)
			channelListener.ChatRoomListGet();
		Log.i(ChannelController.class, "eventChatRoomListGet end");
	}

	/**
	 * search chat room
	 * 
	 * @param content
	 * @param range
	 * @param start
	 * @param pagesize
	 * @return
	 */
	public static int ChannelSearch(String content, int range, int start, int pagesize)
	{
		// Passes the search query and paging to the engine and returns its result code. Matches
		// arrive in ChannelSearchGetEvent.
		return AirEngine.serviceChannelSearch(content, range, start, pagesize);
	}

	/**
	 * Builds an id-keyed result map for the search listener. Cached channels are returned as they
	 * are, without refreshing their fields. Channels not in the cache are built fresh from the
	 * reply but are not added to the cache. On failure the listener is not called.
	 */
	public static void ChannelSearchGetEvent(boolean successed, StructParamInfo paramInfo)
	{
		if (!successed)
			return;
		LinkedHashMap<String, AirChannel> channels = new LinkedHashMap<String, AirChannel>();
		if (paramInfo != null && paramInfo.chatRooms != null)
		{
			for (int i = 0; i < paramInfo.chatRooms.length; i++)
			{
				AirChannel channel = dataChannelGet(paramInfo.chatRooms[i].id.trim());
				if (channel == null)
				{
					channel = new AirChannel();
					channel.setDisplayName(paramInfo.chatRooms[i].name.trim());
					channel.setId(paramInfo.chatRooms[i].id.trim());
					channel.setPhoto(paramInfo.chatRooms[i].photo);
					channel.setMaxNumber(paramInfo.chatRooms[i].maxUser);
					channel.setMemberCount(paramInfo.chatRooms[i].memUser);
					channel.setDescription(paramInfo.chatRooms[i].description);
					channel.setRoomType(Integer.parseInt(paramInfo.chatRooms[i].type));
					channel.setSetAllowSpeak(paramInfo.chatRooms[i].allowSpeak == 0);
					channel.setSetAllowMessage(paramInfo.chatRooms[i].allowMessage == 0);
					channel.setSetAllowGame(paramInfo.chatRooms[i].allowGame == 0);
				}
				// A repeated id in the reply overwrites the earlier value but keeps its first
				// position in the LinkedHashMap.
				channels.put(channel.getId(), channel);
			}
		}
		if (searchListener != null)
			searchListener.ChannelSearchEvent(channels);
	}

	//
	// chat room
	//

	public static void ChannelMemberUpdateMyDisplay(String display)
	{
		// Renames the current user in every loaded channel's member list. Only the first matching
		// entry in each channel is changed.
		for (int i = 0; i < dChannels.size(); i++)
		{
			AirChannel channel = dChannels.get(i);
			List<AirContact> contacts = channel.MembersGet();
			for (int j = 0; j < contacts.size(); j++)
			{
				// TextUtils.equals treats two nulls as equal, so a member with no id would match
				// while the account id is null.
				if (TextUtils.equals(contacts.get(j).getIpocId(), AccountController.getUserIpocId()))
				{
					contacts.get(j).setDisplayName(display);
					break;
				}
			}
		}
	}

	/**
	 * 获取频道成员
	 * 
	 * @param roomId
	 */
	public static void ChannelMemberGet(String roomId)
	{
		// Answers synchronously from the cached members when ChannelMemberGetEvent has already
		// marked the channel as loaded. Otherwise it only asks the engine, and the listener hears
		// nothing from this call.
		boolean answeredFromCache = false;
		AirChannel airChannel = dataChannelGet(roomId);
		if (airChannel != null)
		{
			if (airChannel.isMemberLoaded())
			{
				if (channelListener != null)
					channelListener.ChatRoomMemberGet(airChannel.MembersGet(), roomId);
				answeredFromCache = true;
			}
		}
		if (!answeredFromCache)
		{
			AirEngine.serviceChannelMemberGet(roomId, 0);
		}
	}

	/**
	 * Stores a member-list reply on the cached channel. It then sets the loaded flag that
	 * ChannelMemberGet checks, so later requests for this room are served from cache. The listener
	 * is always called with a non-null list: it is empty when the reply or channel is missing, and
	 * in that case roomId is "" if the reply itself was null.
	 */
	public static void ChannelMemberGetEvent(StructChannelMemberInfo chatRoomInfo)
	{
		String roomId = "";
		List<AirContact> airContacts = null;
		if (chatRoomInfo != null)
		{
			roomId = chatRoomInfo.roomid;
			AirChannel airChannel = dataChannelGet(chatRoomInfo.roomid);
			if (airChannel != null && chatRoomInfo.roomMembers != null)
			{
				// Looked up once per reply, so the session's existing messages can take each
				// member's current display name.
				AirSession session = SessionController.sessionFindByCode(chatRoomInfo.roomid);
				for (int i = 0; i < chatRoomInfo.roomMembers.length; i++)
				{
					StructChannelMember member = chatRoomInfo.roomMembers[i];
					if (member != null)
					{
						AirContact airContact = new AirContact();
						airContact.setIpocId(member.ipocid.trim());
						airContact.setDisplayName(member.userName.trim());
						airContact.setStateInChat(3);
						airContact.setLevelInChatroom(member.level);
						airContact.setSex(member.sex);
						airContact.setPhotoId(member.photoid);
						airContact.setCusertype(member.curseType);
						airContact.setIpocidType(member.ipocid_type);
						airChannel.MembersPut(airContact);
						if (session != null)
						{
							// Every message sent by this member has its sender name rewritten to
							// the trimmed name from the reply.
							List<AirMessage> airMessages = session.getMessages();
							for (AirMessage airMessage : airMessages)
							{
								if (airMessage != null && TextUtils.equals(airMessage.getIpocidFrom(), member.ipocid.trim()))
									airMessage.setInameFrom(member.userName.trim());
							}
						}
					}
				}
				// Sorting happens after all members are added, then the flag is set and the sorted
				// list is taken for the listener.
				airChannel.MembersSort();
				airChannel.setMemberLoaded(true);
				airContacts = airChannel.MembersGet();
			}
		}

		if (airContacts == null)
			airContacts = new ArrayList<AirContact>();
		if (channelListener != null)
			channelListener.ChatRoomMemberGet(airContacts, roomId);
	}

	/**
	 * Handles an online-member snapshot for a room. Each member is resolved from contacts, then
	 * from the room's own members, and otherwise built new from the reply. The result is marked
	 * online and merged into the room with MembersIn. Presence is then forwarded to
	 * SessionController using the current session, not a session looked up for this room.
	 */
	public static void ChannelMemberOnlineGetEvent(StructChannelMemberInfo paramInfo)
	{
		if (paramInfo != null)
		{
			AirChannel airChatRoom = dataChannelGet(paramInfo.roomid);
			AirSession airSession = SessionController.getCurrentSession();

			if (airChatRoom != null && paramInfo.roomMembers != null)
			{
				for (int i = 0; i < paramInfo.roomMembers.length; i++)
				{
					// Looks in the contact book first, so known contacts keep their stored
					// details. Unknown users fall back to the room's member entry and then to a
					// bare contact with only a name and id.
					AirContact contact = ContactController.getContact(paramInfo.roomMembers[i].ipocid.trim());
					if (contact == null)
					{
						contact = airChatRoom.MembersFind(paramInfo.roomMembers[i].ipocid.trim());
						if (contact == null)
						{
							contact = new AirContact();
							contact.setDisplayName(paramInfo.roomMembers[i].userName.trim());
							contact.setIpocId(paramInfo.roomMembers[i].ipocid.trim());
						}
					}

					// When the current session's speaker has the same id, it is replaced by the
					// resolved contact object.
					if (airSession != null)
					{
						AirContact speaker = airSession.getSpeaker();
						if(speaker != null){
							if (speaker.getIpocId().equals(contact.getIpocId()))
								airSession.setSpeaker(contact);
						}
					}
					
					// A fresh AirContact is filled from the resolved contact through
					// AirContact.swap and then given the room-specific fields. This keeps the room
					// state off the object that was looked up.
					AirContact airContact = new AirContact();
					AirContact.swap(airContact, contact);
					airContact.setStateInChat(1);
					airContact.setLevelInChatroom(paramInfo.roomMembers[i].level);
					airContact.setSex(paramInfo.roomMembers[i].sex);
					airContact.setPhotoId(paramInfo.roomMembers[i].photoid);
					airContact.setCusertype(paramInfo.roomMembers[i].curseType);
					airContact.setTipInChatroom("进入了频道");
					airContact.setTipOutChatroom("离开了频道");
					airContact.updateGift(0, 1, paramInfo.roomMembers[i].giftCount);
					airContact.setIpocidType(paramInfo.roomMembers[i].ipocid_type);

					// A non-null return from MembersIn triggers a photo refresh for that member's
					// photo id.
					AirContact airContactOld = airChatRoom.MembersIn(airContact);
					if (airContactOld != null)
					{
						// channel online member refresh photo
						ResPhotoController.PhotoGet(null, airContactOld.getPhotoId(), 180);
					}
				}
				airChatRoom.MembersSort();
			}

			SessionController.SessionChannelPresenceEvent(airSession, paramInfo);

			if (airChatRoom != null && channelListener != null)
				channelListener.ChatRoomMemberOnlineGet(airChatRoom.MembersGet(), airChatRoom.getId());
		}
	}

	/**
	 * Uses the default interval of 20000 ms.
	 */
	public static void ChannelOnlineCount(boolean auto)
	{
		ChannelOnlineCount(auto, 20000);
	}

	/**
	 * Requests online counts. With auto set, it unregisters any pending
	 * TIMEOUT_CHANNEL_ONLINE_COUNT before registering a new one, so only one timer of that kind is
	 * pending at a time. Exceptions from the request or timer calls are caught and ignored, and
	 * the caller gets no error.
	 */
	public static void ChannelOnlineCount(boolean auto, int milliseconds)
	{
		try
		{
			AirEngine.serviceChannelOnline();
			if (auto)
			{
				TimeOut.UnregisteTimeOutMessage(TimeOut.TIMEOUT_CHANNEL_ONLINE_COUNT);
				TimeOut.RegisteTimeOutMessage(TimeOut.TIMEOUT_CHANNEL_ONLINE_COUNT, milliseconds, null);
			}
		}
		catch (Exception e)
		{
		}

	}

	/**
	 * Cancels the periodic online-count timer. Counts already stored in channels are left as they
	 * are.
	 */
	public static void ChannelOnlineCountTerminate()
	{
		Log.i(ChannelController.class, "serviceChatRoomsOnlineCount terminated");
		TimeOut.UnregisteTimeOutMessage(TimeOut.TIMEOUT_CHANNEL_ONLINE_COUNT);

	}

	/**
	 * Replaces dChannelsOnline with the reply's counts. Counts are recorded even for room ids that
	 * are not in the channel cache, but only cached channels get setOnlineNumber. A null reply or
	 * null room array leaves everything unchanged.
	 */
	public static void ChannelOnlineCountEvent(StructParamInfo paramInfo)
	{
		if (paramInfo == null || paramInfo.chatRooms == null)
			return;

		Log.i(ChannelController.class, "ChannelOnlineCountEvent");
		dChannelsOnline.clear();
		StructChannel[] structRooms = paramInfo.chatRooms;
		for (StructChannel structRoom : structRooms)
		{
			AirChannel channel = ChannelController.dataChannelGet(structRoom.id);
			if (channel != null)
				channel.setOnlineNumber(structRoom.onlineCount);
			dChannelsOnline.put(structRoom.id, structRoom.onlineCount);
		}
		// Both listener forms are called: first the no-argument notification, then the one that
		// takes the count map.
		if (channelListener != null)
		{
			channelListener.ChatRoomOnLineCountGet();
			channelListener.ChatRoomOnLineCountGet(dChannelsOnline);
		}
	}

	/**
	 * online list update
	 * 
	 * @param sessionIndex
	 * @param userInfo
	 */
	public static void ChannelOnlineAddUserEvent(int sessionIndex, StructUserMark userInfo)
	{
		// Handles a single user joining the room that backs the indexed session. The channel is
		// found by the session's code. An unknown session or null user ends the call with no
		// effect.
		AirSession session = SessionController.sessionFindByIndex(sessionIndex);
		if (session != null && userInfo != null)
		{
			Log.i(ChannelController.class, "eventChatAddUser");
			AirContact airContactOld = null;
			AirChannel channel = dataChannelGet(session.getSessionCode());
			if (channel != null)
			{
				// Contacts from the contact book are used as they are. Otherwise a contact is
				// built from the push, with fallbacks for a missing id or name.
				AirContact contact = ContactController.getContact(userInfo.ipocid);
				if (contact == null)
				{
					contact = new AirContact();
					// Both id and name must be non-null to keep the id. For example, ipocid "u1"
					// with userName "" keeps id "u1" and uses "u1" as the display name. ipocid
					// "u1" with a null userName takes the else branch, so the id becomes "" and
					// the fixed anonymous label is used as the name.
					if (userInfo.ipocid != null && userInfo.userName != null)
					{
						contact.setIpocId(userInfo.ipocid);
						if (userInfo.userName != null && !userInfo.userName.equals(""))
							contact.setDisplayName(userInfo.userName);
						else
							contact.setDisplayName(userInfo.ipocid);
					}
					else
					{
						contact.setIpocId("");
						if (userInfo.userName != null && !userInfo.userName.equals(""))
							contact.setDisplayName(userInfo.userName);
						else
							contact.setDisplayName("匿名");
					}
				}
				AirContact airContact = new AirContact();
				AirContact.swap(airContact, contact);
				airContact.setStateInChat(1);
				airContact.setLevelInChatroom(userInfo.integral);
				airContact.setSex(userInfo.sex);
				airContact.setPhotoId(userInfo.photoId);
				airContact.setCusertype(userInfo.userType);
				airContact.setTipInChatroom("进入了频道");
				airContact.setTipOutChatroom("离开了频道");
				airContact.setIpocidType(userInfo.ipocidType);
				airContact.updateGift(0, 1, userInfo.giftCount);
				// MembersIn returns the contact to report. When it returns null, the listener
				// below still runs, but with empty name and tip strings.
				airContactOld = channel.MembersIn(airContact);
				channel.MembersSort();
				String userName = "";
				String userTip = "";
				if (airContactOld != null)
				{
					userName = airContactOld.getDisplayName();
					userTip = airContactOld.getTipInChatroom();
					ResPhotoController.PhotoGet(null, airContactOld.getPhotoId(), 180);
				}
				// channelListener runs only when the room is cached, but the session presence
				// update below runs for any found session.
				if (channelListener != null)
					channelListener.ChatRoomDelOrAddUser(userName, userTip);
			}

			SessionController.SessionChannelPresenceAddUserEvent(session, userInfo);
		}
	}

	/**
	 * Handles a user leaving the room behind the indexed session. The member is removed only if
	 * the room lists them, and only then is the listener told, using the stored exit tip.
	 */
	public static void ChannelOnlineDelUserEvent(int sessionIndex, StructUserMark userInfo)
	{
		AirSession session = SessionController.sessionFindByIndex(sessionIndex);
		if (session != null && userInfo != null)
		{
			Log.i(ChannelController.class, "eventChatDelUser");
			AirChannel channel = dataChannelGet(session.getSessionCode());
			if (channel != null)
			{
				AirContact airContactOld = channel.MembersFind(userInfo.ipocid);
				if (airContactOld != null)
				{
					channel.MembersOut(userInfo.ipocid);
					channel.MembersSort();
					if (channelListener != null)
						channelListener.ChatRoomDelOrAddUser(airContactOld.getDisplayName(), airContactOld.getTipOutChatroom());
				}
			}

			// Presence is forwarded to the session even when the room is unknown or the user was
			// not listed.
			SessionController.SessionChannelPresenceDelUserEvent(session, userInfo);
		}
	}

	/**
	 * 频道订阅
	 * 
	 * @param roomId
	 * @param subcript
	 * @return
	 */
	public static int channelSubscript(String roomId, boolean subcript)
	{
		// Returns the engine's code for a subscribe or unsubscribe request. The outcome comes back
		// in channelSubscriptEvent.
		return AirEngine.serviceChannelSubscript(roomId, subcript);
	}

	/**
	 * Hands the raw result code to the search listener. The cache is not changed.
	 */
	public static void channelSubscriptEvent(int result, String roomId)
	{
		if (searchListener != null)
			searchListener.ChatSubscriptEvent(roomId, result);
	}

	//
	// 频道应答
	//

	/**
	 * 获取频道应答频道列表
	 * 
	 * @param roomId
	 */
	public static void channelNoticeGet(String roomId)
	{
		// Requests notices only for rooms that are in the cache. For unknown rooms nothing is
		// sent, and no notice event follows from this call.
		AirChannel channel = dataChannelGet(roomId);
		if (channel != null)
			AirEngine.serviceChannelNoticeGet(roomId);
	}

	/**
	 * Replaces the room's notice list only for a successful, non-empty reply about a cached room.
	 * An empty reply keeps the old list. The notice listener is always told the success flag.
	 */
	public static void channelNoticeGetEvent(boolean successed, StructChannelNoticeList channelNoticeList)
	{
		if (successed && channelNoticeList != null && channelNoticeList.threads != null && channelNoticeList.threads.length > 0)
		{
			AirChannel channel = dataChannelGet(channelNoticeList.roomId);
			if (channel != null)
			{
				// The list is cleared and then fetched again, so new AirNotice entries go into the
				// channel's own list object.
				channel.getThreadList().clear();
				List<AirNotice> airNotices = channel.getThreadList();
				for (int i = 0; i < channelNoticeList.threads.length; i++)
				{
					AirNotice airNotice = new AirNotice();
					airNotice.setIpocid(channelNoticeList.threads[i].ownerIpocId);
					airNotice.setDisplayName(channelNoticeList.threads[i].ownerDisplayName);
					airNotice.setDateTime(channelNoticeList.threads[i].datetime);
					airNotice.setDescription(channelNoticeList.threads[i].content);
					airNotice.setType(channelNoticeList.threads[i].type);
					airNotices.add(airNotice);
				}
			}
		}
		if (channelNoticeListener != null)
			channelNoticeListener.ChatRoomThreadGet(successed);
	}

	/**
	 * 更新频道应答内容
	 * 
	 * @param chatRoomId
	 * @param content
	 */
	public static void channelNoticePut(String chatRoomId, String content)
	{
		// Sends the new notice text. The refreshed list is fetched in channelNoticePutEvent once
		// the server confirms.
		AirEngine.serviceChannelNoticePut(chatRoomId, content);
	}

	/**
	 * After a successful put to a cached room, the full notice list is fetched again. The listener
	 * is told the put result right away, before that fetch completes.
	 */
	public static void channelNoticePutEvent(boolean successed, String roomId)
	{
		if (successed)
		{
			AirChannel channel = dataChannelGet(roomId);
			if (channel != null)
				channelNoticeGet(roomId);
		}
		if (channelNoticeListener != null)
			channelNoticeListener.ChatRoomThreadPut(successed);
	}

	//
	// channel
	//
	/**
	 * 请求退出当前频道
	 * 
	 * @param roomId
	 * @return
	 */
	public static int channelMemberExit(String roomId)
	{
		// Returns the engine's code for leaving the room. Local state changes only in
		// channelMemberExitEvent.
		return AirEngine.serviceChannelMemberExit(roomId);
	}

	/**
	 * On success, the current user's member entry in that room, if there is one, gets user type 4,
	 * and the channel is marked unfocused. The listener always receives the success flag.
	 */
	public static void channelMemberExitEvent(boolean successed, String roomId)
	{
		if (successed && roomId != null)
		{
			AirChannel channel = dataChannelGet(roomId);
			if (channel != null)
			{
				AirContact member = channel.MembersFind(AccountController.getUserInfo().getIpocId());
				if (member != null)
					member.setCusertype(4);
			}

			AirChannel exitedChannel = dataChannelGet(roomId);
			if (exitedChannel != null)
			{
				exitedChannel.setFocused(false);
			}
		}
		if (channelListener != null)
		{
			channelListener.ChatRoomExitVip(successed);
		}
	}

	/**
	 * 修改应答岗位锁状态
	 * 
	 * @param mode
	 * @param roomId
	 * @param inicId
	 * @return
	 */
	public static int channelMemberModify(int mode, String roomId, String inicId)
	{
		// Passes mode, room and target id to the engine and returns its code. No local state is
		// changed here.
		return AirEngine.serviceChannelMemberModify(mode, roomId, inicId);
	}

	public static void channelMemberModifyEvent(int result, String roomId)
	{

	}

	/**
	 * 确认参与应答岗位
	 * 
	 * @param mode
	 * @param roomId
	 * @param lockInicId
	 * @param lockWord
	 * @param lockSip
	 * @return
	 */
	public static int channelMemberConfrim(int mode, String roomId, String lockInicId, String lockWord, String lockSip, AirNotice lockChannel)
	{
		// lockInicId and lockSip are joined into one argument by plain concatenation. For example,
		// "a" and "b" become "ab". A null operand becomes the text "null".
		return AirEngine.serviceChannelMemberConfrim(mode, roomId, lockWord, lockInicId + lockSip);
	}

	/**
	 * Forwards the raw confirmation result to channelListener without changing the cache.
	 */
	public static void channelMemberConfrimEvent(int result, String roomId)
	{
		if (channelListener != null)
		{
			channelListener.ChatRoomMemberConfrim(result);
		}
	}

	/**
	 * 申请参与应答岗位
	 * 
	 * @param roomId
	 * @param message
	 * @return
	 */
	public static int channelMemberApply(String roomId, String message)
	{
		// Sends the application message to the engine and returns its code.
		return AirEngine.serviceChannelMemberApply(roomId, message);
	}

	public static void channelMemberApplyEvent(int result, String roomId)
	{

	}

	//
	// private channel
	//
	/**
	 * 创建私密频道
	 * 
	 * @param chatRoom
	 * @param chatRoomInfo
	 */
	public static int channelPrivateCreate(AirChannel chatRoom, String chatRoomInfo)
	{
		// Creates the room with no initial members, so roomMembers stays unset in the request.
		return channelPrivateCreate(chatRoom, null, chatRoomInfo);
	}

	/**
	 * Copies the room settings and optional member list into an engine request. A null room
	 * returns -1 without calling the engine. A non-null but empty member list sends an empty
	 * array.
	 */
	public static int channelPrivateCreate(AirChannel chatRoom, List<AirContactTiny> members, String chatRoomInfo)
	{
		if (chatRoom != null)
		{
			StructChannelMemberInfo info = new StructChannelMemberInfo();
			info.maxMember = chatRoom.getMaxNumber();
			info.maxQueue = chatRoom.getQueueMax();
			info.photo = chatRoom.getPhoto();
			info.roomName = chatRoom.getDisplayName();
			info.talkDuration = chatRoom.getTalkDuration();
			info.roomDesc = chatRoom.getDescription();
			info.roomTyp = chatRoom.getRoomType();
			if (members != null)
			{
				StructChannelMember[] structMembers = new StructChannelMember[members.size()];
				for (int i = 0; i < members.size(); i++)
				{
					AirContactTiny member = members.get(i);
					StructChannelMember structMember = new StructChannelMember();
					structMember.ipocid = member.getIpocId();
					structMember.userPhone = member.getiPhoneNumber();
					structMember.userName = member.getDisplayName();
					structMember.photoid = member.getPhotoId();
					structMember.sex = member.getSex();
					structMember.ipocid_type = member.getType();
					structMembers[i] = structMember;
				}
				info.roomMembers = structMembers;
			}
			// The result reports only whether the request was sent. The created room arrives in
			// channelPrivateCreateEvent.
			return AirEngine.serviceChannelPrivateCreate(info, "0");
		}else{
			return -1;
		}
	}

	/**
	 * Result 0 means success. The new room is then cached with room type 3 and the current user as
	 * creator. Members whose per-member result is 200 become room members. All others go into the
	 * list handed to the listener together with their codes. On failure the listener gets a null
	 * room and an empty list.
	 */
	public static void channelPrivateCreateEvent(int result, StructChannelMemberInfo chatRoomInfo)
	{
		AirChannel chatRoom = null;
		List<AirContactTiny> members = new ArrayList<AirContactTiny>();
		if (result == 0 && chatRoomInfo != null)
		{
			chatRoom = new AirChannel();
			chatRoom.setId(chatRoomInfo.roomid);
			chatRoom.setCreatorId(AccountController.getUserIpocId());
			chatRoom.setDisplayName(chatRoomInfo.roomName);
			chatRoom.setDescription(chatRoomInfo.roomDesc);
			chatRoom.setMaxNumber(chatRoomInfo.maxMember);
			chatRoom.setQueueMax(chatRoomInfo.maxQueue);
			chatRoom.setTalkDuration(chatRoomInfo.talkDuration);
			chatRoom.setPhoto(chatRoomInfo.photo);
			chatRoom.setPhotoId(chatRoomInfo.photoId);
			chatRoom.setRoomType(3);
			dataChannelAppend(chatRoom);
			if (chatRoomInfo.roomMembers != null)
			{
				// Runs only when the reply lists members. Without a list, the room stays cached
				// with its members unloaded.
				chatRoom.MembersClean();
				boolean flagMeExist = false;
				for (int i = 0; i < chatRoomInfo.roomMembers.length; i++)
				{
					if (chatRoomInfo.roomMembers[i].result == 200)
					{
						AirContact contact = new AirContact();
						contact.setIpocId(chatRoomInfo.roomMembers[i].ipocid);
						contact.setDisplayName(chatRoomInfo.roomMembers[i].userName);
						contact.setCusertype(chatRoomInfo.roomMembers[i].curseType);
						chatRoom.MembersPut(contact);
						if (AccountController.getUserIpocId().equals(contact.getIpocId()))
							flagMeExist = true;
					}
					else
					{
						AirContactTiny member = new AirContactTiny();
						member.setIpocId(chatRoomInfo.roomMembers[i].ipocid);
						member.setiPhoneNumber(chatRoomInfo.roomMembers[i].userPhone);
						member.setDisplayName(chatRoomInfo.roomMembers[i].userName);
						member.setCode(chatRoomInfo.roomMembers[i].result);
						members.add(member);
					}
				}
				// Makes sure the creator is a member even if the server did not return them as
				// accepted. They are added from the account data with user type 1.
				if (!flagMeExist)
				{
					AirContact airContact = new AirContact();
					airContact.setIpocId(AccountController.getUserInfo().getIpocId());
					airContact.setDisplayName(AccountController.getUserInfo().getDisplayName());
					airContact.setCusertype(1);
					chatRoom.MembersPut(airContact);
				}
				// Setting loaded here lets ChannelMemberGet answer from cache without asking the
				// server.
				chatRoom.setMemberLoaded(true);
				chatRoom.MembersSort();
			}
		}
		if (privateChannelListener != null)
			privateChannelListener.chatroomPrivateCreate(result, chatRoom, members);
	}

	/**
	 * Caches a private room announced by a push, using the push's resource as id and its text as
	 * name. Because the push carries no settings, fixed defaults of 30 members, queue 5 and talk
	 * duration 90 are used. If the id is already cached, the existing channel is kept, but the
	 * listener still receives this new object.
	 */
	public static void channelPrivateCreatePushEvent(StructPush push)
	{
		AirChannel chatRoom = new AirChannel();
		chatRoom.setId(push.content_res);
		chatRoom.setDisplayName(push.content_text);
		chatRoom.setDescription("");
		chatRoom.setMaxNumber(30);
		chatRoom.setQueueMax(5);
		chatRoom.setTalkDuration(90);
		chatRoom.setRoomType(3);
		dataChannelAppend(chatRoom);

		if (privateChannelListener != null)
			privateChannelListener.chatroomPrivateCreatePush(chatRoom);
	}

	/**
	 * 更新私密群聊信息
	 * 
	 * @param chatRoom
	 */
	public static int channelPrivateUpdate(AirChannel chatRoom)
	{
		// Sends the room's id, limits, photo, name and description, and returns the engine's code.
		// A null room returns -1. The room type is not part of this request.
		if (chatRoom != null)
		{
			StructChannelMemberInfo info = new StructChannelMemberInfo();
			info.roomid = chatRoom.getId();
			info.maxMember = chatRoom.getMaxNumber();
			info.maxQueue = chatRoom.getQueueMax();
			info.photo = chatRoom.getPhoto();
			info.roomName = chatRoom.getDisplayName();
			info.talkDuration = chatRoom.getTalkDuration();
			info.roomDesc = chatRoom.getDescription();
			return AirEngine.serviceChannelPrivateUpdate(info);
		}else{
			return -1;
		}
	}

	/**
	 * Applies a successful update to the cached room and forces room type 3. If the room is
	 * unknown, the listener gets null even when the result is 0.
	 */
	public static void channelPrivateUpdateEvent(int result, StructChannelMemberInfo chatRoomInfo)
	{
		AirChannel chatRoom = null;
		if (result == 0 && chatRoomInfo != null)
		{
			chatRoom = ChannelController.dataChannelGet(chatRoomInfo.roomid);
			if (chatRoom != null)
			{
				chatRoom.setId(chatRoomInfo.roomid);
				chatRoom.setDisplayName(chatRoomInfo.roomName);
				chatRoom.setDescription(chatRoomInfo.roomDesc);
				chatRoom.setMaxNumber(chatRoomInfo.maxMember);
				chatRoom.setQueueMax(chatRoomInfo.maxQueue);
				chatRoom.setTalkDuration(chatRoomInfo.talkDuration);
				chatRoom.setPhoto(chatRoomInfo.photo);
				chatRoom.setPhotoId(chatRoomInfo.photoId);
				chatRoom.setRoomType(3);
			}
		}
		if (privateChannelListener != null)
			privateChannelListener.chatroomPrivateUpdate(result, chatRoom);
	}

	/**
	 * 删除私密群聊信息（创建者功能）
	 * 
	 * @param roomId
	 */
	public static int channelPrivateDelete(String roomId)
	{
		// Returns the engine's code for deleting the room. The cache is cleared only in
		// channelPrivateDeleteEvent.
		return AirEngine.serviceChannelPrivateDelete(roomId);
	}

	/**
	 * The channel is looked up before removal, so the listener receives the deleted object. On
	 * failure it still receives the cached channel, which stays in place.
	 */
	public static void channelPrivateDeleteEvent(boolean successed, String roomId)
	{
		AirChannel chatRoom = dataChannelGet(roomId);
		if (successed && chatRoom != null)
		{
			SessionController.SessionChannelExit(roomId);
			dataChannelRemove(roomId);
		}
		if (privateChannelListener != null)
			privateChannelListener.chatroomPrivateDelete(successed, chatRoom);
	}

	/**
	 * Handles a deletion pushed from the server. Only known rooms are exited and removed, and only
	 * then is the listener told.
	 */
	public static void channelPrivateDeletePushEvent(StructPush push)
	{
		AirChannel chatRoom = dataChannelGet(push.content_res);
		if (chatRoom != null)
		{
			SessionController.SessionChannelExit(chatRoom.getId());
			dataChannelRemove(chatRoom.getId());
			if (privateChannelListener != null)
				privateChannelListener.chatroomPrivateDeletePush(chatRoom);
		}
	}

	/**
	 * 群聊添加成员（邀请/建立）
	 * 
	 * @param paramInfo
	 */
	public static int channelPrivateMemberAdd(StructChannelMemberInfo paramInfo)
	{
		// Passes the prepared member request through and returns the engine's code.
		return AirEngine.serviceChannelPrivateMemberAdd(paramInfo);
	}

	/**
	 * Adds each member whose per-member result is 200 to the cached room. Every other member is
	 * reported back with its code. The room is sorted only when it is known and the reply lists
	 * members.
	 */
	public static void channelPrivateMemberAddEvent(int result, StructChannelMemberInfo chatRoomInfo)
	{
		AirChannel chatRoom = null;
		List<AirContactTiny> members = new ArrayList<AirContactTiny>();
		if (result == 0 && chatRoomInfo != null)
		{
			chatRoom = dataChannelGet(chatRoomInfo.roomid);
			if (chatRoom != null && chatRoomInfo.roomMembers != null)
			{
				for (int i = 0; i < chatRoomInfo.roomMembers.length; i++)
				{
					if (chatRoomInfo.roomMembers[i].result == 200)
					{
						AirContact contact = new AirContact();
						contact.setIpocId(chatRoomInfo.roomMembers[i].ipocid);
						contact.setDisplayName(chatRoomInfo.roomMembers[i].userName);
						contact.setCusertype(chatRoomInfo.roomMembers[i].curseType);
						chatRoom.MembersPut(contact);
					}
					else
					{
						AirContactTiny member = new AirContactTiny();
						member.setIpocId(chatRoomInfo.roomMembers[i].ipocid);
						member.setiPhoneNumber(chatRoomInfo.roomMembers[i].userPhone);
						member.setDisplayName(chatRoomInfo.roomMembers[i].userName);
						member.setCode(chatRoomInfo.roomMembers[i].result);
						members.add(member);
					}
				}
				chatRoom.MembersSort();
			}
		}
		if (privateChannelListener != null)
			privateChannelListener.chatroomPrivateMemberAdd(result, chatRoom, members);
	}

	/**
	 * 群聊删除成员
	 * 
	 * @param paramInfo
	 */
	public static int channelPrivateMemberDel(StructChannelMemberInfo paramInfo)
	{
		// Passes the prepared removal request through and returns the engine's code.
		return AirEngine.serviceChannelPrivateMemberDel(paramInfo);
	}

	/**
	 * Removes members with a per-member result of 200 from the cached room and collects the rest
	 * for the listener. Unlike the add handler, the room is not sorted afterwards.
	 */
	public static void channelPrivateMemberDelEvent(int result, StructChannelMemberInfo chatRoomInfo)
	{
		AirChannel chatRoom = null;
		List<AirContactTiny> members = new ArrayList<AirContactTiny>();
		if (result == 0 && chatRoomInfo != null && chatRoomInfo.roomMembers != null)
		{
			chatRoom = dataChannelGet(chatRoomInfo.roomid);
			if (chatRoom != null)
			{
				for (int i = 0; i < chatRoomInfo.roomMembers.length; i++)
				{
					if (chatRoomInfo.roomMembers[i].result == 200)
					{
						chatRoom.MembersRemove(chatRoomInfo.roomMembers[i].ipocid);
					}
					else
					{
						AirContactTiny member = new AirContactTiny();
						member.setIpocId(chatRoomInfo.roomMembers[i].ipocid);
						member.setiPhoneNumber(chatRoomInfo.roomMembers[i].userPhone);
						member.setDisplayName(chatRoomInfo.roomMembers[i].userName);
						member.setCode(chatRoomInfo.roomMembers[i].result);
						members.add(member);
					}
				}
			}
		}
		if (privateChannelListener != null)
			privateChannelListener.chatroomPrivateMemberDel(result, chatRoom, members);

	}

	/**
	 * CHAT_ROOM_PRIVATE_SETTING_GET
	 * 
	 * @param roomId
	 * @return
	 */
	public static int channelPrivateSettingGet(String roomId)
	{
		// Requests the private room's settings. They are applied in channelPrivateSettingGetEvent.
		return AirEngine.serviceChannelPrivateSettingGet(roomId);
	}

	/**
	 * Copies member, queue and talk limits onto a cached room. The listener is called only on
	 * success, and may receive null when the room is not cached.
	 */
	public static void channelPrivateSettingGetEvent(boolean successed, StructChannelMemberInfo chatRoomInfo)
	{
		if (successed && chatRoomInfo != null)
		{
			AirChannel chatRoom = dataChannelGet(chatRoomInfo.roomid);
			if (chatRoom != null)
			{
				chatRoom.setMaxNumber(chatRoomInfo.maxMember);
				chatRoom.setQueueMax(chatRoomInfo.maxQueue);
				chatRoom.setTalkDuration(chatRoomInfo.talkDuration);
			}
			if (privateChannelListener != null)
				privateChannelListener.chatroomPrivateSettingGet(chatRoom);
		}
	}

	//
	// interaction
	//

	/**
	 * 赠送礼物招呼成员
	 * 
	 * @param paramInfo
	 */
	public static void channelGiftEvent(boolean successed, StructParamInfo paramInfo)
	{
		// Updates the gift totals on room members for each user in the push. Missing data or an
		// unknown room ends the call early.
		if (paramInfo == null)
			return;
		AirChannel channel = dataChannelGet(paramInfo.room_id);
		if (channel == null || paramInfo.userList == null)
			return;

		List<AirContact> contacts = channel.MembersGet();
		if (contacts != null)
		{
			for (int i = 0; i < paramInfo.userList.length; i++)
			{
				for (int j = 0; j < contacts.size(); j++)
				{
					// The inner loop does not stop at the first match, so every member entry with
					// the same id is updated.
					if (contacts.get(j).getIpocId().equals(paramInfo.userList[i].ipocid))
					{
						contacts.get(j).updateGift(0, paramInfo.userList[i].giftId, paramInfo.userList[i].giftCount);
						contacts.get(j).setGiftIdInChatroom(paramInfo.userList[i].giftId);
						Log.i(ChannelController.class, "eventChatRoomGift[" + j + "] ipocid=" + paramInfo.userList[i].ipocid + " giftId=" + paramInfo.userList[i].giftId + " giftCount=" + paramInfo.userList[i].giftCount);
					}
				}
			}
			// When the flag equals 1 and exactly one user is listed, that user's gift is reported
			// to the gift listener. If no gift listener is registered, the engine is asked for
			// gift data instead.
			if (paramInfo.charRoomsFlag == 1 && paramInfo.userList.length == 1)
			{
				if (giftChatRoomListener != null)
				{
					giftChatRoomListener.ChatRoomGift(paramInfo.userList[0].ipocid, paramInfo.userList[0].userName, paramInfo.userList[0].giftId, paramInfo.userList[0].giftLevel, paramInfo.userList[0].giftCount);
				}
				else
				{

					AirEngine.serviceChannelGiftRoseGet();
				}
			}
		}
	}

	/**
	 * 获取频道或私有群排行
	 * 
	 * @param roomId
	 */
	public static void channelGiftRankList(String roomId)
	{
		// Requests ranking lists for a channel or private room. They arrive as a user tree in
		// channelGiftRankListEvent.
		AirEngine.serviceChannelGiftRankList(roomId);
	}

	/**
	 * Turns each titled user group into an AirContactList for the listener. Groups with a null
	 * user array are left out, so a tree of three groups where one has no users gives two groups.
	 * A null tree gives an empty list.
	 */
	public static void channelGiftRankListEvent(StructUserTree tree)
	{
		List<AirContactList> groups = new ArrayList<AirContactList>();
		if (tree != null && tree.userList != null)
		{
			for (int i = 0; i < tree.userList.length; i++)
			{
				AirContactList group = new AirContactList();
				group.setTitle(tree.userList[i].listTitle);
				List<AirContact> contacts = new ArrayList<AirContact>();
				if (tree.userList[i].users != null)
				{
					for (int j = 0; j < tree.userList[i].users.length; j++)
					{
						AirContact contact = new AirContact();
						AirContact.ConvertStructUserToContact(contact, tree.userList[i].users[j]);
						contacts.add(contact);
					}
					group.setContacts(contacts);
					groups.add(group);
				}
			}
		}
		if (channelListener != null)
		{
			channelListener.ChatRoomRank(groups);
		}
	}

	/**
	 * 设置频道发言、消息、游戏权限
	 * 
	 * @param roomId
	 * @param allowSpeak
	 * @param allowMessage
	 * @param allowGame
	 */
	public static void channelSettingSet(String roomId, boolean allowSpeak, boolean allowMessage, boolean allowGame)
	{
		// Sends the three permission flags. The cache is updated only after channelSettingSetEvent
		// confirms.
		AirEngine.serviceChannelSettingSet(roomId, allowSpeak, allowMessage, allowGame);
	}

	/**
	 * Uses the same 0-means-allowed encoding as the channel list. The cache is updated only on
	 * success, but the listener is always called with the decoded flags.
	 */
	public static void channelSettingSetEvent(boolean successed, StructChannelSetting setting)
	{
		if (successed)
		{
			AirChannel channel = ChannelController.dataChannelGet(setting.roomId);
			if (channel != null)
			{
				channel.setSetAllowSpeak(setting.allowSpeak == 0);
				channel.setSetAllowMessage(setting.allowMessage == 0);
				channel.setSetAllowGame(setting.allowGame == 0);
			}
		}
		if (channelListener != null)
			channelListener.ChatRoomSettingSet(successed, setting.allowSpeak == 0, setting.allowMessage == 0, setting.allowGame == 0);
	}

	/**
	 * set chatroom auto join
	 * 
	 * @param roomId
	 */
	public static void channelAutoAttachSet(String roomId)
	{
		// Asks the engine to set the room the user joins automatically. No local state changes.
		AirEngine.serviceUserInfoSetAutoAttachRoom(roomId);
	}

	/**
	 * Passes the success flag to the attach listener when one is registered.
	 */
	public static void channelAutoAttachSetEvent(boolean successed)
	{
		if (attachRoomListener != null)
			attachRoomListener.onChannelAttachSet(successed);
	}

	/**
	 * chatroom black list add
	 * 
	 * @param param
	 */
	public static void channelBlackEvent(StructParamMessage param)
	{

	}

}
