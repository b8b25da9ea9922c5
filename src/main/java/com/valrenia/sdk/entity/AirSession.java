/*
 * Holds one session's state as independent settable fields, plus three lists. members and presence
 * are fixed list objects: setMember copies into members, and MemberUpdate replaces or appends by
 * ipocId. presence is filled by whoever holds the list from MemberPresenceList, read by
 * MemberPresenceState and emptied by MemberPresenceClean. Being in that presence list and a
 * member's stateInChat are separate things: MembersSort reads only stateInChat, which
 * MemberStateClean resets to 0. messages, unlike the other two lists, can be replaced wholesale.
 */
package com.valrenia.sdk.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A dialog (type 0) or channel (type 1) session: its state, members, presence and messages.
 */
public class AirSession {

    private int sessionIndex;
    private String sessionCode;
    private int type;
    private int sessionState;
    private int mediaState;
    private int mediaButtonState;
    private int specialNumber;
    private String displayName;
    private String photoId;
    private boolean visible;
    private AirContact speaker;
    private AirContact caller;
    private boolean callHandled;
    private int callDirection;
    private boolean queueing;
    private boolean allowTalk;
    private boolean sessionMemberGetting;
    /**
     * The field is final, so setMember copies into it instead of replacing it, and any reference
     * from getMemberAll sees later changes.
     */
    private final List<AirContact> members = new ArrayList<AirContact>();
    /**
     * This class only reads and clears presence; entries arrive through the list returned by
     * MemberPresenceList.
     */
    private final List<AirContact> presence = new ArrayList<AirContact>();
    /**
     * The field starts as an empty list, and setMessages swaps null for a new empty list, so
     * getMessages never returns null.
     */
    private List<AirMessage> messages = new ArrayList<AirMessage>();

    public int getSessionIndex() {
        return sessionIndex;
    }

    public void setSessionIndex(int sessionIndex) {
        this.sessionIndex = sessionIndex;
    }

    public String getSessionCode() {
        return sessionCode;
    }

    public void setSessionCode(String sessionCode) {
        this.sessionCode = sessionCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSessionState() {
        return sessionState;
    }

    public void setSessionState(int sessionState) {
        this.sessionState = sessionState;
    }

    public int getMediaState() {
        return mediaState;
    }

    public void setMediaState(int mediaState) {
        this.mediaState = mediaState;
    }

    public int getMediaButtonState() {
        return mediaButtonState;
    }

    public void setMediaButtonState(int mediaButtonState) {
        this.mediaButtonState = mediaButtonState;
    }

    public int getSpecialNumber() {
        return specialNumber;
    }

    public void setSpecialNumber(int specialNumber) {
        this.specialNumber = specialNumber;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public AirContact getSpeaker() {
        return speaker;
    }

    public void setSpeaker(AirContact speaker) {
        this.speaker = speaker;
    }

    public AirContact getCaller() {
        return caller;
    }

    public void setCaller(AirContact caller) {
        this.caller = caller;
    }

    public boolean isCallHandled() {
        return callHandled;
    }

    public void setCallHandled(boolean callHandled) {
        this.callHandled = callHandled;
    }

    /** 1 incoming, 2 outgoing. */
    public int getCallDirection() {
        return callDirection;
    }

    public void setCallDirection(int callDirection) {
        this.callDirection = callDirection;
    }

    public boolean isQueueing() {
        return queueing;
    }

    public void setQueueing(boolean queueing) {
        this.queueing = queueing;
    }

    public boolean isAllowTalk() {
        return allowTalk;
    }

    public void setAllowTalk(boolean allowTalk) {
        this.allowTalk = allowTalk;
    }

    public boolean isSessionMemberGetting() {
        return sessionMemberGetting;
    }

    public void setSessionMemberGetting(boolean sessionMemberGetting) {
        this.sessionMemberGetting = sessionMemberGetting;
    }

    /** Replaces the members; the list returned by getMemberAll stays the same object. */
    public void setMember(List<AirContact> list) {
        // Because clearing comes first, passing getMemberAll() itself leaves members empty.
        members.clear();
        // A null list leaves the session with no members rather than failing.
        if (list != null)
            members.addAll(list);
    }

    public List<AirContact> getMemberAll() {
        return members;
    }

    /** Replaces the member with the same ipocid, or adds the contact. */
    public void MemberUpdate(AirContact contact) {
        if (contact == null)
            return;
        // Only the first member with a matching ipocId is replaced, so later duplicates stay. A
        // contact whose ipocId is null never matches and is appended on every call.
        for (int i = 0; i < members.size(); i++) {
            if (sameId(members.get(i), contact.getIpocId())) {
                members.set(i, contact);
                return;
            }
        }
        members.add(contact);
    }

    /**
     * This returns the first match, or null when none matches, including when ipocId is null.
     */
    public AirContact MemberFind(String ipocId) {
        for (AirContact c : members) {
            if (sameId(c, ipocId))
                return c;
        }
        return null;
    }

    /** 1 when the user is in the presence list, else 0. */
    public int MemberPresenceState(String ipocId) {
        // For example, if the presence list holds a contact with id "a", MemberPresenceState("a")
        // returns 1 and MemberPresenceState("b") returns 0.
        for (AirContact c : presence) {
            if (sameId(c, ipocId))
                return 1;
        }
        return 0;
    }

    public List<AirContact> MemberPresenceList() {
        return presence;
    }

    public void MemberPresenceClean() {
        presence.clear();
    }

    public void MemberStateClean() {
        // Once every member is at 0, MembersSort treats all of them as not present and orders them
        // by name alone.
        for (AirContact c : members)
            c.setStateInChat(0);
    }

    /** Present members first, then by display name. */
    public void MembersSort() {
        // Collections.sort is stable, so members with equal presence and equal names keep their
        // current relative order.
        Collections.sort(members, PRESENT_FIRST);
    }

    public List<AirMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<AirMessage> messages) {
        this.messages = messages != null ? messages : new ArrayList<AirMessage>();
    }

    /**
     * This returns false when the contact or its id is null, so a null ipocId argument never
     * matches anything.
     */
    static boolean sameId(AirContact c, String ipocId) {
        return c != null && c.getIpocId() != null && c.getIpocId().equals(ipocId);
    }

    static final Comparator<AirContact> PRESENT_FIRST = new Comparator<AirContact>() {
        @Override
        public int compare(AirContact a, AirContact b) {
            // Only state 1 counts as present. For a at 1 and b at 2, pa is 0 and pb is 1, so
            // compare returns -1 and a sorts first.
            int pa = a.getStateInChat() == 1 ? 0 : 1;
            int pb = b.getStateInChat() == 1 ? 0 : 1;
            if (pa != pb)
                return pa - pb;
            // A null name counts as "", which sorts before any non-empty name. compareTo is
            // case-sensitive, so "Zed" comes before "amy".
            String na = a.getDisplayName() == null ? "" : a.getDisplayName();
            String nb = b.getDisplayName() == null ? "" : b.getDisplayName();
            return na.compareTo(nb);
        }
    };
}
