/*
 * Holds server-side state in static in-memory maps: accounts, rooms for dialogs and channels,
 * stored resource bytes, temp codes and sent messages. Most service calls update that state at
 * once and report the result later by posting the matching controller callback onto the main
 * looper through post(). The signed-in account comes from airengine.properties, which settings()
 * loads on first use. Engine indices returned by the call and enter methods map to rooms; a room
 * for an index the engine did not hand out is found through the session SessionController keeps
 * under that index. Floor requests are granted, queued or denied from the room's speaker, queue
 * and silenced set, while channel, contact and game calls are passed straight to EngineSocial.
 */
package com.valrenia.sdk.engine;

/*
 * STAND-IN for the native push-to-talk engine and its server, which cannot be had here.
 * It keeps the server's state in memory (accounts, dialog sessions, the floor and its queue,
 * messages and stored resources) and answers each request through the controllers' own callbacks,
 * later, on the main looper. Channels, contacts and the game live in EngineSocial (same package);
 * the methods for them here only forward. The signed-in account is a plain stand-in taken from
 * airengine.properties beside this file: no sign-in service is rebuilt.
 */

import android.os.Handler;
import android.os.Looper;

import com.valrenia.sdk.controller.AccountInfoController;
import com.valrenia.sdk.controller.ChannelController;
import com.valrenia.sdk.controller.MessageController;
import com.valrenia.sdk.controller.ResPhotoController;
import com.valrenia.sdk.controller.ResRecordController;
import com.valrenia.sdk.controller.SessionController;
import com.valrenia.sdk.entity.AirSession;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;

public class AirEngine {

    /** Reason of a bye for a call to no known account or session. */
    public static final int REASON_NOT_FOUND = 404;
    /** Entry error for a channel that does not exist. */
    public static final int ERROR_CHANNEL_NOT_EXIST = ChannelController.UI_OP_CHATROOM_NOT_EXIST;

    /** A dialog session or a channel, as the server sees it. */
    private static class Room {
        final String code;
        final boolean channel;
        final List<String> members = new ArrayList<String>();
        final List<String> queue = new ArrayList<String>();
        final Set<String> shut = new HashSet<String>();
        String speaker;
        String manager;
        int maxQueue;
        boolean messageHung, voiceHung;

        Room(String code, boolean channel) {
            this.code = code;
            this.channel = channel;
        }
    }

    /** A registered account: ipocid -> {name, region, phone, pwd}. */
    private static final Map<String, String[]> accounts = new HashMap<String, String[]>();
    private static final Map<Integer, Room> rooms = new HashMap<Integer, Room>();
    private static final Map<String, Room> dialogs = new HashMap<String, Room>();
    private static final Map<String, Room> channels = new HashMap<String, Room>();
    private static final Map<String, byte[]> resources = new HashMap<String, byte[]>();
    private static final Map<String, String> tempCodes = new HashMap<String, String>();
    /** Every message sent through the engine: {session code, from, type, text or resId}. */
    private static final List<String[]> messages = new ArrayList<String[]>();
    private static final Random random = new Random();
    private static Properties settings;
    private static boolean started = false;
    private static int nextIndex = 1;
    private static int nextCode = 5001;
    private static int nextAccount = 2001;
    private static int nextRes = 1;
    private static int answerMode = 0;
    private static boolean natLarge = false;
    private static String recordPath = null;
    private static String[] lastLocation = null;

    AirEngine() {
    }

    /************************** core ****************************/

    /** Runs r later on the main looper: a reply is always asynchronous, on the main thread. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static synchronized Properties settings() {
        if (settings == null) {
            settings = new Properties();
            try (InputStream in = AirEngine.class.getResourceAsStream("airengine.properties")) {
                settings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException("airengine.properties not found", e);
            }
            accounts.put(settings.getProperty("account.ipocid"), new String[]{settings.getProperty("account.name"),
                    settings.getProperty("account.region"), settings.getProperty("account.phone"), settings.getProperty("account.pwd")});
        }
        return settings;
    }

    /** The signed-in account's ipocid. */
    public static String me() {
        return settings().getProperty("account.ipocid");
    }

