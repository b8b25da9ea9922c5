/*
 * Acts as the single entry point for messaging: it sends text, image and recorded-voice messages,
 * manages recording and playback, and removes stored messages by forwarding each call to
 * MessageController or ResRecordController. Where a caller gives a contact, a contact list or a
 * channel id instead of a session, SessionController first resolves it to an AirSession. The class
 * also implements the controllers' listener interfaces and relays their events to up to three
 * listeners supplied by the application. Registration with both controllers happens only in
 * setOnMessageListener, so this object receives controller events only after a non-null
 * OnMessageListener has been set.
 */
package com.valrenia.sdk;

import com.valrenia.sdk.controller.MessageController;
import com.valrenia.sdk.controller.ResRecordController;
import com.valrenia.sdk.controller.SessionController;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirMessage;
import com.valrenia.sdk.entity.AirSession;
import com.valrenia.sdk.listener.MessageListener;
import com.valrenia.sdk.listener.RecordListener;
import com.valrenia.sdk.util.Log;

import java.util.List;

public class ValreniaMessage implements MessageListener, RecordListener {

    public static final int REC_RESULT_OK = 0;
    public static final int REC_RESULT_ERROR = -1;
    public static final int REC_RESULT_ERR_SMALL = -2;
    public static final int REC_RESULT_CANCEL = -3;

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always hands back
     * this same object.
     */
    private static ValreniaMessage mInstance = new ValreniaMessage();

    /**
     * Each listener field may be null; any event aimed at a null listener is dropped.
     */
    private OnMessageListener onMessageListener = null;
    private OnMessageListListener onMessageListListener = null;
    private OnMessagePttListener onMessagePttListener = null;

    private ValreniaMessage() {
    }

    public static ValreniaMessage getInstance() {
        return mInstance;
    }

    /**
     * A non-null listener registers this object with both the message and the record controller,
     * and null unregisters it from both. This is the only place in the class that registers, so
     * the list and PTT listeners depend on this registration too.
     */
    public void setOnMessageListener(OnMessageListener l) {
        this.onMessageListener = l;
        if (l != null) {
            MessageController.SetMessageListener(this);
            ResRecordController.setRecordListener(this);
        } else {
            MessageController.SetMessageListener(null);
            ResRecordController.setRecordListener(null);
        }

    }

    /**
     * Only stores the listener and does not register with any controller.
     */
    public void setOnMessageListListener(OnMessageListListener l) {
        this.onMessageListListener = l;
    }

    public void setOnMessagePttListener(OnMessagePttListener l) {
        this.onMessagePttListener = l;
    }

    /**
     * Set the max items of the message list for each session.
     *
     * @param max The max items of the message list.
     */
    public void setMessageListNumberMax(int max) {
        MessageController.setMessageListNumberMax(max);
    }

    /**
     * Not the same method as the MessageListMoreLoad(String, List) callback below; the overloads
     * differ only by parameters.
     */
    public void MessageListMoreLoad(AirSession session) {
        MessageController.messageListMoreLoad(session);
    }

    public void MessageListMoreLoad(String channelId) {
        MessageController.messageListMoreLoad(channelId);
    }

    public void MessageListMoreClean(AirSession session) {
        MessageController.messageListMoreClean(session);
    }

    public void MessageListMoreClean(String channelId) {
        MessageController.messageListMoreClean(channelId);
    }

    /**
     * Initial storage directory on SDCard to store recordings.
     *
     * @param rootPath SDCard directory such as "/sdcard/";
     */
    public void setMessageRecordPath(String rootPath) {
        ResRecordController.setRecordPath(rootPath);
    }

    /**
     * Both overloads pass generateAsPush through unchanged and return whatever message the
     * controller builds.
     */
    public AirMessage MessageSystemGenerate(AirSession session, String msg, boolean generateAsPush) {
        return MessageController.MessageSystem(session, msg, generateAsPush);
    }

    public AirMessage MessageSystemGenerate(AirSession session, AirContact contact, String msg, boolean generateAsPush) {
        return MessageController.MessageSystem(session, contact, msg, generateAsPush);
    }

