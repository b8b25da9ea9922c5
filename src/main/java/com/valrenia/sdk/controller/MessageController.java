package com.valrenia.sdk.controller;

import com.valrenia.sdk.engine.AirEngine;
import com.valrenia.sdk.engine.StructParamMessage;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirMessage;
import com.valrenia.sdk.entity.AirSession;
import com.valrenia.sdk.entity.DBProxy;
import com.valrenia.sdk.listener.MessageListener;
import com.valrenia.sdk.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Message lists of dialogs and channels, kept on their AirSession: each new message drops the
 * oldest beyond messageListMaxNumber; more-load adds older ones from the DBProxy and more-clean
 * trims back. Message types: 0 text, 1 dialog member notice, 2 system, 4 image, 5 voice record,
 * 6 follow notice. Sends go to the engine; its answers reach the MessageListener.
 */
public class MessageController {

    public static final int TYPE_TEXT = 0;
    public static final int TYPE_SYSTEM = 2;
    public static final int TYPE_IMAGE = 4;
    public static final int TYPE_RECORD = 5;

    public static int messageListMaxNumber = 50;

    private static MessageListener messageListener = null;
    private static DBProxy dbProxy = null;
    /**
     * Sent messages waiting for the engine's answer, by message code.
     */
    private static final HashMap<String, AirMessage> sending = new HashMap<String, AirMessage>();

    MessageController() {
    }

    public static void SetMessageListener(MessageListener listener) {
        messageListener = listener;
    }

    public static void SetDbProxy(DBProxy proxy) {
        dbProxy = proxy;
    }

    public static void setMessageListNumberMax(int max) {
        messageListMaxNumber = max;
    }

    private static void messageAppend(AirSession session, AirMessage msg) {
        List<AirMessage> list = session.getMessages();
        list.remove(msg);
        list.add(msg);
        while (list.size() > messageListMaxNumber)
            list.remove(0);
    }

    private static AirMessage messageFind(AirSession session, String msgCode) {
        for (AirMessage msg : session.getMessages()) {
            if (msgCode.equals(msg.getMessageCode()))
                return msg;
        }
        return null;
    }

    private static AirSession channelSession(String channelId, boolean create) {
        if (Utils.isEmpty(channelId))
            return null;
        return create ? SessionController.SessionMatchChannel(channelId) : SessionController.sessionFindByCode(channelId);
    }

    private static AirMessage messageNew(AirSession session, int type, String msgCode, String ipocid, String name, String body) {
        AirMessage msg = new AirMessage();
        msg.setType(type);
        msg.setMessageCode(msgCode);
        msg.setSessionCode(session.getSessionCode());
        msg.setIpocidFrom(ipocid);
        msg.setInameFrom(name);
        msg.setBody(body);
        messageAppend(session, msg);
        return msg;
    }

    /**
     * Older messages of the session from the DBProxy, put before those in memory. The listener
     * gets what was loaded (empty without a DBProxy).
     */
    public static void messageListMoreLoad(AirSession session) {
        if (session == null)
            return;
        List<AirMessage> more = null;
        if (dbProxy != null)
            more = dbProxy.MessageDbLoad(session.getSessionCode(), session.getMessages().size(), messageListMaxNumber);
        if (more == null)
            more = new ArrayList<AirMessage>();
        session.getMessages().addAll(0, more);
        if (messageListener != null)
            messageListener.MessageListMoreLoad(session.getSessionCode(), more);
    }

    public static void messageListMoreLoad(String channelId) {
        messageListMoreLoad(channelSession(channelId, true));
    }

    /**
     * Drops the older messages that more-load added, keeping the newest messageListMaxNumber.
     */
    public static void messageListMoreClean(AirSession session) {
        if (session != null) {
            List<AirMessage> list = session.getMessages();
            if (list.size() > messageListMaxNumber)
                list.subList(0, list.size() - messageListMaxNumber).clear();
        }
    }

    public static void messageListMoreClean(String channelId) {
        messageListMoreClean(channelSession(channelId, false));
    }

    /**
     * A local system message in the session; with generateAsPush it is also reported as incoming.
     */
    public static AirMessage MessageSystem(AirSession session, String msg, boolean generateAsPush) {
        return MessageSystem(session, null, msg, generateAsPush);
    }

    public static AirMessage MessageSystem(AirSession session, AirContact contact, String msg, boolean generateAsPush) {
        if (session == null)
            return null;
        AirMessage message = messageNew(session, TYPE_SYSTEM, UUID.randomUUID().toString(),
                contact != null ? contact.getIpocId() : null, contact != null ? contact.getDisplayName() : null, msg);
        if (generateAsPush && messageListener != null)
            messageListener.IncomingMessageEvent(message);
        return message;
    }