    public static String meName() {
        return accounts.get(me())[0];
    }

    private static String name(String ipocid) {
        settings();
        String[] account = ipocid == null ? null : accounts.get(ipocid);
        return account != null ? account[0] : EngineSocial.userName(ipocid);
    }

    private static StructUserMark mark(String ipocid) {
        StructUserMark m = new StructUserMark();
        m.ipocid = ipocid;
        m.userName = name(ipocid);
        return m;
    }

    private static StructUserMark[] marks(List<String> ipocids) {
        StructUserMark[] list = new StructUserMark[ipocids.size()];
        for (int i = 0; i < list.length; i++)
            list[i] = mark(ipocids.get(i));
        return list;
    }

    private static StructChannelMemberInfo memberInfo(String code, List<String> ipocids) {
        StructChannelMemberInfo info = new StructChannelMemberInfo();
        info.roomid = code;
        info.roomMembers = new StructChannelMember[ipocids.size()];
        for (int i = 0; i < ipocids.size(); i++) {
            info.roomMembers[i] = new StructChannelMember();
            info.roomMembers[i].ipocid = ipocids.get(i);
            info.roomMembers[i].userName = name(ipocids.get(i));
        }
        return info;
    }

    /**
     * The room behind an engine index. A call another user started reaches the SDK as an incoming
     * event; its room is learnt here from the session the SDK keeps under that index.
     */
    private static Room room(int sessionIndex) {
        Room room = rooms.get(sessionIndex);
        if (room == null) {
            AirSession session = SessionController.sessionFindByIndex(sessionIndex);
            if (session == null || session.getSessionCode() == null)
                return null;
            room = session.getType() == 1 ? channels.get(session.getSessionCode()) : dialogs.get(session.getSessionCode());
            if (room == null) {
                room = new Room(session.getSessionCode(), session.getType() == 1);
                (room.channel ? channels : dialogs).put(room.code, room);
            }
            rooms.put(sessionIndex, room);
        }
        return room;
    }

    /** Who holds the floor: the engine's own record, or another user the SDK was told is speaking. */
    private static String floorHolder(int sessionIndex, Room room) {
        AirSession session = SessionController.sessionFindByIndex(sessionIndex);
        if (session != null && session.getMediaState() == 1 && session.getSpeaker() != null)
            return session.getSpeaker().getIpocId();
        return room.speaker;
    }

    private static int indexOf(Room room) {
        for (Map.Entry<Integer, Room> e : rooms.entrySet())
            if (e.getValue() == room)
                return e.getKey();
        return -1;
    }

    /************************** account ****************************/

    /** Signs the configured account in; true while the engine runs. */
    public static boolean serviceStart() {
        if (!started) {
            final String me = me();
            started = me != null;
            if (started) {
                post(() -> AccountInfoController.UserInfoGetEvent(mark(me)));
                EngineSocial.signedIn();
            }
        }
        return started;
    }

    public static void serviceUserIpocidGet(String regionNum, String phoneNum) {
        StructUserMark found = null;
        for (Map.Entry<String, String[]> e : accounts.entrySet()) {
            if (phoneNum.equals(e.getValue()[2]) && regionNum.equals(e.getValue()[1])) {
                found = new StructUserMark();
                found.ipocid = e.getKey();
                found.ipwd = e.getValue()[3];
            }
        }
        final StructUserMark m = found;
        post(() -> AccountInfoController.UserIpocidGetEvent(m != null ? 0 : 1, m));
    }

    public static void serviceUserInfoUpdate(final String ipocid, final String displayName) {
        final String[] account = accounts.get(ipocid);
        final boolean ok = account != null && displayName != null && displayName.trim().length() > 0;
        if (ok)
            account[0] = displayName;
        post(() -> AccountInfoController.UserInfoUpdateEvent(ok, ok ? mark(ipocid) : null));
    }