    /**
     * Send a text message.
     *
     * @param session     The session for the message.
     * @param msg         The text message.
     * @param priority    true as priority 0, false as priority 2.
     * @param isReadReply true if ask for reply; false otherwise.
     */
    public AirMessage MessageSend(AirSession session, String msg, boolean priority, boolean isReadReply) {
        // A null session sends nothing and returns null.
        if (session != null) {
            // Type-0 sessions are sent as a session object with a null attachment, and every other
            // type is sent by its session code. The priority flag maps true to 0 and false to 2,
            // so passing false sends at priority 2.
            if (session.getType() == 0) {
                return MessageController.MessageSend(session, msg, "", priority ? 0 : 2, null, isReadReply);
            } else {
                return MessageController.MessageSend(session.getSessionCode(), msg, "", priority ? 0 : 2, isReadReply);
            }
        }
        return null;
    }

    public AirMessage MessageSend(AirContact contact, String msg, boolean priority, boolean isReadReply) {
        if (contact != null) {
            // The contact is resolved to a session, and the session-object path is always taken,
            // whatever the session's type.
            AirSession s = SessionController.SessionMatch(contact);
            return MessageController.MessageSend(s, msg, "", priority ? 0 : 2, null, isReadReply);
        } else
            return null;
    }

    public AirMessage MessageSend(List<AirContact> listContact, String msg, boolean priority, boolean isReadReply) {
        // A null or empty list sends nothing and returns null.
        if (listContact != null && listContact.size() != 0) {
            AirSession s = SessionController.SessionMatch(listContact);
            return MessageController.MessageSend(s, msg, "", priority ? 0 : 2, null, isReadReply);
        } else {
            return null;
        }
    }

    public AirMessage MessageSend(String channelId, String msg, boolean priority, boolean isReadReply) {
        // No null check is made here; the channel id goes straight to the controller's
        // channel-code path.
        return MessageController.MessageSend(channelId, msg, "", priority ? 0 : 2, isReadReply);
    }

    /**
     * Send an image message.
     *
     * @param channelId The channel for the message.
     * @param imageByte The image content bytes array.
     */
    public AirMessage MessageImageSend(String channelId, byte[] imageByte, boolean priority) {
        // The channel id is resolved to a session. The message goes out as type 4, with empty text
        // and the image bytes in the attachment slot.
        AirSession s = SessionController.SessionMatchChannel(channelId);
        return MessageController.MessageSend(s, "", "", 4, imageByte, priority);
    }

    public AirMessage MessageImageSend(AirSession session, byte[] imageByte, boolean priority) {
        return MessageController.MessageSend(session, "", "", 4, imageByte, priority);
    }

    /**
     * Start a record to send to the specified session.
     *
     * @param session  The session for the message.
     */
    public void MessageRecordStart(AirSession session, boolean priority) {
        // Every recording call in this class passes 0 as the first argument to the record
        // controller.
        ResRecordController.RecordStart(0, session, priority);
    }

    public void MessageRecordStart(AirContact contact, boolean priority) {
        AirSession s = SessionController.SessionMatch(contact);
        ResRecordController.RecordStart(0, s, priority);
    }

    public void MessageRecordStart(List<AirContact> listContact, boolean priority) {
        // With a null or empty list, no recording is started and no event follows.
        if (listContact != null && listContact.size() != 0) {
            AirSession s = SessionController.SessionMatch(listContact);
            ResRecordController.RecordStart(0, s, priority);
        } else
            return;
    }

    public void MessageRecordStart(String channelId, boolean priority) {
        AirSession s = SessionController.SessionMatchChannel(channelId);
        ResRecordController.RecordStart(0, s, priority);
    }

    public String MessageRecordResend(AirSession session, String msgPath, String msgCode, int msgRecordSeconds, boolean isSendWhenStopped) {
        // Returns the controller's string. Only the list overload below supplies its own value,
        // which is "" for an empty list.
        return ResRecordController.RecordResend(0, session, msgPath, msgCode, msgRecordSeconds, isSendWhenStopped);
    }

