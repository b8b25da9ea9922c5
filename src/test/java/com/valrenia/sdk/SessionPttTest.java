/*
 * Drives sessions of the PTT SDK through ValreniaSessionManager: one-to-one calls, special
 * numbers, channels, incoming calls, member changes, the floor and channel moderation. One
 * Recorder is registered on every listener and turns each callback into a short line. Tests read
 * and clear that log with log(), so each assertion sees only what the last step caused. Engine
 * answers are delivered when idle() runs the main looper, so checks made before and after idle()
 * separate what the facade reports at once from what comes later. What other users do is injected
 * by calling SessionController or AudioRtpController event methods directly.
 */
package com.valrenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.valrenia.sdk.audio.StreamPlayer;
import com.valrenia.sdk.controller.AudioRtpController;
import com.valrenia.sdk.controller.SessionController;
import com.valrenia.sdk.engine.StructParamInfo;
import com.valrenia.sdk.engine.StructUser;
import com.valrenia.sdk.engine.StructPush;
import com.valrenia.sdk.engine.StructUserMark;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirContactTiny;
import com.valrenia.sdk.entity.AirMessage;
import com.valrenia.sdk.entity.AirSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Calls, channels, floor and moderation of the PTT SDK run from the facade against the
 * engine stand-in; what another user does on its own is delivered through the controller callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionPttTest {

    /** Records every callback the app can observe, in order. */
    static class Recorder implements OnSessionListener, OnSessionIncomingListener, OnMediaListener, OnMediaSoundListener,
            OnMediaWaveListener, OnChannelSessionListener, OnMessageListener {
        /**
         * All listener interfaces write to this one list, so the order across listeners is kept.
         */
        final List<String> log = new ArrayList<String>();

        void print(String line) {
            log.add(line);
        }

        static String names(List<AirContact> list) {
            // A null list prints null, and an empty one prints nothing, as in the line queue:.
            if (list == null)
                return "null";
            List<String> names = new ArrayList<String>();
            for (AirContact c : list)
                names.add(c.getIpocId());
            return String.join(",", names);
        }

        public void onSessionEstablishing(AirSession s) { print("establishing"); }
        public void onSessionEstablished(AirSession s, boolean result) { print("established:" + result); }
        public void onSessionMemberUpdate(AirSession s, List<AirContact> m, boolean isUpdate) { print("members:" + names(m) + ":" + isUpdate); }
        public void onSessionOutgoingRinging(AirSession s) { print("ringing"); }
        public void onSessionPresence(AirSession s, List<AirContact> m, List<AirContact> p) { print("presence:" + names(p)); }
        public void onSessionReleased(AirSession s, int reason) { print("released:" + reason); }
        public void onSessionIncomingAlertStart(AirSession s, AirContact c, boolean cancelable) { print("alertStart:" + c.getDisplayName() + ":" + cancelable); }
        public void onSessionIncomingAlertStop(AirSession s) { print("alertStop"); }
        public void onMediaButtonState(int state) { print("button:" + state); }
        public void onMediaQueue(ArrayList<AirContact> queue) { print("queue:" + names(queue)); }
        public void onMediaStateListen(AirContact speaker) { print("listen:" + speaker.getDisplayName()); }
        public void onMediaStateListenEnd() { print("listenEnd"); }
        public void onMediaStateTalk() { print("talk"); }
        public void onMediaStateTalkDeny() { print("deny"); }
        public void onMediaStateTalkEnd() { print("talkEnd"); }
        public void onMediaSoundTalkBegin() { print("sound:talkBegin"); }
        public void onMediaSoundTalkEnd() { print("sound:talkEnd"); }
        public void onMediaSoundListenBegin() { print("sound:listenBegin"); }
        public void onMediaSoundListenEnd() { print("sound:listenEnd"); }
        public void onMediaSoundTalkDeny() { print("sound:deny"); }
        public void onMediaSoundTalkRequestBegin() { print("sound:requestBegin"); }
        public void onMediaSoundTalkRequestEnd() { print("sound:requestEnd"); }
        public void onMediaAudioWaveChanged(int wave) { print("wave:" + wave); }
        public void onChannelSessionSetSilence(AirSession s, boolean silence) { print("silence:" + silence); }
        /**
         * The member may be null and then prints as null, as when the local user is the one
         * kicked.
         */
        public void onChannelSessionManagerKickout(AirSession s, boolean isMe, AirContactTiny m) { print("kickout:" + isMe + ":" + (m == null ? null : m.getDisplayName())); }
        public void onChannelSessionManagerShutup(AirSession s, boolean isMe, AirContactTiny m) { print("shutup:" + isMe + ":" + (m == null ? null : m.getDisplayName())); }
        public void onMessageIncomingRecv(boolean isDirect, AirMessage m) { print("recv:" + m.getBody()); }
        public void onMessageIncomingRecv(List<AirMessage> list) { print("recv:" + list.size()); }
        public void onMessageOutgoingSent(boolean isDirect, AirMessage m, boolean isSent) { print("sent:" + isDirect + ":" + m.getBody() + ":" + isSent); }
        /**
         * Record and playback callbacks are not logged; no test here drives them.
         */
        public void onMessageRecordPlayLoading(String code, String path) { }
        public void onMessageRecordPlayLoaded(boolean ok, String code, String path, byte[] content) { }
        public void onMessageRecordPlayStart(String code, String path) { }
        public void onMessageRecordPlayStop(String code, String path) { }
        public void onMessageRecordStart() { }
        public void onMessageRecordStop(int result, String code) { }
        public void onMessageRecordTransfered(String code, String path) { }
    }

    /** The README example: enter a channel, take and release the floor, send a text. */
    static class Example extends Recorder {
        final ValreniaSessionManager vsm = ValreniaSessionManager.getInstance();
        /**
         * Set by the test from SessionCall's return value. onMediaStateTalk reads it, so it must
         * be assigned before the looper runs.
         */
        AirSession channel;

        public void onSessionEstablished(AirSession s, boolean result) {
            super.onSessionEstablished(s, result);
            // The floor is requested as soon as the channel is established; a failed establishment
            // does nothing.
            if (result)
                vsm.TalkRequest(s);
        }

        public void onMediaStateTalk() {
            super.onMediaStateTalk();
            // Releasing the floor right after getting it, then sending a text by the channel's
            // code, makes one establishment yield the whole talk-and-send sequence.
            vsm.TalkRelease(channel);
            ValreniaMessage.getInstance().MessageSend(channel.getSessionCode(), "大家好", true, false);
        }
    }

    /**
     * The manager is a singleton, so listeners set by one test stay until replaced; that is why
     * setUp installs a fresh Recorder.
     */
    private final ValreniaSessionManager vsm = ValreniaSessionManager.getInstance();
    private Recorder rec = new Recorder();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void listen(Recorder r) {
        // rec is switched together with the registrations, so log() always reads the recorder that
        // is receiving the callbacks.
        rec = r;
        vsm.setOnSessionListener(r);
        vsm.setOnSessionIncomingListener(r);
        vsm.setOnMediaListener(r);
        vsm.setOnMediaSoundListener(r);
        vsm.setOnMediaWaveListener(r);
        vsm.setOnMediaChannelListener(r);
        ValreniaMessage.getInstance().setOnMessageListener(r);
    }

    /** The log since the last call. */
    private List<String> log() {
        // The log is copied before it is cleared, so the returned list isn't emptied along with
        // it.
        List<String> copy = new ArrayList<String>(rec.log);
        rec.log.clear();
        return copy;
    }

    private static AirContact contact(String ipocid) {
        AirContact c = new AirContact();
        c.setIpocId(ipocid);
        // The display name equals the ipocid, so listen and alert lines show the id.
        c.setDisplayName(ipocid);
        return c;
    }

    private static StructUserMark mark(String ipocid, String name) {
        StructUserMark m = new StructUserMark();
        m.ipocid = ipocid;
        m.userName = name;
        return m;
    }

    private AirSession call(String ipocid) {
        AirSession s = vsm.SessionCall(Collections.singletonList(contact(ipocid)));
        // The looper runs so the call completes, and the setup lines are discarded, leaving the
        // caller's next log() with only its own steps.
        idle();
        log();
        return s;
    }

    private AirSession enter(String channelId) {
        AirSession s = vsm.SessionCall(channelId);
        idle();
        log();
        return s;
    }

    private void bye(AirSession s) {
        vsm.SessionBye(s);
        idle();
        log();
    }

    @Before
    public void setUp() {
        // ValreNiaRun must succeed before any session; the signed-in account, 1000, appears in the
        // presence lines.
        assertTrue(ValreniaAccount.getInstance().ValreNiaRun());
        listen(new Recorder());
        // Idling and then discarding flushes whatever sign-in queued.
        idle();
        log();
    }

    @Test
    public void listenersAndMediaSettings() {
        listen(new Recorder());
        // None of these media settings produce a callback; the amplifier flag is read back from
        // StreamPlayer.
        vsm.setAudioAmplifier(true);
        vsm.setMediaLargeNatEnable();
        vsm.setMediaRealtimeRecordPath("/tmp/ptt");
        vsm.setSessionDialogAnswerMode(1);
        idle();
        assertEquals(Collections.emptyList(), log());
        assertTrue(StreamPlayer.amplifierEnabled);

        // The wave event reaches the listener only while it is set; after it is set to null, the
        // 50 is dropped without error.
        AudioRtpController.AudioWaveEvent(40);
        vsm.setOnMediaWaveListener(null);
        AudioRtpController.AudioWaveEvent(50);
        assertEquals(Arrays.asList("wave:40"), log());
    }

    @Test
    public void dialogCall() {
        AirSession s = vsm.SessionCall(Collections.singletonList(contact("9001")));
        // Before the looper runs, a dialog call already reports button 1 twice, around
        // establishing.
        assertEquals(Arrays.asList("button:1", "establishing", "button:1"), log());
        idle();
        // After idle come ringing, button 0, established and the presence of both parties; state 2
        // follows an established call here, and state 0 a released one.
        assertEquals(Arrays.asList("ringing", "button:0", "established:true", "presence:1000,9001"), log());
        assertEquals(2, s.getSessionState());
        bye(s);

        // no such account: the call fails and is released
        AirSession unknown = vsm.SessionCall(Collections.singletonList(contact("8888")));
        log();
        idle();
        assertEquals(Arrays.asList("alertStop", "button:0", "released:404"), log());
        assertEquals(0, unknown.getSessionState());
    }

    @Test
    public void specialNumberCall() {
        // Special number 101 takes the given display name, and besides presence it also reports
        // member 9006.
        AirSession s = vsm.SessionCallSpecial(101, "调度台");
        assertEquals(Arrays.asList("button:1", "establishing", "button:1"), log());
        idle();
        assertEquals(Arrays.asList("ringing", "button:0", "established:true", "presence:1000,9006", "members:9006:true"), log());
        assertEquals("调度台", s.getDisplayName());
        bye(s);
    }

    @Test
    public void channelEnterAndExit() {
        AirSession s = vsm.SessionCall("100");
        // A channel call reports button 1 once before establishing, not twice as a dialog does.
        assertEquals(Arrays.asList("button:1", "establishing"), log());
        idle();
        List<String> entered = log();
        assertEquals(Arrays.asList("button:0", "established:true"), entered.subList(0, 2));
        // The check only needs the prefix and both ids, not their order.
        assertTrue(entered.get(2), entered.get(2).startsWith("presence:") && entered.get(2).contains("1000") && entered.get(2).contains("9001"));
        // Calling the same channel again returns the same session and raises nothing.
        assertSame(s, vsm.SessionCall("100"));
        assertEquals(Collections.emptyList(), log());

        vsm.SessionBye(s);
        idle();
        assertEquals(Arrays.asList("button:0", "released:0"), log());
        assertEquals(0, s.getSessionState());

        // Channel 999 fails to establish; its immediate lines are discarded first.
        vsm.SessionCall("999");
        log();
        idle();
        assertEquals(Arrays.asList("button:0", "established:false"), log());
    }

    @Test
    public void endDialog() {
        AirSession s = call("9002");
        // SessionBye sets state 0 at once, but its callbacks arrive only after idle.
        vsm.SessionBye(s);
        assertEquals(Collections.emptyList(), log());
        assertEquals(0, s.getSessionState());
        idle();
        assertEquals(Arrays.asList("alertStop", "button:0", "released:0"), log());
    }

    private AirSession incoming(int index, String code) {
        StructUser caller = new StructUser();
        // The tag becomes the session code used to find the session afterwards; the index is
        // passed through as given.
        caller.tag = code;
        caller.ipocid = "9002";
        caller.name = "李娜";
        caller.relation = 1;
        caller.state = 1;
        SessionController.SessionDialogStateIncomingEvent(index, caller);
        assertEquals(Arrays.asList("alertStart:李娜:true"), log());
        return vsm.SessionFindByCode(code);
    }

    @Test
    public void incomingAcceptRejectBusy() {
        AirSession s = incoming(901, "7001");
        // Accepting reports establishing at once and established after idle.
        vsm.SessionIncomingAccept(s);
        assertEquals(Arrays.asList("button:1", "establishing"), log());
        idle();
        assertEquals(Arrays.asList("button:0", "established:true"), log());
        assertEquals(2, s.getSessionState());
        bye(s);

        s = incoming(902, "7002");
        // Rejecting releases at once, without idling.
        vsm.SessionIncomingReject(s);
        assertEquals(Arrays.asList("button:0", "released:0"), log());

        s = incoming(903, "7003");
        // Busy produces no callbacks, even after idle, yet the session still ends at state 0.
        vsm.SessionIncomingBusy(s);
        idle();
        assertEquals(Collections.emptyList(), log());
        assertEquals(0, s.getSessionState());

        // releasing the button on a ringing call hangs up that call, not the current one
        AirSession current = call("9001");
        s = incoming(904, "7004");
        // TalkRelease on the ringing session ends it, while the established call stays at state 2.
        vsm.TalkRelease(s);
        assertEquals(0, s.getSessionState());
        assertEquals(2, current.getSessionState());
        bye(current);
    }

    @Test
    public void sessionListAndLookup() {
        AirSession s = call("9003");
        AirSession channel = enter("101");
        // The session list holds the dialog but not the channel, though both are still found by
        // code.
        assertTrue(vsm.getSessionList().contains(s));
        assertFalse(vsm.getSessionList().contains(channel));
        assertSame(s, vsm.SessionFindByCode(s.getSessionCode()));
        vsm.setCurrentSession(s);
        assertSame(s, vsm.getCurrentSession());
        assertTrue(vsm.isSessionDialogRunning());

        // Removing the dialog drops it from the list and from lookup, and no dialog counts as
        // running any more.
        vsm.SessionRemove(s.getSessionCode());
        assertFalse(vsm.getSessionList().contains(s));
        assertNull(vsm.getSessionByCode(s.getSessionCode()));
        assertFalse(vsm.isSessionDialogRunning());
        // Removing a channel by code leaves it reachable through getSessionByCode.
        vsm.SessionRemove(channel.getSessionCode());
        assertSame(channel, vsm.getSessionByCode("101"));
        vsm.setCurrentSession(channel);
        bye(channel);
    }

    @Test
    public void memberUpdate() {
        // established: the invite is reported at once, the server then reports who is present
        AirSession s = call("9001");
        // On an established call, the added member is reported at once together with the existing
        // one, and presence follows after idle.
        vsm.sessionMemberUpdate(Collections.singletonList(contact("9004")));
        assertEquals(Arrays.asList("members:9001,9004:true"), log());
        idle();
        assertEquals(Arrays.asList("presence:1000,9001,9004"), log());
        bye(s);

        // not established: the server answers with the new member list and the session's code
        AirSession draft = SessionController.SessionMatch(contact("9005"), true);
        vsm.setCurrentSession(draft);
        vsm.sessionMemberUpdate(Collections.singletonList(contact("9006")));
        assertEquals(Collections.emptyList(), log());
        idle();
        assertEquals(Arrays.asList("members:9005,9006:true"), log());
        assertFalse(draft.getSessionCode().isEmpty());

        // 8888 isn't an account, so the update reports false with the list still 9005,9006.
        vsm.sessionMemberUpdate(Collections.singletonList(contact("8888")));
        idle();
        assertEquals(Arrays.asList("members:9005,9006:false"), log());
    }

    @Test
    public void memberAddedByAnotherIsReportedForItsDialog() {
        AirSession s = call("9001");
        // Another session is current, so the push can only reach the dialog through its sid.
        vsm.setCurrentSession(SessionController.SessionMatch(contact("9005"), true));
        StructPush push = new StructPush();
        push.sid = s.getSessionCode();
        push.owner_uid = "9001";
        push.owner_name = "张伟";
        push.content_text = "张伟 邀请了 王芳";
        push.tos = new StructUserMark[] { mark("9003", "王芳") };
        SessionController.SessionDialogMemberUpdateNotifyEvent(0, push);
        // contains is used because other lines may come with the member line.
        assertTrue(log().contains("members:9001,9003:true"));
        bye(s);
    }

    @Test
    public void floorQueueAndDeny() {
        // a channel queues the request while another member speaks
        AirSession s = enter("102");
        // Another member is speaking before the request; those listen lines are discarded.
        SessionController.MediaStateListenEvent(s.getSessionIndex(), mark("9004", "刘洋"));
        log();
        // In a channel, TalkRequest returns false and queues: button 2 at once, then button 4 and
        // a queue holding the local user after idle.
        assertFalse(vsm.TalkRequest(s));
        assertEquals(Arrays.asList("sound:requestBegin", "button:2"), log());
        idle();
        assertEquals(Arrays.asList("button:4", "button:4", "queue:1000"), log());
        // Releasing while queued gives button 3, then button 0 and an empty queue.
        vsm.TalkRelease(s);
        assertEquals(Arrays.asList("button:3"), log());
        idle();
        assertEquals(Arrays.asList("button:0", "button:0", "queue:"), log());
        bye(s);

        // a dialog denies it
        AirSession d = call("9005");
        SessionController.MediaStateListenEvent(d.getSessionIndex(), mark("9005", "陈静"));
        log();
        // In a dialog the same request is denied: the deny sound, button 0, then deny.
        vsm.TalkRequest(d);
        log();
        idle();
        assertEquals(Arrays.asList("sound:deny", "button:0", "deny"), log());
        bye(d);

        // not established: the request starts the call instead
        assertTrue(vsm.TalkRequest(d));
        idle();
        assertEquals(2, d.getSessionState());
        bye(d);
    }

    @Test
    public void listenToAnotherSpeaker() {
        AirSession s = enter("100");
        // Listen, wave and idle events injected in order are reported right away, without idling.
        SessionController.MediaStateListenEvent(s.getSessionIndex(), mark("9001", "张伟"));
        AudioRtpController.AudioWaveEvent(30);
        SessionController.MediaStateIdleEvent(s.getSessionIndex());
        assertEquals(Arrays.asList("button:0", "listen:张伟", "wave:30", "sound:listenEnd", "button:0", "listenEnd"), log());

        // a speaker left out of the event, and a queued user without an ipocid, are still reported
        SessionController.MediaStateListenEvent(s.getSessionIndex(), null);
        StructParamInfo queue = new StructParamInfo();
        queue.userList = new StructUserMark[] { mark(null, "刘洋") };
        SessionController.MediaQueueEvent(s.getSessionIndex(), queue);
        assertEquals(Arrays.asList("button:0", "listen:", "queue:null"), log());
        bye(s);
    }

    @Test
    public void channelModeration() {
        AirSession s = enter("102");
        // Silence is reported at once.
        vsm.ChannelSessionSetSilence(s, true);
        assertEquals(Arrays.asList("silence:true"), log());

        // Silencing another member reports isMe false with no member attached.
        vsm.ChannelSessionManageShutup(s, contact("9006"));
        idle();
        assertEquals(Arrays.asList("shutup:false:null"), log());

        // a manager takes the floor from the speaker
        SessionController.MediaStateListenEvent(s.getSessionIndex(), mark("9006", "赵磊"));
        log();
        // The grab reports button 2 at once; after idle, button 5 and talk show the local user
        // holds the floor.
        SessionController.channelMediaManagerGrab();
        assertEquals(Arrays.asList("button:2"), log());
        idle();
        assertEquals(Arrays.asList("button:5", "talk"), log());

        // the kicker sees the member leave the channel
        vsm.ChannelSessionManageKickout(s, contact("9004"));
        idle();
        List<String> kicked = log();
        assertEquals(1, kicked.size());
        assertTrue(kicked.get(0), kicked.get(0).startsWith("presence:") && !kicked.get(0).contains("9004"));

        // a manager kicks the local user out
        SessionController.channelManagerKickMeEvent(s.getSessionIndex());
        assertEquals(Arrays.asList("kickout:true:null"), log());
        bye(s);
    }

    @Test
    public void readmeExample() {
        Example example = new Example();
        listen(example);
        // channel is set before idle, because the talk callback uses it.
        example.channel = vsm.SessionCall("101");
        idle();
        // All of this comes from one idle: the Example takes the floor on establishment, and
        // releases it and sends on talk.
        assertEquals(Arrays.asList("button:1", "establishing", "button:0", "established:true", "sound:requestBegin", "button:2",
                "presence:9001,1000", "button:5", "talk", "button:3", "sound:talkEnd", "button:0", "talkEnd", "sent:true:大家好:true"), log());
        bye(example.channel);
    }
}