    /** Sends a temp code to the phone: here it is kept, and tempCode(phone) reads it as the SMS would. */
    public static void serviceUserTempCodeGet(String phone) {
        final boolean ok = phone != null && phone.length() > 0;
        if (ok)
            tempCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        post(() -> AccountInfoController.UserTempCodeEvent(ok));
    }

    /** The last temp code sent to this phone (the SMS the user reads), or null. */
    public static String tempCode(String phone) {
        return tempCodes.get(phone);
    }

    public static void serviceUserRegister(String phone, String area, String pwd, String tempCode) {
        int result = 0;
        String text;
        if (tempCode == null || !tempCode.equals(tempCodes.get(phone))) {
            result = 1;
            text = "验证码错误";
        } else {
            text = null;
            for (String[] account : accounts.values())
                if (phone.equals(account[2]) && area.equals(account[1]))
                    text = "该手机号已注册";
            if (text != null) {
                result = 2;
            } else {
                text = "" + nextAccount++;
                accounts.put(text, new String[]{phone, area, phone, pwd});
                tempCodes.remove(phone);
            }
        }
        final int r = result;
        final String t = text;
        post(() -> AccountInfoController.UserRegisterEvent(r, t));
    }

    /************************** dialog sessions ****************************/

    public static int serviceSessionCall(String code, String[] members, int priority) {
        final int index = nextIndex++;
        Room room = code == null || code.length() == 0 ? null : dialogs.get(code);
        if (room == null && members != null && members.length > 0) {
            List<String> ids = new ArrayList<String>();
            for (String member : members) {
                String id = priority == 1 ? settings().getProperty("special." + member) : member;
                if (id == null || name(id) == null) {
                    ids = null;
                    break;
                }
                if (!id.equals(me()) && !ids.contains(id))
                    ids.add(id);
            }
            if (ids != null) {
                room = new Room("" + nextCode++, false);
                room.members.addAll(ids);
                dialogs.put(room.code, room);
            }
        }
        if (room == null) {
            post(() -> SessionController.SessionDialogStateByeEvent(index, REASON_NOT_FOUND));
            return index;
        }
        rooms.put(index, room);
        final Room r = room;
        post(() -> {
            StructSessionDoing doing = new StructSessionDoing();
            doing.sid = r.code;
            doing.is_ring = 1;
            SessionController.SessionDialogStateDoingEvent(index, doing);
            SessionController.SessionDialogStateEstablishEvent(index, r.code);
            SessionController.SessionDialogPresenceEvent(0, presence(r));
        });
        return index;
    }

    /** Everyone in the dialog is present: the stand-in's other accounts answer at once. */
    private static StructPush presence(Room room) {
        List<String> present = new ArrayList<String>(room.members);
        present.add(0, me());
        StructPush push = new StructPush();
        push.sid = room.code;
        push.tos = marks(present);
        return push;
    }

    public static void serviceSessionCallInvite(int sessionIndex, String[] ipocIds, int priority) {
        final Room room = room(sessionIndex);
        if (room == null || room.channel || ipocIds == null)
            return;
        for (String id : ipocIds)
            if (id != null && name(id) != null && !id.equals(me()) && !room.members.contains(id))
                room.members.add(id);
        post(() -> SessionController.SessionDialogPresenceEvent(0, presence(room)));
    }

    public static void serviceSessionLeaveCall(final int sessionIndex) {
        Room room = rooms.remove(sessionIndex);
        if (room != null)
            floorLeave(room);
        post(() -> SessionController.SessionDialogStateByeEvent(sessionIndex, 0));
    }

    public static void serviceSessionAcceptCall(final int sessionIndex) {
        final Room room = room(sessionIndex);
        if (room == null)
            return;
        post(() -> SessionController.SessionDialogStateEstablishEvent(sessionIndex, room.code));
    }

    /** The caller is told by the server; the local side has already reported the release. */
    public static void serviceSessionRejectCall(int sessionIndex) {
        rooms.remove(sessionIndex);
    }

    public static void serviceSessionBusyCall(int sessionIndex) {
        rooms.remove(sessionIndex);
    }