    /**
     * Text, or an image when imageByte is given. Returns the message, or null without a session.
     */
    public static AirMessage MessageSend(AirSession session, String msg, String resId, int priority, byte[] imageByte, boolean isReadReply) {
        if (session == null)
            return null;
        AirMessage message = messageNew(session, imageByte != null ? TYPE_IMAGE : TYPE_TEXT, UUID.randomUUID().toString(),
                AccountController.getUserIpocId(), AccountController.getUserInfo().getDisplayName(), msg);
        message.setImageUri(resId);
        messageSend(session, message, imageByte, priority, isReadReply);
        return message;
    }

    public static AirMessage MessageSend(String sessionCode, String msg, String resId, int priority, boolean isReadReply) {
        return MessageSend(channelSession(sessionCode, true), msg, resId, priority, null, isReadReply);
    }

    /**
     * A voice record from ResRecordController; a resend with the same code reuses the message.
     */
    static void recordMessageSend(AirSession session, String msgCode, String path, byte[] content, int priority) {
        AirMessage message = messageFind(session, msgCode);
        if (message == null)
            message = messageNew(session, TYPE_RECORD, msgCode, AccountController.getUserIpocId(),
                    AccountController.getUserInfo().getDisplayName(), "");
        else
            messageAppend(session, message);
        message.setImageUri(path);
        messageSend(session, message, content, priority, false);
    }

    private static void messageSend(AirSession session, AirMessage message, byte[] content, int priority, boolean isReadReply) {
        String[] ipocIds = null;
        if (session.getType() == 0) {
            ipocIds = new String[session.getMemberAll().size()];
            for (int i = 0; i < ipocIds.length; i++)
                ipocIds[i] = session.getMemberAll().get(i).getIpocId();
        }
        sending.put(message.getMessageCode(), message);
        AirEngine.serviceMessageSend(session.getSessionCode(), ipocIds, message.getMessageCode(), message.getType(),
                message.getBody(), content, priority, isReadReply);
    }

    /**
     * The engine's answer to a send: resId names the stored image or record.
     */
    public static void MessageSendEvent(boolean isSent, String msgCode, String resId, int code) {
        AirMessage message = sending.remove(msgCode);
        if (message == null)
            return;
        if (message.getType() == TYPE_RECORD)
            ResRecordController.recordTransferred(isSent, msgCode, message.getImageUri());
        else if (message.getType() == TYPE_IMAGE && isSent)
            message.setImageUri(resId);
        if (messageListener != null)
            messageListener.OutgoingMessageSentEvent(isSent, message, code);
    }

    /**
     * An incoming message, or a notice made by the other controllers; for images and records the
     * text is the resource id. Records are also reported as PTT records.
     */
    public static void MessageRecvEvent(boolean isNotify, StructParamMessage m) {
        if (m == null || Utils.isEmpty(m.m_code))
            return;
        AirSession session = SessionController.sessionFindByCode(m.m_code);
        if (session == null)
            session = SessionController.sessionType(m.m_code) == 1 || ChannelController.dataChannelGet(m.m_code) != null
                    ? SessionController.SessionMatchChannel(m.m_code) : SessionController.sessionMatchCode(m.m_code);
        boolean isRes = m.type == TYPE_IMAGE || m.type == TYPE_RECORD;
        AirMessage msg = messageNew(session, m.type, m.m_id, m.ipocid, m.name, isRes ? "" : m.message);
        if (isRes)
            msg.setImageUri(m.message);
        if (isNotify && messageListener != null) {
            messageListener.IncomingMessageEvent(msg);
            if (m.type == TYPE_RECORD)
                messageListener.PttRecordEvent(session, msg);
        }
    }

    /**
     * Marks the record as played before it is played.
     */
    public static void recordMessagePlay(AirSession session, String msgCode) {
        AirMessage msg = session != null && msgCode != null ? messageFind(session, msgCode) : null;
        if (msg != null)
            msg.setRecordPlayed(true);
    }

    public static void messageRemove(String channelId, String messageCode) {
        AirSession session = channelSession(channelId, false);
        if (session != null && messageCode != null)
            session.getMessages().remove(messageFind(session, messageCode));
    }

    public static void messageRemove(String channelId, AirMessage message) {
        AirSession session = channelSession(channelId, false);
        if (session != null)
            session.getMessages().remove(message);
    }

    public static void messageRemoveAll(String channelId) {
        AirSession session = channelSession(channelId, false);
        if (session != null)
            session.getMessages().clear();
    }
}