    public String MessageRecordResend(AirContact contact, String msgPath, String msgCode, int msgRecordSeconds, boolean isSendWhenStopped) {
        AirSession s = SessionController.SessionMatch(contact);
        return ResRecordController.RecordResend(0, s, msgPath, msgCode, msgRecordSeconds, isSendWhenStopped);
    }

    public String MessageRecordResend(List<AirContact> listContact, String msgPath, String msgCode, int msgRecordSeconds, boolean isSendWhenStopped) {
        if (listContact != null && listContact.size() != 0) {
            AirSession s = SessionController.SessionMatch(listContact);
            return ResRecordController.RecordResend(0, s, msgPath, msgCode, msgRecordSeconds, isSendWhenStopped);
        } else {
            return "";
        }
    }

    public String MessageRecordResend(String channelId, String msgCode, String msgResId, int msgRecordSeconds, boolean isSendWhenStopped) {
        // Logs every argument before the channel is resolved, so the call is traceable even if
        // resolution fails.
        Log.i(ValreniaMessage.class, "MessageRecordResend channelId=" + channelId + " msgCode=" + msgCode + " msgResId=" + msgResId + " msgRecordSeconds=" + msgRecordSeconds + " allowOfflineSend=" + isSendWhenStopped);
        AirSession s = SessionController.SessionMatchChannel(channelId);
        return ResRecordController.RecordResend(0, s, msgCode,
                msgResId, msgRecordSeconds, isSendWhenStopped);
    }

    /**
     * Stop the record started by 'MessageRecordStart'.
     */
    public void MessageRecordStop(boolean isResume) {
        ResRecordController.RecordStop(isResume);
    }

    public void MessageRecordPlayStart(AirSession session, String msgCode, String msgPath) {
        // Marks the message as played in MessageController first, then starts playback from the
        // path the caller supplied.
        MessageController.recordMessagePlay(session, msgCode);
        ResRecordController.RecPlayStart(msgCode, msgPath);
    }

    public void MessageRecordPlayStart(AirSession session, AirMessage msg) {
        // Does nothing if either argument is null. The message's image URI serves as the
        // recording's location.
        if (session != null && msg != null) {
            MessageController.recordMessagePlay(session, msg.getMessageCode());
            ResRecordController.RecPlayStart(msg.getMessageCode(), msg.getImageUri());
        }
    }

    public void MessageRecordPlayStart(String msgCode, String recPath) {
        // Plays the recording without informing MessageController, so nothing is marked as played.
        ResRecordController.RecPlayStart(msgCode, recPath);
    }

    public void MessageRecordPlayStart(AirMessage msg) {
        if (msg != null)
            ResRecordController.RecPlayStart(msg.getMessageCode(), msg.getImageUri());
    }

    /**
     * Try to play a record locally, return success or fail
     *
     * @param msg The message for the record.
     * @return true : play now; false: cannot play
     */
    public boolean MessageRecordPlayStartLocal(AirMessage msg) {
        if (msg != null) {
            // Returns the controller's answer unchanged. A null message returns false without
            // calling it.
            return ResRecordController.RecPlayStartLocal(msg.getMessageCode(), msg.getImageUri());
        } else {
            return false;
        }
    }

    public void MessageRecordPlayDownload(AirMessage msg) {
        // Passes the message code and image URI to the controller's load call. A null message is
        // ignored.
        if (msg != null) {
            ResRecordController.RecPlayLoad(msg.getMessageCode(), msg.getImageUri());
        }
    }

    public void MessageRecordPlayDownload(String msgCode, String recPath) {
        ResRecordController.RecPlayLoad(msgCode, recPath);
    }

    public void MessageRecordPlayStop() {
        ResRecordController.RecPlayStop();
    }

    public void MessageRemove(String channelId, String messageCode) {
        // Both removal overloads and MessageRemoveAll delegate directly, without their own null
        // checks.
        MessageController.messageRemove(channelId, messageCode);
    }

    public void MessageRemove(String channelId, AirMessage message) {
        MessageController.messageRemove(channelId, message);
    }

    public void MessageRemoveAll(String channelId) {
        MessageController.messageRemoveAll(channelId);
    }

    public boolean RecordFileClean(String filePath) {
        // Each clean method returns the controller's boolean result unchanged.
        return ResRecordController.RecFileClean(filePath);
    }