    public static void serviceSessionAnswerMode(int mode) {
        answerMode = mode;
    }

    public static void serviceSessionMemberGet(final String code) {
        final Room room = dialogs.get(code);
        post(() -> {
            SessionController.SessionDialogMemberGetEvent(room != null,
                    memberInfo(code, room != null ? room.members : new ArrayList<String>()));
        });
    }

    /** Sets a dialog's members (a new dialog when the code is empty or unknown); -1 for an unknown account. */
    public static void serviceSessionMemberUpdate(String code, String[] ipocids) {
        final List<String> ids = new ArrayList<String>();
        int error = 0;
        for (String id : ipocids) {
            if (name(id) == null)
                error = -1;
            else if (!id.equals(me()) && !ids.contains(id))
                ids.add(id);
        }
        Room room = code == null ? null : dialogs.get(code);
        if (error == 0) {
            if (room == null) {
                room = new Room("" + nextCode++, false);
                dialogs.put(room.code, room);
            }
            room.members.clear();
            room.members.addAll(ids);
        }
        final int err = error;
        final String roomId = room != null ? room.code : code;
        post(() -> SessionController.SessionDialogMemberUpdateEvent(err, memberInfo(roomId, ids)));
    }

    /************************** channel sessions ****************************/

    public static int serviceSessionEnterChat(final String channelId) {
        final int index = nextIndex++;
        final StructChannelMemberInfo info = EngineSocial.channelEnter(channelId);
        if (info != null) {
            Room room = channels.get(channelId);
            if (room == null) {
                room = new Room(channelId, true);
                channels.put(channelId, room);
            }
            room.maxQueue = info.maxQueue;
            rooms.put(index, room);
        }
        post(() -> {
            if (info == null) {
                SessionController.SessionChannelEnterEvent(index, ERROR_CHANNEL_NOT_EXIST);
            } else {
                SessionController.SessionChannelEnterEvent(index, 0);
                ChannelController.ChannelMemberOnlineGetEvent(info);
            }
        });
        return index;
    }

    public static void serviceSessionExitChat(String code) {
        Room room = channels.get(code);
        final int index = room == null ? -1 : indexOf(room);
        if (index < 0)
            return;
        rooms.remove(index);
        floorLeave(room);
        EngineSocial.channelExit(code);
        post(() -> SessionController.SessionChannelExitEvent(index));
    }

    /************************** floor ****************************/

    private static void floorLeave(Room room) {
        if (me().equals(room.speaker))
            room.speaker = null;
        room.queue.remove(me());
    }

    /**
     * Free floor (or mine already): granted. Held by another: a dialog denies; a channel queues me
     * (first when a manager inserts), or denies when its queue is full. A silenced member is denied.
     */
    private static void floorRequest(final int sessionIndex, boolean insert) {
        final Room room = room(sessionIndex);
        if (room == null)
            return;
        String me = me();
        String holder = floorHolder(sessionIndex, room);
        if (room.shut.contains(me) || (holder != null && !holder.equals(me)
                && (!room.channel || (room.maxQueue > 0 && room.queue.size() >= room.maxQueue && !room.queue.contains(me))))) {
            post(() -> SessionController.MediaStateTalkeDenyEvent(sessionIndex));
        } else if (holder == null || holder.equals(me)) {
            room.speaker = me;
            room.queue.remove(me);
            post(() -> SessionController.MediaStateTalkEvent(sessionIndex));
        } else {
            room.queue.remove(me);
            room.queue.add(insert ? 0 : room.queue.size(), me);
            final StructParamInfo queue = new StructParamInfo();
            queue.userList = marks(room.queue);
            post(() -> {
                SessionController.MediaInqueueConfirmEvent(sessionIndex, 0);
                SessionController.MediaQueueEvent(sessionIndex, queue);
            });
        }
    }

    public static void serviceMediaTalkRequest(int sessionIndex) {
        floorRequest(sessionIndex, false);
    }

