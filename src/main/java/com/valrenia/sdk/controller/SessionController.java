/*
 * Keeps every dialog session (type 0) and channel session (type 1) in one static list. User
 * actions become AirEngine service calls, and engine callbacks become changes to AirSession state
 * plus listener callbacks. All state is shared and static: the session list, a visible-list cache
 * rebuilt when a dirty flag is set, the current session, the listeners, and an optional DBProxy
 * that mirrors changes to storage. A session's state goes from 0 to 1 on call, incoming call or
 * channel enter, to 2 on establish or enter success, and back to 0 on bye or exit. The Media*
 * events drive the talk and listen states in between.
 */
package com.valrenia.sdk.controller;

import android.text.TextUtils;

import com.valrenia.sdk.OnMediaSoundListener;
import com.valrenia.sdk.engine.AirEngine;
import com.valrenia.sdk.engine.StructChannelMember;
import com.valrenia.sdk.engine.StructChannelMemberInfo;
import com.valrenia.sdk.engine.StructParamInfo;
import com.valrenia.sdk.engine.StructParamMessage;
import com.valrenia.sdk.engine.StructPush;
import com.valrenia.sdk.engine.StructSessionDoing;
import com.valrenia.sdk.engine.StructUser;
import com.valrenia.sdk.engine.StructUserMark;
import com.valrenia.sdk.entity.AirChannel;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirContactTiny;
import com.valrenia.sdk.entity.AirMessage;
import com.valrenia.sdk.entity.AirSession;
import com.valrenia.sdk.entity.DBProxy;
import com.valrenia.sdk.listener.SessionIncomingListener;
import com.valrenia.sdk.listener.SessionListener;
import com.valrenia.sdk.listener.SessionMediaListener;
import com.valrenia.sdk.util.Log;
import com.valrenia.sdk.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SessionController {
    /**
     * Codes for MediaSoundPlay; each selects one OnMediaSoundListener callback. Any other value
     * plays nothing.
     */
    public static final int MEDIA_SOUND_ME_ON = 0x00;
    public static final int MEDIA_SOUND_ME_OFF = 0x01;
    public static final int MEDIA_SOUND_OTHER_ON = 0x02;
    public static final int MEDIA_SOUND_OTHER_OFF = 0x03;
    public static final int MEDIA_SOUND_TALK_DENY = 0x04;
    public static final int MEDIA_SOUND_TALK_REQUEST_BEGIN = 0x05;
    public static final int MEDIA_SOUND_TALK_REQUEST_END = 0x06;

    private static SessionListener sessionListener = null;
    private static SessionIncomingListener sessionIncomingListener = null;
    private static SessionMediaListener sessionMediaListener = null;
    /**
     * Master list of all sessions. Its order is meaningful: sessionOrder moves a session to index
     * 0, and every lookup returns the first match. DbSessionListLoad replaces the whole list.
     */
    private static List<AirSession> sessionList = new ArrayList<AirSession>();
    /**
     * Cache derived from sessionList. It is valid only while sessionListVisibleChanged is false.
     * Callers receive this same list object, which is cleared and refilled on each rebuild.
     */
    private static List<AirSession> sessionListVisible = new ArrayList<AirSession>();
    /**
     * Dirty flag for the visible cache. Every change to sessionList, or to a session's visibility
     * or type, must set it, either directly or through SessionListVisibleRefresh, or readers see a
     * stale list. It starts true so the first read builds the cache.
     */
    private static boolean sessionListVisibleChanged = true;
    /**
     * Session that member updates, invites, channel exit and manager commands act on.
     * SessionDialogCall, SessionDialogIncomingAccept, SessionChannelEnter and setCurrentSession
     * set it. Nothing in this class clears it on bye or exit.
     */
    private static AirSession sessionCurrent = null;
    public static String incomingSessionCode = null;
    /**
     * When null, sessions live only in memory; every database call in this class is guarded by a
     * null check.
     */
    private static DBProxy dbProxy = null;


    /**
     * Member lists larger than this are refused: SessionMatch returns null and member updates
     * report error code -1.
     */
    private static final int SESSION_MEMBER_MAX = 30;


    private static OnMediaSoundListener mediaSoundListener = null;

    /**
     * Package-private and empty; every member is static, so the class is used without instances.
     */
    SessionController() {
    }

    /**
     * Set this before DbSessionListLoad, which does nothing while the proxy is null.
     */
    public static void SetDbProxy(DBProxy dbProxy) {
        SessionController.dbProxy = dbProxy;
    }

    public static void SetSessionListener(SessionListener sessionListener) {
        SessionController.sessionListener = sessionListener;
    }

    public static void SetSessionMediaListener(SessionMediaListener sessionMediaListener) {
        SessionController.sessionMediaListener = sessionMediaListener;
    }

    public static void SetIncomingListener(SessionIncomingListener sessionIncomingListener) {
        SessionController.sessionIncomingListener = sessionIncomingListener;
    }

    /**
     * Replaces the in-memory list outright, so any session created before the load is dropped.
     * Members and messages are then loaded into each stored session, and each one is marked
     * visible.
     */
    public static void DbSessionListLoad() {
        if (dbProxy != null) {
            sessionList = dbProxy.SessionDbLoad();
            for (AirSession session : sessionList) {
                dbProxy.SessionMemberDbLoad(session);
                dbProxy.MessageDbLoad(session);
                session.setVisible(true);
            }
            sessionListVisibleChanged = true;
        }
    }

    /**
     * Returns the live list, not a copy. Changes made through it do not set the dirty flag.
     */
    public static List<AirSession> SessionListGet() {
        return sessionList;
    }

    /**
     * The rebuild keeps only visible dialog sessions, in sessionList order. Example: [visible
     * dialog, channel, hidden dialog] gives a one-element list.
     */
    public static List<AirSession> SessionListVisibleGet() {
        if (sessionListVisibleChanged) {
            sessionListVisible.clear();
            for (int i = 0; i < sessionList.size(); i++) {
                if (sessionList.get(i).isVisible() && sessionList.get(i).getType() == 0) {
                    sessionListVisible.add(sessionList.get(i));
                }
            }
            sessionListVisibleChanged = false;
        }
        return sessionListVisible;
    }

    /**
     * Forces a rebuild on the next read. Call it after changing a session's visible flag, because
     * this class cannot observe that setter.
     */
    public static void SessionListVisibleRefresh() {
        sessionListVisibleChanged = true;
    }

    /**
     * Appends at the end, not the front. The caller fills in the fields, and nothing is persisted
     * until sessionDbUpdate.
     */
    private static AirSession sessionListNew() {
        AirSession session = new AirSession();
        sessionList.add(session);
        sessionListVisibleChanged = true;
        return session;
    }

    /**
     * The stored row is deleted by session code before the session leaves memory.
     */
    private static void sessionListDel(AirSession session) {
        if (dbProxy != null)
            dbProxy.SessionDbDelete(session.getSessionCode());
        sessionList.remove(session);
        sessionListVisibleChanged = true;
    }

    /**
     * Moves the session to the front (most recent first) and persists that order. Sessions not in
     * the list are ignored, so no order update is stored for them.
     */
    public static void sessionOrder(AirSession session) {
        if (sessionList.indexOf(session) >= 0) {
            sessionList.remove(session);
            sessionList.add(0, session);
            sessionListVisibleChanged = true;
            if (dbProxy != null)
                dbProxy.SessionDbOrder(session.getSessionCode());
        }
    }

    /**
     * Linear scan matching the engine index assigned when a call or channel entry starts. Doing,
     * Establish, Bye and Media events all locate their session through this method.
     */
    public static AirSession sessionFindByIndex(int sessionIndex) {
        AirSession session = null;
        Iterator<AirSession> itor = sessionList.iterator();
        while (itor.hasNext()) {
            session = itor.next();
            if (session.getSessionIndex() == sessionIndex) {
                return session;
            }
        }
        return null;
    }

    /**
     * Uses sessionCode.equals, so a null argument throws. A session whose code is null never
     * matches.
     */
    public static AirSession sessionFindByCode(String sessionCode) {
        AirSession session = null;
        Iterator<AirSession> itor = sessionList.iterator();
        while (itor.hasNext()) {
            session = itor.next();
            if (sessionCode.equals(session.getSessionCode())) {
                return session;
            }
        }
        return null;
    }

    /**
     * The "C" prefix selects type 1; everything else is type 0. Example: "C15" gives 1 and "15"
     * gives 0.
     */
    public static int sessionType(String sessionCode) {
        if (sessionCode.startsWith("C"))
            return 1;
        else
            return 0;
    }

    /**
     * Strips one leading "C" and parses the rest. Example: "C123" and "123" both give 123.
     * Non-numeric text throws NumberFormatException.
     */
    public static int sessionCodeInteger(String sessionCode) {
        if (sessionCode.startsWith("C")) {
            sessionCode = sessionCode.substring(1);
        }
        return Integer.parseInt(sessionCode);
    }

    /**
     * Inverse of sessionCodeInteger: (1, 42) gives "C42" and (0, 42) gives "42". Any other type
     * gives an empty string.
     */
    public static String sessionCodeBuild(int sessionType, int ipocId) {
        String sessionCode = "";

        if (sessionType == 1) {
            sessionCode = "C" + ipocId;
        } else if (sessionType == 0) {
            sessionCode = "" + ipocId;
        }
        return sessionCode;
    }

    /**
     * Joins at most three display names with "、" and appends "..." when more members exist.
     * Example: [Ann, Bo, Cy, Di] gives "Ann、Bo、Cy..."; [Ann, Bo] gives "Ann、Bo"; an empty list
     * gives "".
     */
    public static String sessionNameBuild(List<AirContact> members) {
        String sessionName = "";
        String word = "、";
        // Capped at the list size so that get(i) never runs past the end.
        int maxName = 3;
        if (members.size() <= maxName) {
            maxName = members.size();
        }
        for (int i = 0; i < maxName; i++) {
            // No separator follows the last name that is shown.
            if (i == maxName - 1)
                word = "";
            else
                word = "、";
            sessionName += members.get(i).getDisplayName() + word;
        }
        if (maxName < members.size())
            sessionName += "...";
        return sessionName;
    }

    /**
     * Builds a fresh contact from event data. When userName is null or empty, the ipocid is used
     * as the display name.
     */
    private static AirContact sessionSpeakerGenerate(StructUserMark speaker) {
        AirContact mSpeaker = new AirContact();
        mSpeaker.setIpocId(speaker.ipocid);
        if (speaker.userName == null || speaker.userName.equals(""))
            mSpeaker.setDisplayName(speaker.ipocid);
        else
            mSpeaker.setDisplayName(speaker.userName);
        return mSpeaker;
    }

    /**
     * Only dialog sessions are persisted. Channel sessions and null are skipped silently.
     */
    public static void sessionDbUpdate(AirSession session) {
        if (dbProxy != null && session != null && session.getType() == 0)
            dbProxy.SessionDbUpdate(session);
    }

    /**
     * Returns the first dialog session with this special number, or creates one. The display name
     * is overwritten with the argument even on an existing session. A created session gets no
     * members and no code here.
     */
    public static AirSession SessionMatchSpecial(int specialNumber, String displayName) {
        AirSession session = null;
        Iterator<AirSession> itor = sessionList.iterator();
        while (itor.hasNext()) {
            AirSession itorSession = itor.next();
            if (itorSession.getType() == 0) {
                if (itorSession.getSpecialNumber() == specialNumber) {
                    session = itorSession;
                    break;
                }
            }
        }
        if (session == null) {
            session = sessionListNew();
            session.setSessionState(0);
            session.setType(0);
            session.setSpecialNumber(specialNumber);
        }
        session.setDisplayName(displayName);
        return session;
    }

    /**
     * Find-or-create by code. A created session is a type-0 dialog in state 0 and is not marked
     * visible here.
     */
    public static AirSession sessionMatchCode(String sessionCode) {
        AirSession session = sessionFindByCode(sessionCode);
        if (session == null) {
            session = sessionListNew();
            session.setSessionCode(sessionCode);
            session.setSessionState(0);
            session.setType(0);
        }
        return session;
    }

    public static AirSession SessionMatch(AirContact member) {
        return SessionMatch(member, false);
    }

    /**
     * With generate true, a new single-member session is always created and existing sessions are
     * not checked. With false, the list-matching overload reuses a match when one exists.
     */
    public static AirSession SessionMatch(AirContact member, boolean generate) {
        List<AirContact> members = new ArrayList<AirContact>();
        AirSession session = null;
        members.add(member);
        if (generate) {
            session = sessionListNew();
            session.setSessionState(0);
            session.setMember(members);
            session.setType(0);
            session.setDisplayName(sessionNameBuild(session.getMemberAll()));
        } else {
            session = SessionMatch(members);
        }
        return session;
    }

    /**
     * Returns null above SESSION_MEMBER_MAX members. Otherwise it returns the first dialog session
     * whose members have the same ipocids, or creates one; channel sessions are skipped.
     */
    public static AirSession SessionMatch(List<AirContact> members) {
        AirSession session = null;
        if (members.size() > SESSION_MEMBER_MAX) {
            return null;
        }
        Iterator<AirSession> itor = sessionList.iterator();
        while (itor.hasNext()) {
            AirSession itorSession = itor.next();
            if (itorSession.getType() != 0) {
                continue;
            }
            // one
            if (members.size() == 1) {
                // The single-member case matches only plain sessions (special number 0) that hold
                // exactly one member with the same ipocid. Null entries never match.
                if (itorSession.getSpecialNumber() == 0 && itorSession.getMemberAll().size() == 1 && itorSession.getMemberAll().get(0) != null && members.get(0) != null && itorSession.getMemberAll()
                        .get(0).getIpocId().equals(members.get(0).getIpocId())) {
                    session = itorSession;
                    break;
                }
            } else { // group
                // The group case compares sets through a map. Each stored id starts at 1, and each
                // requested id that is found is flipped to 2. It is a match when the number of 2s
                // equals the stored size. Example: stored [a,b,c] and given [c,a,b] gives three
                // 2s, a match. Given [a,a,b] gives two 2s against 3, no match. A stored list with
                // duplicates never matches, because the map collapses them.
                Integer mark = null;
                // Sessions of a different size are rejected before any map is built.
                if (itorSession.getMemberAll().size() != members.size()) {
                    continue;
                } else {
                    HashMap<String, Integer> maps = new HashMap<String, Integer>();
                    for (int i = 0; i < itorSession.getMemberAll().size(); i++) {
                        maps.put(itorSession.getMemberAll().get(i).getIpocId(), 1);
                    }
                    for (int i = 0; i < members.size(); i++) {
                        mark = maps.get(members.get(i).getIpocId());
                        if (mark != null && mark == 1) {
                            maps.put(members.get(i).getIpocId(), 2);
                        }
                    }
                    int counts = 0;
                    for (Integer value : maps.values()) {
                        if (value == 2) {
                            counts++;
                        }
                    }
                    if (counts == itorSession.getMemberAll().size()) {
                        session = itorSession;
                        break;
                    }
                }
            }
        }
        // The new session is named from its members. Its presence and member state are cleared so
        // that nothing carried by the passed contacts shows as live.
        if (session == null) {
            session = sessionListNew();
            session.setSessionState(0);
            session.setMember(members);
            session.MemberPresenceClean();
            session.MemberStateClean();
            session.setType(0);
            session.setDisplayName(sessionNameBuild(session.getMemberAll()));
        }
        return session;
    }

    /**
     * An active call is left first. Otherwise the engine call would stay open while later events
     * for its index find no session.
     */
    public static void SessionDialogRemove(AirSession session) {
        if (session != null && session.getType() == 0) {
            // bye dialog first
            if (session.getSessionState() != 0)
                SessionDialogBye(session);
            sessionListDel(session);
        }
    }

    /**
     * Iterates the cached visible list as it was last built. sessionListDel only sets the flag, so
     * the cache does not change during the loop. Hidden sessions, channel sessions and sessions
     * added since the last rebuild are not removed.
     */
    public static void SessionDialogRemoveAll() {
        for (int i = 0, len = sessionListVisible.size(); i < len; i++) {
            AirSession session = sessionListVisible.get(i);
            if (session != null && session.getType() == 0) {
                // bye dialog first
                if (session.getSessionState() != 0)
                    SessionDialogBye(session);
                sessionListDel(session);
            }
        }
        sessionListVisibleChanged = true;
    }

    /**
     * Asks the engine for the full member list only when count exceeds the known members and no
     * request is pending. Example: count 3 with 1 known sends a request; count 1 does not.
     * SessionDialogMemberGetEvent clears the pending flag.
     */
    public static void SessionDialogMemberGet(AirSession session, int count) {
        if (!session.isSessionMemberGetting() && count > session.getMemberAll().size()) {
            AirEngine.serviceSessionMemberGet(session.getSessionCode());
            session.setSessionMemberGetting(true);
        }
    }

    /**
     * Reply to SessionDialogMemberGet, matched by room id. On notify, the member list is rebuilt
     * from the reply. Contacts known to ContactController are reused; others are built from room
     * data, with the ipocid as fallback name. Sender names on this session's messages are updated
     * to match.
     */
    public static void SessionDialogMemberGetEvent(boolean isNotify, StructChannelMemberInfo memberInfo) {
        AirSession session = sessionFindByCode(memberInfo.roomid);
        if (session != null) {
            if (isNotify) {
                // Cleared before refilling so that members missing from the reply disappear.
                session.getMemberAll().clear();
                for (int i = 0; i < memberInfo.roomMembers.length; i++) {
                    AirContact contact = ContactController.getContact(memberInfo.roomMembers[i].ipocid);
                    if (contact == null) {
                        contact = new AirContact();
                        contact.setIpocId(memberInfo.roomMembers[i].ipocid);
                        contact.setDisplayName(Utils.isEmpty(memberInfo.roomMembers[i].userName) ? memberInfo.roomMembers[i].ipocid : memberInfo.roomMembers[i].userName);
                        contact.setPhotoId(memberInfo.roomMembers[i].photoid);
                    }
                    contact.setStateInChat(session.MemberPresenceState(memberInfo.roomMembers[i].ipocid));
                    session.MemberUpdate(contact);
                    for (AirMessage msg : session.getMessages()) {
                        if (msg != null && TextUtils.equals(msg.getIpocidFrom(), contact.getIpocId())) {
                            msg.setInameFrom(contact.getDisplayName());
                        }
                    }
                }
                // Sessions with a special number keep the name they were given.
                if (session.getSpecialNumber() == 0)
                    session.setDisplayName(sessionNameBuild(session.getMemberAll()));
                sessionDbUpdate(session);
                if (sessionListener != null) {
                    sessionListener.sessionDialogMemberUpdate(session, session.getMemberAll(), true);
                }
            }
            // Cleared even when isNotify is false, so a later SessionDialogMemberGet can send a
            // new request.
            session.setSessionMemberGetting(false);
        }
    }

    /**
     * Adds members to the current session. While established (state 2), the new ids are invited
     * into the live call and applied at once through the update event. Otherwise the engine is
     * asked to replace the member list with old plus new ids, duplicates kept. If that total
     * exceeds 30, -1 is reported locally instead. Example: 28 current plus 3 new is 31, giving -1.
     */
    public static void SessionDialogMemberUpdate(List<AirContact> members) {
        if (sessionCurrent != null && members != null) {
            if (sessionCurrent.getSessionState() == 2) {
                String[] ipocids = new String[members.size()];
                for (int i = 0; i < members.size(); i++) {
                    ipocids[i] = members.get(i).getIpocId();
                }
                // The invite is sent with priority 0 before the size check below, so it goes out
                // whatever that check decides.
                AirEngine.serviceSessionCallInvite(sessionCurrent.getSessionIndex(), ipocids, 0);
                StructChannelMemberInfo roomMember = new StructChannelMemberInfo();
                roomMember.roomid = sessionCurrent.getSessionCode();
                roomMember.roomMembers = new StructChannelMember[ipocids.length];
                for (int i = 0; i < ipocids.length; i++) {
                    roomMember.roomMembers[i] = new StructChannelMember();
                    roomMember.roomMembers[i].ipocid = ipocids[i];
                }
                // Only the newly added ids are counted here; existing members are not.
                if (roomMember.roomMembers.length > SESSION_MEMBER_MAX) {
                    SessionDialogMemberUpdateEvent(-1, roomMember);
                } else {
                    SessionDialogMemberUpdateEvent(0, roomMember);
                }
            } else {
                List<AirContact> allMembers = new ArrayList<AirContact>();
                for (int i = 0; i < sessionCurrent.getMemberAll().size(); i++) {
                    allMembers.add(sessionCurrent.getMemberAll().get(i));
                }
                for (int i = 0; i < members.size(); i++) {
                    allMembers.add(members.get(i));
                }
                String[] allIpocids = new String[allMembers.size()];
                for (int i = 0; i < allMembers.size(); i++) {
                    allIpocids[i] = allMembers.get(i).getIpocId();
                }
                if (allIpocids.length <= SESSION_MEMBER_MAX) {
                    AirEngine.serviceSessionMemberUpdate(sessionCurrent.getSessionCode(), allIpocids);
                } else {
                    StructChannelMemberInfo roomMember = new StructChannelMemberInfo();
                    roomMember.roomid = sessionCurrent.getSessionCode();
                    roomMember.roomMembers = new StructChannelMember[allIpocids.length];
                    for (int i = 0; i < allIpocids.length; i++) {
                        roomMember.roomMembers[i] = new StructChannelMember();
                        roomMember.roomMembers[i].ipocid = allIpocids[i];
                    }
                    SessionDialogMemberUpdateEvent(-1, roomMember);
                }
            }
        }
    }

    /**
     * Applies to sessionCurrent, not to a session looked up by room id. On error code 0 with
     * members, each contact is merged and the session is renamed unless it has a special number.
     * It then takes the room id as its code, loses its photo, becomes visible and is persisted.
     * The listener is always told, with isUpdate false on error or missing data.
     */
    public static void SessionDialogMemberUpdateEvent(int errorCode, StructChannelMemberInfo roomMember) {
        if (sessionCurrent != null) {
            boolean isUpdate = false;
            if (errorCode == 0 && roomMember != null && roomMember.roomMembers != null) {
                isUpdate = true;
                for (int i = 0; i < roomMember.roomMembers.length; i++) {
                    AirContact contact = ContactController.getContact(roomMember.roomMembers[i].ipocid);
                    if (contact == null) {
                        contact = new AirContact();
                        contact.setIpocId(roomMember.roomMembers[i].ipocid);
                        contact.setDisplayName(Utils.isEmpty(roomMember.roomMembers[i].userName) ? roomMember.roomMembers[i].ipocid : roomMember.roomMembers[i].userName);
                        contact.setPhotoId(roomMember.roomMembers[i].photoid);
                    }
                    contact.setStateInChat(sessionCurrent.MemberPresenceState(roomMember.roomMembers[i].ipocid));
                    sessionCurrent.MemberUpdate(contact);
                }
                if (sessionCurrent.getSpecialNumber() == 0)
                    sessionCurrent.setDisplayName(sessionNameBuild(sessionCurrent.getMemberAll()));
                // From here on, sessionFindByCode finds this session by the room id.
                sessionCurrent.setSessionCode(roomMember.roomid);
                sessionCurrent.setPhotoId("");
                sessionCurrent.setVisible(true);
                sessionDbUpdate(sessionCurrent);
            }
            if (sessionListener != null) {
                sessionListener.sessionDialogMemberUpdate(sessionCurrent, sessionCurrent.getMemberAll(), isUpdate);
            }
        }
    }

    /**
     * Server push about a membership change in a known session. The session code is the sid as a
     * string; unknown sids are ignored. The owner is merged in unless the owner is the local user,
     * and each target is merged except the local user. The push text is then delivered as a
     * received message, and the listener is told.
     */
    public static void SessionDialogMemberUpdateNotifyEvent(int sessionIndex, StructPush msgPush) {
        if (msgPush != null && msgPush.tos != null) {
            AirSession session = sessionFindByCode(msgPush.sid + "");
            if (session == null)
                return;
            // When the local ipocid is null, the owner is not added.
            if (AccountController.getUserIpocId() != null && !AccountController.getUserIpocId().equals(msgPush.owner_uid)) {
                AirContact contact = ContactController.getContact(msgPush.owner_uid);
                if (contact == null) {
                    contact = new AirContact();
                    contact.setIpocId(msgPush.owner_uid);
                    contact.setDisplayName(msgPush.owner_name);
                    contact.setPhotoId(msgPush.owner_photoid);
                }
                contact.setStateInChat(session.MemberPresenceState(msgPush.owner_uid));
                session.MemberUpdate(contact);
            }
            for (int i = 0; i < msgPush.tos.length; i++) {
                // getUserInfo must be non-null here, or this line throws.
                if (AccountController.getUserInfo().getIpocId().equals(msgPush.tos[i].ipocid))
                    continue;
                AirContact contact = ContactController.getContact(msgPush.tos[i].ipocid);
                if (contact == null) {
                    contact = new AirContact();
                    contact.setIpocId(msgPush.tos[i].ipocid);
                    contact.setDisplayName(msgPush.tos[i].userName);
                    contact.setPhotoId(msgPush.tos[i].photoId);
                }
                contact.setStateInChat(session.MemberPresenceState(msgPush.tos[i].ipocid));
                session.MemberUpdate(contact);
            }
            if (session.getSpecialNumber() == 0)
                session.setDisplayName(sessionNameBuild(session.getMemberAll()));
            session.setSessionCode(msgPush.sid + "");
            // The photo is cleared only when the session holds more than one member.
            if (session.getMemberAll().size() > 1)
                session.setPhotoId("");
            session.setVisible(true);
            sessionDbUpdate(session);
            // receive message
            StructParamMessage msg = new StructParamMessage();
            msg.type = 1;
            msg.m_id = msgPush.push_id + "";
            msg.m_code = msgPush.sid + "";
            msg.message = msgPush.content_text;
            msg.ipocid = msgPush.owner_uid;
            msg.name = msgPush.owner_name;
            msg.photo = msgPush.owner_photoid;
            MessageController.MessageRecvEvent(true, msg);

            if (sessionListener != null) {
                sessionListener.sessionDialogMemberUpdate(session, session.getMemberAll(), true);
            }

        }
    }

    /**
     * Replaces the dialog's presence list with the push targets. Known members are reused; unknown
     * ones get their ipocid as name. Every target is marked state 1 after MemberStateClean, so
     * members missing from the push lose their state. errorCode is not read.
     */
    public static void SessionDialogPresenceEvent(int errorCode, StructPush msgPush) {
        if (msgPush != null && msgPush.tos != null) {
            AirSession session = sessionFindByCode(msgPush.sid + "");
            if (session != null) {
                List<AirContact> contacts = session.MemberPresenceList();
                contacts.clear();
                session.MemberStateClean();
                for (int i = 0; i < msgPush.tos.length; i++) {
                    AirContact contact = session.MemberFind(msgPush.tos[i].ipocid);
                    if (contact == null) {
                        contact = new AirContact();
                        contact.setIpocId(msgPush.tos[i].ipocid);
                        contact.setDisplayName(msgPush.tos[i].ipocid);
                    }
                    contact.setStateInChat(1);
                    contacts.add(contact);
                }
                session.MembersSort();
                if (sessionListener != null) {
                    sessionListener.sessionPresenceEvent(session, session.getMemberAll(), contacts);
                }
            }
        }
    }

    public static void setCurrentSession(AirSession session) {
        sessionCurrent = session;
    }

    public static AirSession getCurrentSession() {
        return sessionCurrent;
    }

    /**
     * True only for a dialog session whose state is not 0. It is false for channel sessions and
     * when no session is current.
     */
    public static boolean isSessionDialogRunning() {
        return sessionCurrent == null ? false : sessionCurrent.getType() == 0 && sessionCurrent.getSessionState() != 0;
    }

    public static void SessionDialogAnswerMode(int mode) {
        AirEngine.serviceSessionAnswerMode(mode);
    }

    // call the session with normal priority
    public static void SessionDialogCall(AirSession session) {
        SessionDialogCall(session, 0);
    }

    /**
     * Makes the session current first. Without a code, the engine is given members: priority 0
     * sends every member's ipocid, priority 1 sends the special number as the only entry, and any
     * other priority sends null. With a code, no members are sent and the code is reused.
     */
    public static void SessionDialogCall(AirSession session, int priority) {
        if (session == null)
            return;
        sessionCurrent = session;
        // An empty string, not null, tells the engine that no code exists yet.
        String sessionCode = "";
        String[] memberList = null;
        if (Utils.isEmpty(session.getSessionCode())) {
            if (priority == 0) {
                memberList = new String[session.getMemberAll().size()];
                for (int i = 0; i < memberList.length; i++) {
                    memberList[i] = session.getMemberAll().get(i).getIpocId();
                }
            } else if (priority == 1) {
                memberList = new String[1];
                memberList[0] = session.getSpecialNumber() + "";
            }
        } else {
            sessionCode = session.getSessionCode();
        }
        // make new session
        int sessionIndex = AirEngine.serviceSessionCall(sessionCode, memberList, priority);
        session.setCallHandled(true);
        // Direction 2 marks the call as outgoing; incoming calls use 1. State 1 holds until the
        // establish event sets 2.
        session.setCallDirection(2);
        session.setSessionState(1);
        session.setMediaState(0);
        session.setMediaButtonState(1);
        session.setSessionIndex(sessionIndex);
        session.setType(0);
        sessionOrder(session);
        if (sessionListener != null) {
            sessionListener.sessionDialogOutgoingCall(session);
        }
    }

    // invite contacts into the current established call
    public static void SessionDialogCallInvite(String ipocId) {
        SessionDialogCallInvite(ipocId, 0);
    }

    /**
     * Ignored unless the current session is established (state 2). The same check guards the array
     * overload below.
     */
    public static void SessionDialogCallInvite(String ipocId, int priority) {
        if (sessionCurrent != null && sessionCurrent.getSessionState() == 2) {
            AirEngine.serviceSessionCallInvite(sessionCurrent.getSessionIndex(), new String[]{ipocId}, priority);
        }
    }

    public static void SessionDialogCallInvite(String[] ipocId) {
        SessionDialogCallInvite(ipocId, 0);
    }

    public static void SessionDialogCallInvite(String[] ipocId, int priority) {
        if (sessionCurrent != null && sessionCurrent.getSessionState() == 2) {
            AirEngine.serviceSessionCallInvite(sessionCurrent.getSessionIndex(), ipocId, priority);
        }
    }

    /**
     * Leaves the call by index and resets local state to idle. It does not clear sessionCurrent or
     * notify the listener; only SessionDialogStateByeEvent sends the release callback.
     */
    public static void SessionDialogBye(AirSession session) {
        if (session != null) {
            AirEngine.serviceSessionLeaveCall(session.getSessionIndex());
            session.setSessionState(0);
            session.setMediaState(0);
            session.MemberStateClean();
            session.MemberPresenceClean();
            session.setMediaButtonState(0);
        }
    }

    /**
     * Current is set before the engine call so that member updates target this session. State
     * stays 1 until the establish event.
     */
    public static void SessionDialogIncomingAccept(AirSession session) {
        if (session != null) {
            session.setCallHandled(true);
            sessionCurrent = session;
            AirEngine.serviceSessionAcceptCall(sessionCurrent.getSessionIndex());
        }
    }

    /**
     * Rejects, resets, and sends the release callback right away with reason 0.
     * SessionDialogIncomingBusy below does the same reset without any callback.
     */
    public static void SessionDialogIncomingReject(AirSession session) {
        if (session != null) {
            AirEngine.serviceSessionRejectCall(session.getSessionIndex());
            session.setCallHandled(true);
            session.setSessionState(0);
            session.setMediaState(0);
            session.setMediaButtonState(0);
            if (sessionListener != null) {
                sessionListener.sessionDialogRelease(session, 0);
            }
        }
    }

    public static void SessionDialogIncomingBusy(AirSession session) {
        if (session != null) {
            AirEngine.serviceSessionBusyCall(session.getSessionIndex());
            session.setCallHandled(true);
            session.setSessionState(0);
            session.setMediaState(0);
            session.setMediaButtonState(0);
        }
    }

    /**
     * The engine has assigned a room id to a pending call, so the code is saved, the session is
     * made visible and it is persisted. Special-number sessions request members with count 1,
     * which sends a request only while no members are known. is_ring 1 fires the ringing callback.
     */
    public static void SessionDialogStateDoingEvent(int sessionIndex, StructSessionDoing doingRoom) {
        AirSession session = sessionFindByIndex(sessionIndex);
        if (session != null) {
            session.setSessionCode(doingRoom.sid);
            session.setVisible(true);
            if (session.getSpecialNumber() != 0)
                SessionDialogMemberGet(session, 1);
            sessionDbUpdate(session);
            SessionListVisibleRefresh();
            if (doingRoom.is_ring == 1) {
                if (sessionListener != null) {
                    sessionListener.sessionDialogOutgoingRinging(session);
                }
            }
        }
    }

    /**
     * Incoming call. Tags that are empty or "0" are ignored; any other tag is the session code
     * used to find or create the session. The caller contact is built fresh from the event. The
     * session is marked state 1, direction 1 and not yet handled. It is accepted at once when the
     * listener's current session is this one; otherwise an alert starts, flagged by incoming state
     * 1.
     */
    public static void SessionDialogStateIncomingEvent(int sessionIndex, StructUser incomingUser) {
        if (incomingUser != null) {
            if (Utils.isEmpty(incomingUser.tag) || incomingUser.tag.equals("0")) {
                return;
            }
            AirContact contact = new AirContact();
            contact.setIpocId(incomingUser.ipocid);
            contact.setPhotoId(incomingUser.photoId);
            contact.setDisplayName(incomingUser.name);
            AirSession session = sessionMatchCode(incomingUser.tag);
            // Only an empty name is filled in, so existing group names survive.
            if (Utils.isEmpty(session.getDisplayName())) {
                session.setDisplayName(incomingUser.name);
            }
            session.setSessionIndex(sessionIndex);
            session.setCallHandled(false);
            session.setCallDirection(1);
            session.setSessionState(1);
            session.setMediaState(0);
            session.setMediaButtonState(1);
            session.setType(0);
            session.setCaller(contact);
            session.setVisible(true);
            SessionListVisibleRefresh();
            session.MemberUpdate(contact);
            // relation serves as the expected member count; a request is sent only if it exceeds
            // the known members.
            SessionDialogMemberGet(session, incomingUser.relation);
            sessionOrder(session);
            sessionDbUpdate(session);

            if (sessionListener != null && sessionListener.getCurrentSession() == session) {
                SessionDialogIncomingAccept(session);
            } else {
                if (sessionIncomingListener != null) {
                    sessionIncomingListener.IncomingCallAlertStart(session, contact, incomingUser.state == 1);
                }
            }
        }
    }

    /**
     * Takes the engine's code and moves to state 2 with media and button idle, ready for a talk
     * request.
     */
    public static void SessionDialogStateEstablishEvent(int sessionIndex, String sessionCode) {
        AirSession session = sessionFindByIndex(sessionIndex);
        if (session != null) {
            session.setSessionCode(sessionCode);
            session.setSessionState(2);
            session.setMediaState(0);
            session.setMediaButtonState(0);
            if (sessionListener != null) {
                sessionListener.sessionDialogEstablish(session);
            }
        }
    }

    /**
     * Resets members, presence, speaker and states. The incoming alert is told to stop even for
     * outgoing calls, and the engine's reason is passed to the release callback.
     */
    public static void SessionDialogStateByeEvent(int sessionIndex, int reason) {
        AirSession session = sessionFindByIndex(sessionIndex);
        if (session != null) {
            session.MemberStateClean();
            session.MemberPresenceClean();
            session.setSpeaker(null);
            session.setSessionState(0);
            session.setMediaState(0);
            session.setMediaButtonState(0);
            if (sessionIncomingListener != null) {
                sessionIncomingListener.IncomingCallAlertStop(session);
            }
            if (sessionListener != null) {
                sessionListener.sessionDialogRelease(session, reason);
            }
        }
    }

    /**
     * Finds the session by channel id or creates a hidden type-1 session copying the channel's
     * name and photo. An existing session is not refreshed from the channel. A null channel gives
     * null.
     */
    public static AirSession SessionMatchChannel(AirChannel channel) {
        AirSession session = null;
        if (channel != null) {
            session = sessionFindByCode(channel.getId());
            if (session == null) {
                session = sessionListNew();
                session.setSessionCode(channel.getId());
                session.setVisible(false);
                session.setSessionState(0);
                session.setMediaState(0);
                session.setMediaButtonState(0);
                session.setDisplayName(channel.getDisplayName());
                session.setPhotoId(channel.getPhotoId());
                session.setType(1);
            }
        }
        return session;
    }

    /**
     * With no channel data in ChannelController, a placeholder session uses the id as its name and
     * "0" as its photo. A null id gives null.
     */
    public static AirSession SessionMatchChannel(String channelId) {
        AirSession session = null;
        if (channelId != null) {
            AirChannel channel = ChannelController.dataChannelGet(channelId);
            if (channel != null) {
                session = SessionMatchChannel(channel);
            } else {
                session = sessionFindByCode(channelId);
                if (session == null) {
                    session = sessionListNew();
                    session.setSessionCode(channelId);
                    session.setVisible(false);
                    session.setSessionState(0);
                    session.setMediaState(0);
                    session.setMediaButtonState(0);
                    session.setDisplayName(channelId);
                    session.setPhotoId("0");
                    session.setType(1);
                }
            }
        }
        return session;
    }

    public static AirSession SessionChannelEnter(String channelId) {
        // Already inside this channel and established, so the current session is returned without
        // another engine call.
        if (sessionCurrent != null && channelId.equals(sessionCurrent.getSessionCode()) && sessionCurrent.getSessionState() == 2) {
            return sessionCurrent;
        } else {
            AirSession session = SessionMatchChannel(channelId);
            if (session != null) {
                // The engine index is stored at once; SessionChannelEnterEvent finds the session
                // by it and moves state from 1 to 2 or back to 0.
                session.setSessionIndex(AirEngine.serviceSessionEnterChat(channelId));
                session.setSessionCode(channelId);
                session.setSessionState(1);
                session.setMediaButtonState(1);
                sessionCurrent = session;
                if (sessionListener != null) {
                    sessionListener.sessionChannelConnecting(session);
                }
                return session;
            }
        }
        return null;
    }

    public static void SessionChannelExit(String channelId) {
        // Exits only when the id matches the current session. SessionChannelExitEvent does the
        // cleanup and the listener callback.
        if (channelId != null && sessionCurrent != null && channelId.equals(sessionCurrent.getSessionCode())) {
            AirEngine.serviceSessionExitChat(sessionCurrent.getSessionCode());
            sessionCurrent.setSessionState(0);
            sessionCurrent.setMediaState(0);
            sessionCurrent.setMediaButtonState(0);
        }
    }

    /**
     * Exits whatever session is current, dialog or channel, using its code.
     */
    public static void SessionChannelExit() {
        if (sessionCurrent != null) {
            AirEngine.serviceSessionExitChat(sessionCurrent.getSessionCode());
            sessionCurrent.setSessionState(0);
            sessionCurrent.setMediaState(0);
            sessionCurrent.setMediaButtonState(0);
        }
    }

    /**
     * The button state always returns to 0. On success, state 2 is set and the game room starts
     * with the channel code; on failure, state 0 is set.
     */
    public static void SessionChannelEnterEvent(int sessionIndex, int errorCode) {
        AirSession session = sessionFindByIndex(sessionIndex);
        if (session != null) {
            session.setMediaButtonState(0);
            if (errorCode == 0) {
                session.setSessionState(2);
                GameController.GameRoomBegin(session.getSessionCode());
                if (sessionListener != null) {
                    sessionListener.sessionChannelConnect(true, session);
                }
            } else {
                session.setSessionState(0);
                if (sessionListener != null) {
                    sessionListener.sessionChannelConnect(false, session);
                }
            }
        }
    }

    /**
     * Clears the channel's hung flags, member states and speak queue, resets the session and
     * presence, ends the game room, then notifies the listener.
     */
    public static void SessionChannelExitEvent(int sessionIndex) {
        AirSession session = sessionFindByIndex(sessionIndex);
        if (session != null) {
            AirChannel channel = ChannelController.dataChannelGet(session.getSessionCode());
            if (channel != null) {
                channel.setSetHungMessage(false);
                channel.setSetHungVoice(false);
                channel.setSetHungPicture(false);
                channel.MembersCleanState();
                channel.usersQueueClean();
            }
            session.setSessionState(0);
            session.setMediaState(0);
            session.setMediaButtonState(0);
            session.MemberPresenceClean();
            GameController.GameRoomEnd();
            if (sessionListener != null) {
                sessionListener.sessionChannelDisconnect(session);
            }
        }
    }

    /**
     * Full replacement of the presence list. Channel member objects are preferred over contacts
     * built from event data. The listener gets the channel's full member list, or null when no
     * channel data exists.
     */
    public static void SessionChannelPresenceEvent(AirSession session, StructChannelMemberInfo memberInfo) {
        if (session != null && memberInfo != null && memberInfo.roomMembers != null) {
            AirChannel channel = ChannelController.dataChannelGet(session.getSessionCode());
            List<AirContact> listPresence = session.MemberPresenceList();
            listPresence.clear();
            for (int i = 0; i < memberInfo.roomMembers.length; i++) {
                AirContact contact = null;
                if (channel != null) contact = channel.MembersFind(memberInfo.roomMembers[i].ipocid);
                if (contact == null) {
                    contact = new AirContact();
                    contact.setIpocId(memberInfo.roomMembers[i].ipocid);
                    contact.setDisplayName(memberInfo.roomMembers[i].userName);
                    contact.setPhotoId(memberInfo.roomMembers[i].photoid);
                }
                listPresence.add(contact);
            }
            if (sessionListener != null) {
                sessionListener.sessionPresenceEvent(session, channel != null ? channel.MembersGet() : null, listPresence);
            }
        }
    }

    /**
     * Adds the user only when no presence entry has the same ipocid, so repeated events do not
     * duplicate it. The listener is notified either way.
     */
    public static void SessionChannelPresenceAddUserEvent(AirSession session, StructUserMark user) {
        if (session != null && user != null) {
            AirChannel channel = ChannelController.dataChannelGet(session.getSessionCode());
            List<AirContact> listPresence = session.MemberPresenceList();
            AirContact contact = null;
            for (int i = 0; i < listPresence.size(); i++) {
                if (listPresence.get(i).getIpocId().equals(user.ipocid)) {
                    contact = listPresence.get(i);
                    break;
                }
            }
            if (contact == null) {
                if (channel != null) contact = channel.MembersFind(user.ipocid);
                if (contact == null) {
                    contact = new AirContact();
                    contact.setIpocId(user.ipocid);
                    contact.setDisplayName(user.userName);
                    contact.setPhotoId(user.photoId);
                }
                listPresence.add(contact);
            }
            if (sessionListener != null) {
                sessionListener.sessionPresenceEvent(session, channel != null ? channel.MembersGet() : null, listPresence);
            }
        }
    }

    /**
     * Removes the first entry with this ipocid. When none exists, the list is unchanged but the
     * listener is still notified.
     */
    public static void SessionChannelPresenceDelUserEvent(AirSession session, StructUserMark user) {
        if (session != null && user != null) {
            AirChannel channel = ChannelController.dataChannelGet(session.getSessionCode());
            List<AirContact> listPresence = session.MemberPresenceList();
            int index = -1;
            for (int i = 0; i < listPresence.size(); i++) {
                if (listPresence.get(i).getIpocId().equals(user.ipocid)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                listPresence.remove(index);
            }
            if (sessionListener != null) {
                sessionListener.sessionPresenceEvent(session, channel != null ? channel.MembersGet() : null, listPresence);
            }
        }
    }

    /**
     * In state 2 with button 0, plays the request tone, asks to talk and sets button 2; other
     * button states send nothing. In state 0, starts a call or channel entry by session type and
     * returns true. State 1 does nothing. The button state is reported every time.
     */
    public static boolean VoicePressDown(AirSession session) {
        boolean fireSession = false;
        if (session.getSessionState() == 2) {
            fireSession = false;
            if (session.getMediaButtonState() == 0) {
                MediaSoundPlay(MEDIA_SOUND_TALK_REQUEST_BEGIN);
                AirEngine.serviceMediaTalkRequest(session.getSessionIndex());
                session.setMediaButtonState(2);
            }
        } else if (session.getSessionState() == 0) {
            fireSession = true;
            switch (session.getType()) {
                case 0:
                    SessionDialogCall(session);
                    break;
                case 1:
                    SessionChannelEnter(session.getSessionCode());
                    break;
            }
        }
        if (sessionMediaListener != null) {
            sessionMediaListener.mediaButtonState(session.getMediaButtonState());
        }
        return fireSession;
    }

    /**
     * In state 2, releases the talk when the button shows requested (2), queued (4) or talking
     * (5), or when queueing, and sets button 3. In state 1, cancels the pending dialog or exits
     * the channel; the channel exit acts on sessionCurrent, not the argument.
     */
    public static void VoicePressUp(AirSession session) {
        if (session.getSessionState() == 2) {
            if (session.getMediaButtonState() == 4 || session.getMediaButtonState() == 2 ||
                    session.getMediaButtonState() == 5 || session.isQueueing()) {
                AirEngine.serviceMediaTalkRelease(session.getSessionIndex(), session);
                session.setMediaButtonState(3);
            }
        } else if (session.getSessionState() == 1) {
            switch (session.getType()) {
                case 0:
                    SessionDialogBye(session);
                    break;
                case 1:
                    SessionChannelExit();
                    break;
            }
        }
        if (sessionMediaListener != null) {
            sessionMediaListener.mediaButtonState(session.getMediaButtonState());
        }
    }

    /**
     * Single-button toggle. State 0 presses down, state 1 presses up, and in state 2 the button
     * state decides: 0 and 3 press down; 2, 4 and 5 press up. Example: talking (5) releases the
     * talk. Returns true only when a call or channel entry was started.
     */
    public static boolean VoicePress(AirSession session) {
        boolean fireChannel = false;
        // call out
        if (session.getSessionState() == 0) {
            fireChannel = VoicePressDown(session);
        } else if (session.getSessionState() == 1) {
            VoicePressUp(session);
        } else if (session.getSessionState() == 2) {
            switch (session.getMediaButtonState()) {
                case 0:
                    fireChannel = VoicePressDown(session);
                    break;
                case 2:
                    VoicePressUp(session);
                    break;
                case 4:
                    VoicePressUp(session);
                    break;
                case 3:
                    fireChannel = VoicePressDown(session);
                    break;
                case 5:
                    VoicePressUp(session);
                    break;
            }
        }
        return fireChannel;
    }

    /**
     * Manager insert and grab set the button to 2, like a talk request, but play no request tone.
     */
    public static void channelMediaManagerInsert() {
        if (sessionCurrent != null) {
            AirEngine.serviceChannelManagerInsert(sessionCurrent.getSessionIndex());
            sessionCurrent.setMediaButtonState(2);
            if (sessionMediaListener != null) {
                sessionMediaListener.mediaButtonState(sessionCurrent.getMediaButtonState());
            }
        }
    }

    public static void channelMediaManagerGrab() {
        if (sessionCurrent != null) {
            AirEngine.serviceChannelManagerGrab(sessionCurrent.getSessionIndex());
            sessionCurrent.setMediaButtonState(2);
            if (sessionMediaListener != null) {
                sessionMediaListener.mediaButtonState(sessionCurrent.getMediaButtonState());
            }
        }
    }

    /**
     * True when the local user is the current speaker or appears in the channel's speak queue. An
     * unknown code gives false. An exception while checking the speaker returns false; one while
     * scanning the queue keeps the speaker result.
     */
    public static boolean isOnSpeakStation(String sessionCode) {
        boolean isOnSpeakStation = false;
        AirSession session = sessionFindByCode(sessionCode);
        if (session != null) {
            try {
                AirContact speaker = session.getSpeaker();
                if (speaker != null) {
                    if (AccountController.getUserInfo().getIpocId().equals(speaker.getIpocId()))
                        isOnSpeakStation = true;
                    else
                        isOnSpeakStation = false;
                }
            } catch (Exception e) {
                return false;
            }
            try {
                AirChannel channel = ChannelController.dataChannelGet(session.getSessionCode());
                if (channel != null) {
                    ArrayList<AirContact> queuers = channel.getUsersQueues();
                    for (int i = 0; i < queuers.size(); i++) {
                        if (AccountController.getUserInfo().getIpocId().equals(queuers.get(i).getIpocId())) {
                            isOnSpeakStation = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return isOnSpeakStation;
    }

    /**
     * Releases the talk on every established session where the local user is talking (media state
     * 2).
     */
    public static void eventAudioException() {
        for (int i = 0; i < sessionList.size(); i++) {
            if (sessionList.get(i).getSessionState() == 2 && sessionList.get(i).getMediaState() == 2) {
                VoicePressUp(sessionList.get(i));
            }
        }
    }

    /*********************************************************************/
    /* MEDIA */
    /*********************************************************************/
    public static void MediaSoundListenrSet(OnMediaSoundListener listener) {
        mediaSoundListener = listener;
    }

    /**
     * Tones are skipped when no listener is set or while ResRecordController reports recording or
     * playback. Exceptions from the listener are caught and printed.
     */
    public static void MediaSoundPlay(int interactiveType) {
        try {
            if (mediaSoundListener != null && !ResRecordController.isRecordingOrPlaying()) {
                switch (interactiveType) {
                    case MEDIA_SOUND_ME_ON:
                        mediaSoundListener.onMediaSoundTalkBegin(); // TalkBegin
                        break;
                    case MEDIA_SOUND_ME_OFF:
                        mediaSoundListener.onMediaSoundTalkEnd(); // TalkEnd
                        break;
                    case MEDIA_SOUND_OTHER_ON:
                        mediaSoundListener.onMediaSoundListenBegin(); // ListenBegin
                        break;
                    case MEDIA_SOUND_OTHER_OFF:
                        mediaSoundListener.onMediaSoundListenEnd(); // ListenEnd
                        break;
                    case MEDIA_SOUND_TALK_DENY:
                        mediaSoundListener.onMediaSoundTalkDeny(); // TalkDeny
                        break;
                    case MEDIA_SOUND_TALK_REQUEST_BEGIN:
                        mediaSoundListener.onMediaSoundTalkRequestBegin(); // TalkRequestBegin
                        break;
                    case MEDIA_SOUND_TALK_REQUEST_END:
                        mediaSoundListener.onMediaSoundTalkRequestEnd(); // TalkRequestEnd
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**************************************************************************************/
    // MEDIA STATE

    /**
     * MEDIA_SESSION_IDLE_TAG_EVENT
     */
    public static void MediaStateIdleEvent(int sessionIndex) {
        AirSession session = sessionFindByIndex(sessionIndex);
        if (session != null) {

            // Read before the reset below: media state 2 means the local user was talking, so the
            // me-off tone and talk-end callback are used; otherwise listen-end.
            boolean isMeStop = false;
            if (session.getMediaState() == 2)
                isMeStop = true;

            session.setMediaState(0);
            session.setMediaButtonState(0);
            session.setSpeaker(null);
            // Talking is allowed again once the floor is idle.
            session.setAllowTalk(true);
            if (isMeStop) {
                MediaSoundPlay(MEDIA_SOUND_ME_OFF);
                if (sessionMediaListener != null) {
                    sessionMediaListener.mediaStateTalkEnd(session);
                }
            } else {
                MediaSoundPlay(MEDIA_SOUND_OTHER_OFF);
                if (sessionMediaListener != null) {
                    sessionMediaListener.mediaStateListenEnd(session);
                }
            }
        }
    }

    /**
     * MEDIA_SESSION_LISTEN_TAG
     */
    public static void MediaStateListenEvent(int sessionIndex, StructUserMark speaker) {
        AirSession session = sessionFindByIndex(sessionIndex);
        if (session != null) {
            AirContact mSpeaker = null;
            // Without a speaker ipocid, a contact is built from the event itself (a blank one when
            // the event has no speaker). Otherwise the channel's member entry is preferred, then
            // the session's member, then a built contact.
            if (speaker == null || speaker.ipocid == null) {
                mSpeaker = speaker == null ? new AirContact() : sessionSpeakerGenerate(speaker);
            } else {
                AirChannel channel = ChannelController.dataChannelGet(session.getSessionCode());
                if (channel != null) {
                    mSpeaker = channel.MembersFind(speaker.ipocid);
                    if (mSpeaker == null) {
                        mSpeaker = sessionSpeakerGenerate(speaker);
                    }
                } else {
                    mSpeaker = session.MemberFind(speaker.ipocid);
                    if (mSpeaker == null) {
                        mSpeaker = sessionSpeakerGenerate(speaker);
                    }
                }
            }

            // Media state 1 means listening to another speaker.
            session.setMediaState(1);
            session.setSpeaker(mSpeaker);

            // Dialogs always reset the button. Channels keep it while queueing, so the queued
            // state (4) set by MediaInqueueConfirmEvent survives.
            if (session.getType() == 0) {
                session.setMediaButtonState(0);
            } else {
                if (!session.isQueueing())
                    session.setMediaButtonState(0);
            }
            if (sessionMediaListener != null) {
                sessionMediaListener.mediaStateListen(session, session.getSpeaker());
            }
        }
    }

    /**
     * MEDIA_SESSION_TALK_TAG
     */
    public static void MediaStateTalkEvent(int sessionIndex) {
        AirSession session = sessionFindByIndex(sessionIndex);
        if (session != null) {
            // Holding the floor ends any queue wait.
            session.setQueueing(false);
            session.setSpeaker(AccountController.getUserInfo());

            AirContact mSpeaker = AccountController.getUserInfo();
            AirChannel channel = ChannelController.dataChannelGet(session.getSessionCode());
            // With channel data, the speaker is a new contact filled by swap from the local user's
            // channel member entry instead of the account contact.
            if (channel != null) {
                mSpeaker = new AirContact();
                AirContact channelMember = channel.MembersFind(AccountController.getUserInfo().getIpocId());
                AirContact.swap(mSpeaker, channelMember);
            }
            session.setSpeaker(mSpeaker);
            // Media state 2 and button 5 mark the local user as talking. MediaStateIdleEvent reads
            // media state 2, and VoicePressUp reads button 5.
            session.setMediaState(2);
            session.setMediaButtonState(5);
            if (sessionMediaListener != null) {
                sessionMediaListener.mediaStateTalk(session);
            }
        }
    }

    /**
     * MEDIA_SESSION_TALKE_BE_DENIED_TAG
     */
    public static void MediaStateTalkeDenyEvent(int sessionIndex) {
        AirSession session = sessionFindByIndex(sessionIndex);
        if (session != null) {
            session.setMediaButtonState(0);
        }

        // The tone and callback run whether or not a session matched the index, so the callback
        // can receive null.
        MediaSoundPlay(MEDIA_SOUND_TALK_DENY);
        if (sessionMediaListener != null) {
            sessionMediaListener.mediaStateTalkDeny(session);
        }
    }

    /**
     * MEDIA_SESSION_RESET_TAG
     */
    public static void MediaStateTalkResetEvent(int sessionIndex) {
        // Returns the button to 0 without touching media state. channelManagerShutupEvent also
        // calls this.
        AirSession session = sessionFindByIndex(sessionIndex);
        if (session != null) {
            session.setMediaButtonState(0);
            if (sessionMediaListener != null) {
                sessionMediaListener.mediaButtonState(session.getMediaButtonState());
            }
        }
    }

    /**
     * MEDIA_SESSION_IN_QUEUE_CONFIRM_TAG
     */
    public static void MediaInqueueConfirmEvent(int sessionIndex, int state) {
        AirSession session = sessionFindByIndex(sessionIndex);
        if (session != null) {
            boolean isConfirm = false;
            // State 0 means the user was queued: button 4 and confirm true. Any other value leaves
            // the queue with button 0.
            if (state == 0) {
                session.setQueueing(true);
                session.setMediaButtonState(4);
                isConfirm = true;
            } else {
                session.setQueueing(false);
                session.setMediaButtonState(0);
            }
            if (sessionMediaListener != null) {
                sessionMediaListener.mediaQueueInConfirm(session, isConfirm);
            }
        }
    }

    /**
     * MEDIA_SESSION_OUT_QUEUE_CONFIRM_TAG
     */
    public static void MediaOutqueueConfirmEvent(int sessionIndex) {
        AirSession session = sessionFindByIndex(sessionIndex);
        if (session != null) {
            session.setQueueing(false);
            session.setMediaButtonState(0);
            if (sessionMediaListener != null) {
                sessionMediaListener.mediaQueueOutConfirm(session);
            }
        }
    }

    /**
     * MEDIA_SESSION_QUEUE_TAG
     */
    public static void MediaQueueEvent(int sessionIndex, StructParamInfo info) {
        // Builds the speak queue from the event's user list, preferring channel member objects.
        // Built contacts get a trimmed ipocid, and an empty name is replaced by the ipocid.
        // Without a user list, the queue is null: the channel queue is set to null and the
        // listener receives null.
        AirSession session = sessionFindByIndex(sessionIndex);
        if (session != null) {
            AirChannel channel = ChannelController.dataChannelGet(session.getSessionCode());
            ArrayList<AirContact> listQueue = null;

            if (info != null && info.userList != null) {
                listQueue = new ArrayList<AirContact>();
                for (StructUserMark item : info.userList) {
                    AirContact contact = null;
                    if (item.ipocid != null && channel != null)
                        contact = channel.MembersFind(item.ipocid);

                    if (contact == null) {
                        contact = new AirContact();
                        Log.i(SessionController.class, "eventMediaInQueue userName= " + item.userName);
                        contact.setIpocId(item.ipocid != null ? item.ipocid.trim() : null);
                        contact.setDisplayName(item.userName);
                    }
                    // getDisplayName must be non-null here, since equals is called on it.
                    if (contact.getDisplayName().equals("") && contact.getIpocId() != null && !contact.getIpocId().equals("")) {
                        contact.setDisplayName(contact.getIpocId());
                    }
                    Log.i(SessionController.class, "eventMediaInQueue ipocid=" + contact.getIpocId() + "userName=" + contact.getDisplayName());
                    listQueue.add(contact);
                }
            } else {
                if (channel != null) {
                    channel.userQueuesSet(null);
                }
            }
            if (channel != null) {
                channel.userQueuesSet(listQueue);
            }
            if (sessionMediaListener != null) {
                sessionMediaListener.mediaQueue(session, listQueue);
            }
        }
    }

    /**
     * MEDIA_SESSION_SPEAK_TIP_TAG_EVENT
     */
    public static void MediaSpeakTipEvent(int sessionIndex, StructUserMark speaker) {
        AirSession session = sessionFindByIndex(sessionIndex);
        if (session != null && speaker != null) {
            if (sessionMediaListener != null) {
                sessionMediaListener.mediaSpeakTip(speaker.userName);
            }
        }
    }

    /**************************************************************************************/
    // CHANNEL MANAGER
    public static void channelManagerPoint(String ipocid, String newManager) {
        // Manager commands act on the current session's engine index and are dropped when no
        // session is current.
        AirSession session = getCurrentSession();
        if (session != null) {
            AirEngine.serviceChannelManagerPoint(session.getSessionIndex(), ipocid, newManager);
        }
    }

    public static void channelManagerCleanRwl() {
        AirSession session = getCurrentSession();
        if (session != null) {
            AirEngine.serviceChannelCleanRwl(session.getSessionIndex());
        }
    }

    public static void channelManagerDelRwl(String[] ipoclist) {
        AirSession session = getCurrentSession();
        if (session != null) {
            AirEngine.serviceChannelDelRwl(session.getSessionIndex(), ipoclist);
        }
    }

    public static void channelManagerShutup(String ipocid, String time) {
        AirSession session = getCurrentSession();
        if (session != null) {
            AirEngine.serviceChannelManagerShutup(session.getSessionIndex(), ipocid, time);
        }
    }

    /**
     * An empty ipocid or the local ipocid counts as the local user being silenced, which resets
     * the talk button. The contact passed to the listener is built only in that case; otherwise
     * null is passed.
     */
    public static void channelManagerShutupEvent(int sessionIndex, StructUserMark shutupUser) {
        AirSession session = getCurrentSession();
        if (session != null && shutupUser != null) {
            boolean isMe = false;
            if (Utils.isEmpty(shutupUser.ipocid) || AccountController.getUserIpocId().equals(shutupUser.ipocid)) {
                isMe = true;
                MediaStateTalkResetEvent(sessionIndex);
            }
            if (sessionMediaListener != null) {
                AirContactTiny user = null;
                if (isMe) {
                    user = new AirContactTiny();
                    user.setIpocId(shutupUser.ipocid);
                    user.setDisplayName(shutupUser.userName);
                }
                sessionMediaListener.mediaManagerShutup(session, isMe, user);
            }
        }
    }

    public static void channelManagerKick(String ipocid, String reason) {
        AirSession session = getCurrentSession();
        if (session != null) {
            AirEngine.serviceChannelManagerKick(session.getSessionIndex(), ipocid, reason);
        }
    }

    /**
     * The kickout callback fires only when the kicked user is the local user. Removal from channel
     * presence goes through ChannelController either way.
     */
    public static void channelManagerKickEvent(int sessionIndex, StructUserMark kickedUser) {
        AirSession session = getCurrentSession();
        if (session != null && kickedUser != null) {
            if (kickedUser.ipocid.equals(AccountController.getUserInfo().getIpocId()) && sessionMediaListener != null) {
                AirContactTiny user = new AirContactTiny();
                user.setIpocId(kickedUser.ipocid);
                user.setDisplayName(kickedUser.userName);
                sessionMediaListener.mediaManagerKickout(session, false, user);
            }
            // remove from channel presence user list
            ChannelController.ChannelOnlineDelUserEvent(sessionIndex, kickedUser);
        }
    }

    /**
     * The kickout callback gets true and no user contact when the local user is removed.
     */
    public static void channelManagerKickMeEvent(int sessionIndex) {
        AirSession session = getCurrentSession();
        if (session != null) {
            if (sessionMediaListener != null) {
                sessionMediaListener.mediaManagerKickout(session, true, null);
            }
        }
    }

    /**
     * Sends the message and voice hung flags for the current session's engine index.
     */
    public static void channelManagerSettingHung(boolean messageHung, boolean voiceHung) {
        AirSession session = getCurrentSession();
        if (session != null) {
            AirEngine.serviceChannelHung(session.getSessionIndex(), messageHung, voiceHung);
        }
    }


}