    public boolean RecordFileClean(String[] filePath) {
        return ResRecordController.RecFileClean(filePath);
    }

    public boolean RecordFileCleanAll() {
        return ResRecordController.RecFileCleanAll();
    }

    @Override
    public void IncomingMessageEvent(AirMessage msg) {
        // The message counts as direct when its type is 0, the same type test MessageSend uses to
        // choose the session-object path.
        if (msg != null && onMessageListener != null) {
            boolean isDirect = msg.getType() == 0;
            onMessageListener.onMessageIncomingRecv(isDirect, msg);
        }
    }

    @Override
    public void IncomingMessageListEvent(List<AirMessage> listMsg) {
        // Forwards the whole batch even when it is empty; only a null list or a missing listener
        // drops it.
        if (listMsg != null && onMessageListener != null) {
            onMessageListener.onMessageIncomingRecv(listMsg);
        }
    }

    @Override
    public void OutgoingMessageSentEvent(boolean isSent, AirMessage msg, int code) {
        if (msg != null && onMessageListener != null) {
            boolean isDirect = msg.getType() == 0;
            // Success needs both isSent and code 0. For example, isSent true with code 3 reaches
            // the listener as a failure.
            boolean isSuccess = isSent && code == 0;
            onMessageListener.onMessageOutgoingSent(isDirect, msg, isSuccess);
        }
    }

    @Override
    public void eventRecordPlayLoading(String msgCode, String filePath) {
        // The playback and recording events below are passed straight through and dropped while no
        // message listener is set.
        if (onMessageListener != null) {
            onMessageListener.onMessageRecordPlayLoading(msgCode, filePath);
        }
    }

    @Override
    public void eventRecordPlayLoaded(boolean isSuccess, String msgCode, String localPath, byte[] content) {
        if (onMessageListener != null) {
            onMessageListener.onMessageRecordPlayLoaded(isSuccess, msgCode, localPath, content);
        }
    }

    @Override
    public void eventRecordPlayStart(String msgCode, String path) {
        if (onMessageListener != null) {
            onMessageListener.onMessageRecordPlayStart(msgCode, path);
        }
    }

    @Override
    public void eventRecordPlayStop(String msgCode, String path) {
        if (onMessageListener != null) {
            onMessageListener.onMessageRecordPlayStop(msgCode, path);
        }
    }

    @Override
    public void eventRecordStart() {
        if (onMessageListener != null) {
            onMessageListener.onMessageRecordStart();
        }
    }

    @Override
    public void eventRecordStop(int error, String msgCode) {
        // The error code goes through unchanged for the listener to interpret.
        if (onMessageListener != null) {
            onMessageListener.onMessageRecordStop(error, msgCode);
        }
    }

    @Override
    public void eventRecordTransferred(boolean isSent,String msgCode, String filePath) {
        // Only the message code and the file path reach the listener; isSent is not passed on.
        if (onMessageListener != null) {
            onMessageListener.onMessageRecordTransfered(msgCode, filePath);
        }
    }

    @Override
    public void PttRecordEvent(AirSession session, AirMessage msg) {
        // Needs a non-null message but passes the session as given, possibly null. The code and
        // URI are pulled from the message for the listener's convenience.
        if (msg != null && onMessagePttListener != null) {
            onMessagePttListener.onMessagePttRecord(session, msg, msg.getMessageCode(), msg.getImageUri());
        }
    }

    @Override
    public void MessageListMoreLoad(String channelId, List<AirMessage> listMsg) {
        // Goes to the list listener rather than the message listener, and listMsg is forwarded
        // even if it is null.
        if (onMessageListListener != null) {
            onMessageListListener.onMessageListLoad(channelId, listMsg);
        }
    }

    /**
     * Callback method for channel action messages.
     *
     * @param channel The channel.
     * @param action  The action code.
     */
    @Override
    public void ChannelActionMsgEvent(AirContact channel, int action) {
    }

    /**
     * Image download and upload events are accepted and discarded.
     */
    @Override
    public void DownloadImageEvent() {

    }

    @Override
    public void UploadImageEvent() {

    }

}