    public static void serviceMediaTalkRelease(final int sessionIndex, AirSession session) {
        final Room room = room(sessionIndex);
        if (room == null)
            return;
        final String me = me();
        final boolean talking = me.equals(room.speaker);
        final boolean queued = room.queue.remove(me);
        if (talking)
            room.speaker = null;
        final StructParamInfo queue = new StructParamInfo();
        queue.userList = marks(room.queue);
        post(() -> {
            if (talking) {
                SessionController.MediaStateIdleEvent(sessionIndex);
            } else if (queued) {
                SessionController.MediaOutqueueConfirmEvent(sessionIndex);
                SessionController.MediaQueueEvent(sessionIndex, queue);
            } else {
                SessionController.MediaStateTalkResetEvent(sessionIndex);
            }
        });
    }

    public static void serviceChannelManagerInsert(int sessionIndex) {
        floorRequest(sessionIndex, true);
    }

    /** A manager takes the floor from whoever holds it. */
    public static void serviceChannelManagerGrab(final int sessionIndex) {
        Room room = room(sessionIndex);
        if (room == null)
            return;
        room.speaker = me();
        room.queue.remove(me());
        post(() -> SessionController.MediaStateTalkEvent(sessionIndex));
    }

    /************************** channel management ****************************/

    public static void serviceChannelManagerPoint(int sessionIndex, String ipocid, String newManager) {
        Room room = room(sessionIndex);
        if (room != null)
            room.manager = newManager;
    }

    /** The silenced-member list (shut-up) is cleared, or has members taken off it. */
    public static void serviceChannelCleanRwl(int sessionIndex) {
        Room room = room(sessionIndex);
        if (room != null)
            room.shut.clear();
    }

    public static void serviceChannelDelRwl(int sessionIndex, String[] ipocids) {
        Room room = room(sessionIndex);
        if (room != null && ipocids != null)
            for (String id : ipocids)
                room.shut.remove(id);
    }

    public static void serviceChannelManagerShutup(final int sessionIndex, final String ipocid, String time) {
        Room room = room(sessionIndex);
        if (room == null)
            return;
        room.shut.add(ipocid);
        room.queue.remove(ipocid);
        if (ipocid.equals(room.speaker))
            room.speaker = null;
        post(() -> SessionController.channelManagerShutupEvent(sessionIndex, mark(ipocid)));
    }

    public static void serviceChannelManagerKick(final int sessionIndex, final String ipocid, String reason) {
        final Room room = room(sessionIndex);
        if (room == null)
            return;
        room.queue.remove(ipocid);
        if (ipocid.equals(room.speaker))
            room.speaker = null;
        if (ipocid.equals(me())) {
            rooms.remove(sessionIndex);
            EngineSocial.channelExit(room.code);
            post(() -> {
                SessionController.channelManagerKickMeEvent(sessionIndex);
                SessionController.SessionChannelExitEvent(sessionIndex);
            });
        } else {
            EngineSocial.channelKick(room.code, ipocid);
            post(() -> SessionController.channelManagerKickEvent(sessionIndex, mark(ipocid)));
        }
    }

    public static void serviceChannelHung(int sessionIndex, boolean messageHung, boolean voiceHung) {
        Room room = room(sessionIndex);
        if (room != null) {
            room.messageHung = messageHung;
            room.voiceHung = voiceHung;
        }
    }

    /************************** messages and resources ****************************/

    private static String store(byte[] content) {
        String resId = "R" + nextRes++;
        resources.put(resId, content);
        return resId;
    }

