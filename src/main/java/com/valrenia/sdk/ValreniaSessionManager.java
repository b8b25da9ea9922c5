/*
 * Acts as a single facade over the session, channel and talk functions in SessionController and
 * its related static controllers, and relays their callbacks to listeners set by the app. Each
 * setter stores the app listener and registers this instance with the matching controller when the
 * listener is non-null. Passing null detaches this instance from that controller, so those events
 * stop arriving. Before forwarding their specific event, most session, channel and media callbacks
 * push the session's current media button state to the media listener. All listener fields live on
 * the one eagerly created instance, so a later setter call replaces the earlier listener for every
 * caller.
 */
package com.valrenia.sdk;

import com.valrenia.sdk.audio.StreamDataWaveListener;
import com.valrenia.sdk.audio.StreamPlayer;
import com.valrenia.sdk.controller.AudioRtpController;
import com.valrenia.sdk.controller.ResRecordController;
import com.valrenia.sdk.controller.SessionController;
import com.valrenia.sdk.engine.AirEngine;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirContactTiny;
import com.valrenia.sdk.entity.AirSession;
import com.valrenia.sdk.listener.SessionIncomingListener;
import com.valrenia.sdk.listener.SessionListener;
import com.valrenia.sdk.listener.SessionMediaListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing all four listener interfaces lets the one instance be handed to SessionController
 * and AudioRtpController as the receiver for each kind of event.
 */
