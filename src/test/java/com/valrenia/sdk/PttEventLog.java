/*
 * Collects callbacks from the message, report and user listener interfaces in one object. Each
 * callback becomes a short text line in events, and the latest message, session, contact or list
 * it was handed is kept in a field for the tests to inspect. Tests register one instance on
 * several facades and compare events with the lines they expect, or wait for a line with await
 * when the reply is posted later.
 */
package com.valrenia.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirMessage;
import com.valrenia.sdk.entity.AirSession;

import java.util.ArrayList;
import java.util.List;

/** Records the app-side callbacks of the message, report and user facades as short lines. */
class PttEventLog implements OnMessageListener, OnMessageListListener, OnMessagePttListener, OnReportListener,
		OnUserInfoListener, OnUserRegisterListener {

	/**
	 * The lines are kept in arrival order; each begins with a fixed word such as recv, sent or
	 * listLoad, which is what await and the tests match on.
	 */
	final List<String> events = new ArrayList<String>();
	/**
	 * Overwritten by each receive, sent or PTT record callback, so it holds only the latest
	 * message.
	 */
	AirMessage message;
	AirSession session;
	AirContact contact;
	List<AirMessage> list;

	/** Runs the main looper until an event starting with prefix arrives (replies may come from worker threads). */
	boolean await(String prefix) throws InterruptedException {
		// Tries up to 100 rounds, 50 ms apart, about five seconds in all. Each round first runs
		// the tasks queued on the main looper, so posted callbacks can add their lines, and then
		// scans for the prefix. On timeout it returns false rather than throwing.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (String e : events)
				if (e.startsWith(prefix))
					return true;
			Thread.sleep(50);
		}
		return false;
	}

	private void log(String e) {
		events.add(e);
	}

	public void onMessageIncomingRecv(boolean isDirect, AirMessage m) {
		message = m;
		log("recv " + isDirect + " " + m.getBody());
	}

	public void onMessageIncomingRecv(List<AirMessage> messages) {
		log("recvList " + messages.size());
	}

	public void onMessageOutgoingSent(boolean isDirect, AirMessage m, boolean isSent) {
		message = m;
		log("sent " + isDirect + " " + isSent);
	}

	public void onMessageRecordPlayLoading(String msgCode, String path) {
		log("loading " + msgCode + " " + path);
	}

	public void onMessageRecordPlayLoaded(boolean isOk, String msgCode, String localPath, byte[] content) {
		// A missing byte array is logged as -1, so it is told apart from an empty one, which logs
		// 0.
		log("loaded " + isOk + " " + msgCode + " " + (content == null ? -1 : content.length));
	}

	public void onMessageRecordPlayStart(String msgCode, String path) {
		log("playStart " + msgCode);
	}

	public void onMessageRecordPlayStop(String msgCode, String path) {
		log("playStop " + msgCode);
	}

	public void onMessageRecordStart() {
		log("recStart");
	}

	public void onMessageRecordStop(int result, String msgCode) {
		log("recStop " + result);
	}

	public void onMessageRecordTransfered(String msgCode, String path) {
		log("transfered " + path);
	}

	public void onMessageListLoad(String channelId, List<AirMessage> messages) {
		list = messages;
		log("listLoad " + messages.size());
	}

	public void onMessagePttRecord(AirSession s, AirMessage m, String msgCode, String imageUri) {
		session = s;
		message = m;
		log("ptt " + imageUri);
	}

	public void onReportPictureProgress(int progress) {
		log("progress " + progress);
	}

	public void onReportPictureUploaded(boolean isOk, String info) {
		log("uploaded " + isOk + " " + info);
	}

	public void onUserInfoUpdate(boolean isOk, AirContact c) {
		contact = c;
		log("update " + isOk + " " + c.getDisplayName());
	}

	public void onUserIdGetByPhoneNum(int result, AirContact c) {
		contact = c;
		// The id is appended only when a contact came back.
		log("idByPhone " + result + (c == null ? "" : " " + c.getIpocId()));
	}

	public void onUserInfoGet(AirContact c) {
		log("info " + c.getIpocId());
	}

	public void onUserGenerateTempCode(boolean isOk) {
		log("tempCode " + isOk);
	}

	public void onUserRegister(int result, String info) {
		log("register " + result + " " + info);
	}
}