    /**
     * A channel message needs the channel entered; a dialog message goes to a known session, or to
     * a new one of the given members. Image and voice content is stored under a resource id.
     */
    public static void serviceMessageSend(String sessionCode, String[] ipocIds, final String msgCode, int type, String text,
                                          byte[] content, int priority, boolean readReply) {
        String code = sessionCode == null ? "" : sessionCode;
        String channelId = code.startsWith("C") ? code.substring(1) : code;
        Room room = ipocIds == null ? channels.get(channelId) : null;
        if (room != null && indexOf(room) < 0)
            room = null;
        if (room == null && code.length() > 0)
            room = dialogs.get(code);
        if (room == null && ipocIds != null && ipocIds.length > 0) {
            List<String> ids = new ArrayList<String>();
            boolean known = true;
            for (String id : ipocIds) {
                if (name(id) == null)
                    known = false;
                else if (!id.equals(me()))
                    ids.add(id);
            }
            if (known) {
                room = new Room(code.length() > 0 ? code : "" + nextCode++, false);
                room.members.addAll(ids);
                dialogs.put(room.code, room);
            }
        }
        final boolean sent = room != null;
        final String resId = sent && (type == MessageController.TYPE_IMAGE || type == MessageController.TYPE_RECORD) ? store(content) : null;
        if (sent)
            messages.add(new String[]{room.code, me(), "" + type, resId != null ? resId : text});
        post(() -> MessageController.MessageSendEvent(sent, msgCode, resId, sent ? 0 : REASON_NOT_FOUND));
    }

    public static void serviceRecordDownload(final String resId) {
        final byte[] content = resources.get(resId);
        post(() -> ResRecordController.RecordDownloadEvent(resId, content));
    }

    public static void servicePhotoReport(byte[] image, String championId, int doorNumId, String imageType, String cameraType) {
        final boolean ok = image != null && image.length > 0;
        final String resId = ok ? store(image) : null;
        post(() -> {
            if (ok)
                for (int p = 25; p <= 100; p += 25)
                    ResPhotoController.PhotoReportProgressEvent(p);
            ResPhotoController.PhotoReportEvent(ok, resId);
        });
    }

    public static void servicePhotoGet(final String photoId, int size) {
        final byte[] content = photoId == null ? null : resources.get(photoId);
        post(() -> ResPhotoController.PhotoGetEvent(photoId, content));
    }

    /************************** settings and reports (no reply) ****************************/

    public static void serviceConfigMediaRecordPath(String path) {
        recordPath = path;
    }

    public static void serviceConfigMediaNatLargeEnable() {
        natLarge = true;
    }

    public static void serviceLocationReport(String userId, String lat, String lon, int type) {
        lastLocation = new String[]{userId, lat, lon, "" + type};
    }

    /** The last location report as the server keeps it: {userId, lat, lon, type}, or null. */
    public static String[] lastLocation() {
        return lastLocation;
    }

    /************************** channels, contacts, game: EngineSocial ****************************/