public class ValreniaSessionManager implements SessionListener, SessionMediaListener, SessionIncomingListener,
        StreamDataWaveListener {
    /**
     * Created when the class loads, so getInstance always returns this same object and needs no
     * lazy check.
     */
    private static ValreniaSessionManager mInstance = new ValreniaSessionManager();
    /**
     * Each listener field stays null until its setter runs, and every relay method checks for
     * null, so an unset listener turns its callbacks into no-ops.
     */
    private OnSessionIncomingListener onSessionIncomingListener = null;
    private OnSessionListener onSessionListener = null;
    private OnMediaListener onMediaListener = null;
    private OnMediaWaveListener onMediaWaveListener = null;
    private OnChannelSessionListener onChannelSessionListener = null;
    public static final int SPECIAL_NUMBER_DISPATCHER = 101;

    private ValreniaSessionManager() {
    }

    public static ValreniaSessionManager getInstance() {
        return mInstance;
    }

    /**
     * The controller holds this instance, not the app listener. A null argument clears the
     * controller's reference as well as the field, so incoming alerts are no longer delivered here
     * at all.
     */
    public void setOnSessionIncomingListener(OnSessionIncomingListener listener) {
        if (listener == null) {
            SessionController.SetIncomingListener(null);
        } else {
            SessionController.SetIncomingListener(this);
        }
        onSessionIncomingListener = listener;
    }

    public void setOnSessionListener(OnSessionListener listener) {
        if (listener == null) {
            SessionController.SetSessionListener(null);
        } else {
            SessionController.SetSessionListener(this);
        }
        onSessionListener = listener;
    }

    /**
     * The media listener also receives the button-state pushes made by the session and channel
     * callbacks, so clearing it silences those too.
     */
    public void setOnMediaListener(OnMediaListener listener) {
        if (listener == null) {
            SessionController.SetSessionMediaListener(null);
        } else {
            SessionController.SetSessionMediaListener(this);
        }
        onMediaListener = listener;
    }

    /**
     * The sound listener goes straight to SessionController with no field kept here, so its events
     * never pass through this class.
     */
    public void setOnMediaSoundListener(OnMediaSoundListener listener) {
        SessionController.MediaSoundListenrSet(listener);
    }

    /**
     * Wave events come from AudioRtpController rather than SessionController, which is why this
     * setter registers there.
     */
    public void setOnMediaWaveListener(OnMediaWaveListener listener) {
        if (listener == null) {
            AudioRtpController.setAudioWaveListener(null);
        } else {
            AudioRtpController.setAudioWaveListener(this);
        }
        onMediaWaveListener = listener;
    }

    /**
     * Kickout and shutup results arrive through the SessionMediaListener methods, so this instance
     * is registered as the media listener if none is set yet. A null argument only clears the
     * field. A later setOnMediaListener(null) detaches this instance from the controller, and
     * channel results then stop arriving as well.
     */
    public void setOnMediaChannelListener(OnChannelSessionListener listener) {
        if (onMediaListener == null) {
            SessionController.SetSessionMediaListener(this);
        }
        onChannelSessionListener = listener;
    }

    public void setAudioAmplifier(boolean enabled) {
        // This writes a static flag on StreamPlayer, so the setting is global and not tied to any
        // one session.
        StreamPlayer.amplifierEnabled = enabled;
    }

    public void setMediaLargeNatEnable() {
        AirEngine.serviceConfigMediaNatLargeEnable();
    }

    public void setMediaRealtimeRecordPath(String path) {
        ResRecordController.setRecordRealtimePath(path);
    }

    public void setMediaRealtimeRecordPath() {
        ResRecordController.setRecordRealtimePath();
    }

    /**
     * @description 检查会话是否运行中
     */
    public boolean isSessionDialogRunning() {
        return SessionController.isSessionDialogRunning();
    }

    /**
     * @param session
     * @return <p><pre>
     * @Description
     * 呼叫指定会话，并返回该会话。
     * </pre></p>
     */
    public AirSession SessionCall(AirSession session) {
        // The call is started before the button state is read, so the listener sees the state as
        // it stands after SessionDialogCall. The session is dereferenced whenever a media listener
        // is set.
        SessionController.SessionDialogCall(session);
        if (onMediaListener != null)
            onMediaListener.onMediaButtonState(session.getMediaButtonState());
        return session;
    }

    /**
     * @description 根据联系人列表匹配会话并呼叫
     *
     * @param members 联系人列表
     */
    public AirSession SessionCall(List<AirContact> members) {
        // The controller matches the contact list to a session. That matched session is the one
        // that gets called, reported and returned.
        final AirSession session = SessionController.SessionMatch(members);
        SessionController.SessionDialogCall(session);
        if (onMediaListener != null)
            onMediaListener.onMediaButtonState(session.getMediaButtonState());
        return session;
    }

    /**
     * 特殊号码会话请求
     *
     * @param id 特殊号码id
     */
    public AirSession SessionCallSpecial(int id, String content) {
        AirSession session = SessionController.SessionMatchSpecial(id, content);
        // Special-number calls use the two-argument SessionDialogCall with 1, while plain dialog
        // calls use the one-argument form.
        SessionController.SessionDialogCall(session, 1);
        if (onMediaListener != null)
            onMediaListener.onMediaButtonState(session.getMediaButtonState());
        return session;
    }

    /**
     * 特殊号码会话请求，直接使用给定的会话
     */
    public AirSession SessionCallSpecial(AirSession session) {
        SessionController.SessionDialogCall(session, 1);
        if (onMediaListener != null)
            onMediaListener.onMediaButtonState(session.getMediaButtonState());
        return session;
    }

    /**
     * @param chname
     * @return <p><pre>
     * @Description 进入指定名字的通道
     * </pre></p>
     */
    public AirSession SessionCall(String chname) {
        // Unlike the dialog overloads, entering a channel by name pushes no button state here, and
        // it returns whatever session SessionChannelEnter gives back.
        return SessionController.SessionChannelEnter(chname);
    }

    /**
     * @param session
     * <p><pre>
     * @Description 结束会话，通道会话则退出通道。
     * </pre></p>
     */
    public void SessionBye(AirSession session) {
        // A null session is ignored. Type 1 is handled as a channel, and SessionChannelExit takes
        // no session argument. Every other type ends through SessionDialogBye with the given
        // session.
        if (session != null) {
            if (session.getType() == 1) {
                SessionController.SessionChannelExit();
            } else {
                SessionController.SessionDialogBye(session);
            }
        }
    }

    /**
     * @description 接听会话邀请
     */
    public void SessionIncomingAccept(AirSession session) {
        // The app is told about the button state and the establishing state before the controller
        // accepts. Any callbacks the accept produces therefore follow the establishing notice.
        if (onMediaListener != null)
            onMediaListener.onMediaButtonState(session.getMediaButtonState());
        if (onSessionListener != null)
            onSessionListener.onSessionEstablishing(session);
        SessionController.SessionDialogIncomingAccept(session);
    }

    /**
     * @description 拒绝接听会话邀请
     */
    public void SessionIncomingReject(AirSession session) {
        SessionController.SessionDialogIncomingReject(session);
    }

    /**
     * @description 返回会话忙邀请
     */
    public void SessionIncomingBusy(AirSession session) {
        SessionController.SessionDialogIncomingBusy(session);
    }

    public AirSession SessionFindByCode(String sessionCode) {
        return SessionController.sessionFindByCode(sessionCode);
    }

    public void SessionRemove(String sessionCode) {
        // An unknown code yields null and the call does nothing. Only a type 0 session leads to
        // SessionDialogRemove.
        AirSession session = SessionController.sessionFindByCode(sessionCode);
        if (session != null) {
            if (session.getType() == 0) {
                SessionController.SessionDialogRemove(session);
            } else if (session.getType() == 1) {
            }
        }
    }

    public void sessionMemberUpdate(List<AirContact> members) {
        SessionController.SessionDialogMemberUpdate(members);
    }

    /**
     * @description 设置会话接听模式
     */
    public void setSessionDialogAnswerMode(int mode) {
        SessionController.SessionDialogAnswerMode(mode);
    }

    /**
     * 会话建立回调
     */
    @Override
    public void sessionDialogEstablish(AirSession session) {
        // Dialog establishment always reports success as true, whereas sessionChannelConnect
        // passes its result flag through.
        if (onMediaListener != null)
            onMediaListener.onMediaButtonState(session.getMediaButtonState());
        if (onSessionListener != null)
            onSessionListener.onSessionEstablished(session, true);
    }

    /**
     * 成员事件回调
     */
    @Override
    public void sessionDialogMemberUpdate(AirSession session, List<AirContact> members, boolean isComplete) {
        if (onSessionListener != null)
            onSessionListener.onSessionMemberUpdate(session, members, isComplete);
    }

    /**
     * 呼出回调
     */
    @Override
    public void sessionDialogOutgoingCall(AirSession session) {
        if (onMediaListener != null)
            onMediaListener.onMediaButtonState(session.getMediaButtonState());
        if (onSessionListener != null)
            onSessionListener.onSessionEstablishing(session);
    }

    /**
     * 振铃回调
     */
    @Override
    public void sessionDialogOutgoingRinging(AirSession session) {
        if (onSessionListener != null)
            onSessionListener.onSessionOutgoingRinging(session);
    }

    /**
     * 会话呈现事件
     */
    @Override
    public void sessionPresenceEvent(AirSession session, List<AirContact> members, List<AirContact> presences) {
        if (onSessionListener != null)
            onSessionListener.onSessionPresence(session, members, presences);
    }

    /**
     * 会话释放回调
     */
    @Override
    public void sessionDialogRelease(AirSession session, int code) {
        if (onMediaListener != null)
            onMediaListener.onMediaButtonState(session.getMediaButtonState());
        // The release code from the controller is forwarded unchanged. Channel disconnects instead
        // report 0.
        if (onSessionListener != null)
            onSessionListener.onSessionReleased(session, code);

    }

    /**
     * This is an interface override, so controllers that hold this listener can query the current
     * session through it. It delegates straight back to SessionController.
     */
    @Override
    public AirSession getCurrentSession() {
        return SessionController.getCurrentSession();

    }

    public void setCurrentSession(AirSession session) {
        SessionController.setCurrentSession(session);
    }

    /**
     * This behaves the same as SessionFindByCode, since both delegate to sessionFindByCode.
     */
    public AirSession getSessionByCode(String sessionCode) {
        return SessionController.sessionFindByCode(sessionCode);
    }

    public List<AirSession> getSessionList() {
        return SessionController.SessionListVisibleGet();

    }

    /********************** channel ****************************/

    /**
     * 通道连接结果回调
     */
    @Override
    public void sessionChannelConnect(boolean result, AirSession session) {
        // The connect result decides success in onSessionEstablished. The button state is pushed
        // whether or not the connect succeeded.
        if (onMediaListener != null)
            onMediaListener.onMediaButtonState(session.getMediaButtonState());
        if (onSessionListener != null)
            onSessionListener.onSessionEstablished(session, result);

    }

    /**
     * 通道连接中回调
     */
    @Override
    public void sessionChannelConnecting(AirSession session) {
        if (onMediaListener != null)
            onMediaListener.onMediaButtonState(session.getMediaButtonState());
        if (onSessionListener != null)
            onSessionListener.onSessionEstablishing(session);

    }

    /**
     * 通道释放回调
     */
    @Override
    public void sessionChannelDisconnect(AirSession session) {
        if (onMediaListener != null)
            onMediaListener.onMediaButtonState(session.getMediaButtonState());
        // A channel disconnect is reported to the app as an ordinary release with code 0.
        if (onSessionListener != null)
            onSessionListener.onSessionReleased(session, 0);
    }

    @Override
    public void IncomingCallAlertStart(AirSession session, AirContact contact, boolean cancelable) {
        // Incoming alerts go only to the incoming listener, with no button-state push, because no
        // media state is involved until the call is accepted.
        if (onSessionIncomingListener != null) {
            onSessionIncomingListener.onSessionIncomingAlertStart(session, contact, cancelable);
        }
    }

    @Override
    public void IncomingCallAlertStop(AirSession session) {
        if (onSessionIncomingListener != null) {
            onSessionIncomingListener.onSessionIncomingAlertStop(session);
        }
    }

    /********************** media ************************************/

    /**
     * 发言请求（申请发言权）
     */
    public boolean TalkRequest(AirSession session) {
        // Returns the controller's answer to the press-down request. TalkRelease gives no result
        // back, and TalkButtonClick returns the VoicePress result.
        return SessionController.VoicePressDown(session);
    }

    /**
     * 发言释放
     */
    public void TalkRelease(AirSession session) {
        SessionController.VoicePressUp(session);
    }

    /**
     * 发言切换
     */
    public boolean TalkButtonClick(AirSession session) {
        return SessionController.VoicePress(session);
    }

    /**
     * 界面中可控的资源更改回调
     * <p>
     * button - 更新button
     */
    @Override
    public void mediaButtonState(int button) {
        // The raw button value is forwarded as given, without reading any session.
        if (onMediaListener != null)
            onMediaListener.onMediaButtonState(button);
    }

    /**
     * 当前发言队列
     * <p>
     * session 当前session
     * queue 发言队列
     */
    @Override
    public void mediaQueue(AirSession session, ArrayList<AirContact> queue) {
        // Only the queue reaches the app. The session argument is not passed on.
        if (onMediaListener != null)
            onMediaListener.onMediaQueue(queue);

    }

    /**
     * 进入发言队列结果
     * <p>
     * session 当前session
     */
    @Override
    public void mediaQueueInConfirm(AirSession session, boolean isQueueIn) {
        // The isQueueIn flag is not forwarded. The listener learns the outcome only through the
        // session's button state.
        if (onMediaListener != null)
            onMediaListener.onMediaButtonState(session.getMediaButtonState());
        if (onMediaListener != null)
            onMediaListener.onMediaButtonState(session.getMediaButtonState());
    }

    /**
     * 退出发言队列结果
     * <p>
     * session 当前session
     */
    @Override
    public void mediaQueueOutConfirm(AirSession session) {
        if (onMediaListener != null)
            onMediaListener.onMediaButtonState(session.getMediaButtonState());
        if (onMediaListener != null)
            onMediaListener.onMediaButtonState(session.getMediaButtonState());

    }

    /**
     * 别人开始发言
     * <p>
     * session 当前session
     * contact 收听对象
     */
    @Override
    public void mediaStateListen(AirSession session, AirContact contact) {
        // The button state is pushed before the speaker event, so UI controls are updated by the
        // time the listener learns who is talking.
        if (onMediaListener != null)
            onMediaListener.onMediaButtonState(session.getMediaButtonState());
        if (onMediaListener != null) {
            onMediaListener.onMediaStateListen(contact);
        }

    }

    /**
     * 别人结束发言
     * <p>
     * session 当前session
     */
    @Override
    public void mediaStateListenEnd(AirSession session) {
        if (onMediaListener != null)
            onMediaListener.onMediaButtonState(session.getMediaButtonState());
        if (onMediaListener != null) {
            onMediaListener.onMediaStateListenEnd();
        }
    }

    /**
     * 自己开始发言
     * <p>
     * session 当前session
     */
    @Override
    public void mediaStateTalk(AirSession session) {
        // Starting, denied and ending talk events all follow the same pattern: the button state
        // first, then a no-argument notice.
        if (onMediaListener != null)
            onMediaListener.onMediaButtonState(session.getMediaButtonState());
        if (onMediaListener != null) {
            onMediaListener.onMediaStateTalk();
        }
    }

    /**
     * 自己发言被拒绝
     * <p>
     * session 当前session
     */
    @Override
    public void mediaStateTalkDeny(AirSession session) {
        if (onMediaListener != null)
            onMediaListener.onMediaButtonState(session.getMediaButtonState());
        if (onMediaListener != null) {
            onMediaListener.onMediaStateTalkDeny();
        }

    }

    /**
     * 自己结束发言
     * <p>
     * session 当前session
     */
    @Override
    public void mediaStateTalkEnd(AirSession session) {
        if (onMediaListener != null)
            onMediaListener.onMediaButtonState(session.getMediaButtonState());
        if (onMediaListener != null) {
            onMediaListener.onMediaStateTalkEnd();
        }

    }

    @Override
    public void mediaSpeakTip(String speakerName) {

    }

    @Override
    public void onAudioDataWaveChange(int wave) {
        // Wave values arrive only while this instance is registered with AudioRtpController
        // through setOnMediaWaveListener.
        if (onMediaWaveListener != null)
            onMediaWaveListener.onMediaAudioWaveChanged(wave);
    }

    /**
     * 通道管理接口，禁言
     */
    public void ChannelSessionManageShutup(AirSession session, AirContact member) {
        // The request is sent only for a non-null member and a session whose state is 2. The
        // member is identified by ipoc id and display name. The session is checked but not passed
        // to the controller.
        if ((session != null) && (session.getSessionState() == 2)
                && (member != null))
            SessionController.channelManagerShutup(member.getIpocId(), member.getDisplayName());
    }

    /**
     * 通道管理接口，踢人
     */
    public void ChannelSessionManageKickout(AirSession session, AirContact member) {
        if ((session != null) && (session.getSessionState() == 2)
                && (member != null))
            SessionController.channelManagerKick(member.getIpocId(), member.getDisplayName());
    }

    /**
     * 通道管理接口，禁言状态
     */
    public void ChannelSessionSetSilence(AirSession session, boolean isSilence) {
        // The channel listener is told about the silence change right after the controller
        // request, not from a controller callback. A session whose state is not 2 leaves both
        // untouched.
        if ((session != null) && (session.getSessionState() == 2)) {
            SessionController.channelManagerSettingHung(isSilence, false);
            if (onChannelSessionListener != null)
                onChannelSessionListener.onChannelSessionSetSilence(session, isSilence);
        }
    }

    @Override
    public void mediaManagerKickout(AirSession session, boolean result, AirContactTiny member) {
        // Kickout and shutup results carry the lighter AirContactTiny and are forwarded unchanged
        // to the channel listener.
        if (onChannelSessionListener != null)
            onChannelSessionListener.onChannelSessionManagerKickout(session, result, member);
    }

    @Override
    public void mediaManagerShutup(AirSession session, boolean result, AirContactTiny member) {
        if (onChannelSessionListener != null)
            onChannelSessionListener.onChannelSessionManagerShutup(session, result, member);
    }

}