    public static void serviceChannelListGet(int type) { EngineSocial.serviceChannelListGet(type); }
    public static int serviceChannelSearch(String content, int range, int start, int pagesize) { return EngineSocial.serviceChannelSearch(content, range, start, pagesize); }
    public static void serviceChannelMemberGet(String roomId, int from) { EngineSocial.serviceChannelMemberGet(roomId, from); }
    public static void serviceChannelOnline() { EngineSocial.serviceChannelOnline(); }
    public static int serviceChannelSubscript(String roomId, boolean subscribe) { return EngineSocial.serviceChannelSubscript(roomId, subscribe); }
    public static void serviceChannelNoticeGet(String roomId) { EngineSocial.serviceChannelNoticeGet(roomId); }
    public static void serviceChannelNoticePut(String roomId, String content) { EngineSocial.serviceChannelNoticePut(roomId, content); }
    public static int serviceChannelMemberExit(String roomId) { return EngineSocial.serviceChannelMemberExit(roomId); }
    public static int serviceChannelMemberModify(int mode, String roomId, String inicId) { return EngineSocial.serviceChannelMemberModify(mode, roomId, inicId); }
    public static int serviceChannelMemberConfrim(int mode, String roomId, String lockWord, String lockInicIdSip) { return EngineSocial.serviceChannelMemberConfrim(mode, roomId, lockWord, lockInicIdSip); }
    public static int serviceChannelMemberApply(String roomId, String message) { return EngineSocial.serviceChannelMemberApply(roomId, message); }
    public static int serviceChannelPrivateCreate(StructChannelMemberInfo info, String type) { return EngineSocial.serviceChannelPrivateCreate(info, type); }
    public static int serviceChannelPrivateUpdate(StructChannelMemberInfo info) { return EngineSocial.serviceChannelPrivateUpdate(info); }
    public static int serviceChannelPrivateDelete(String roomId) { return EngineSocial.serviceChannelPrivateDelete(roomId); }
    public static int serviceChannelPrivateMemberAdd(StructChannelMemberInfo info) { return EngineSocial.serviceChannelPrivateMemberAdd(info); }
    public static int serviceChannelPrivateMemberDel(StructChannelMemberInfo info) { return EngineSocial.serviceChannelPrivateMemberDel(info); }
    public static int serviceChannelPrivateSettingGet(String roomId) { return EngineSocial.serviceChannelPrivateSettingGet(roomId); }
    public static void serviceChannelGiftRoseGet() { EngineSocial.serviceChannelGiftRoseGet(); }
    public static void serviceChannelGiftRankList(String roomId) { EngineSocial.serviceChannelGiftRankList(roomId); }
    public static void serviceChannelSettingSet(String roomId, boolean speak, boolean msg, boolean game) { EngineSocial.serviceChannelSettingSet(roomId, speak, msg, game); }
    public static void serviceUserInfoSetAutoAttachRoom(String roomId) { EngineSocial.serviceUserInfoSetAutoAttachRoom(roomId); }
    public static void serviceUserIntegral(String ipocId) { EngineSocial.serviceUserIntegral(ipocId); }
    public static void serviceContactInfo(String ipocId, String groupId) { EngineSocial.serviceContactInfo(ipocId, groupId); }
    public static void serviceContactInfoM(StructUser[] users) { EngineSocial.serviceContactInfoM(users); }
    public static void serviceContactInfoMTerminate() { EngineSocial.serviceContactInfoMTerminate(); }
    public static void serviceContactPhotoidGet(String username) { EngineSocial.serviceContactPhotoidGet(username); }
    public static void serviceContactAdd(String ipocId, String name, String remark) { EngineSocial.serviceContactAdd(ipocId, name, remark); }
    public static void serviceContactDel(String ipocId, String name) { EngineSocial.serviceContactDel(ipocId, name); }
    public static void serviceContactSearch(String text, int filter, int userMax, int filterHasBeFriend) { EngineSocial.serviceContactSearch(text, filter, userMax, filterHasBeFriend); }
    public static void serviceContactSearchLocation(int isRefresh, String lon, String lat, int gender, int hasBeFriend, int count) { EngineSocial.serviceContactSearchLocation(isRefresh, lon, lat, gender, hasBeFriend, count); }
    public static int serviceContactFollowRoom(String rid) { return EngineSocial.serviceContactFollowRoom(rid); }
    public static void serviceContactSync(StructUser[] adds, StructUser[] dels) { EngineSocial.serviceContactSync(adds, dels); }
    public static int serviceContactRemark(String ipocId, String remark) { return EngineSocial.serviceContactRemark(ipocId, remark); }
    public static void serviceContactPreferTreeGet() { EngineSocial.serviceContactPreferTreeGet(); }
    public static void serviceContactPreferSet(String prefers) { EngineSocial.serviceContactPreferSet(prefers); }
    public static void serviceOMReport(int type, String ipocId, String target, String content) { EngineSocial.serviceOMReport(type, ipocId, target, content); }
    public static void SendMessage(int what, int arg, Object obj) { EngineSocial.SendMessage(what, arg, obj); }
    public static void serviceGameLaunch(int which, String roomId, int timer) { EngineSocial.serviceGameLaunch(which, roomId, timer); }
    public static void serviceGameJoin(String roomId) { EngineSocial.serviceGameJoin(roomId); }
    public static void serviceGameReportPro(String roomId, int pro) { EngineSocial.serviceGameReportPro(roomId, pro); }
    public static void serviceGameResult() { EngineSocial.serviceGameResult(); }
}
