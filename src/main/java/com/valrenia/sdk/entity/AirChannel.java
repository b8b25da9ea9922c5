/*
 * Holds one channel's state in memory: settings and counters set through plain accessors, plus
 * three lists for notices, members and the speaking queue. The Members* methods find entries with
 * AirSession.sameId against an ipocid, so lookup, update, offline marking and removal all agree on
 * which entry is meant. MembersIn merges new data into the already stored object with
 * AirContact.swap instead of replacing the reference, so any other holder of that entry sees the
 * change. Counters such as memberCount, onlineNumber and threadUnReadCount are separate values
 * that no list operation here updates.
 */
package com.valrenia.sdk.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A channel (chat room): its settings, members, speaking queue and notices.
 */
public class AirChannel {

    private String id;
    private String displayName;
    private String photo;
    private String photoId;
    private String creatorId;
    /**
     * Set only by the caller; adding or removing members does not change it, so it can differ from
     * MembersGet().size().
     */
    private int memberCount;
    private int maxNumber;
    private int queueMax;
    private int talkDuration;
    private String description;
    private int roomType;
    /**
     * Changes only through its setter; the notice list returned by getThreadList never updates it.
     */
    private int threadUnReadCount;
    private boolean focused;
    private boolean setAllowSpeak;
    private boolean setAllowMessage;
    private boolean setAllowGame;
    private boolean setHungMessage;
    private boolean setHungVoice;
    private boolean setHungPicture;
    /**
     * Like memberCount, a value from outside; MembersIn, MembersOut and MembersCleanState do not
     * recount it.
     */
    private int onlineNumber;
    /**
     * Kept by the caller alone; MembersClean and MembersCleanState leave it as it is, so an
     * emptied list can still report loaded.
     */
    private boolean memberLoaded;
    /**
     * The reference never changes, and getThreadList hands out this live list, so callers add and
     * remove notices on it directly.
     */
    private final List<AirNotice> threads = new ArrayList<AirNotice>();
    /**
     * Also handed out live by MembersGet, so changes made through that list and through the
     * Members* methods act on the same entries.
     */
    private final List<AirContact> members = new ArrayList<AirContact>();
    /** The speaking queue, read and written under three spellings by the controllers. */
    private ArrayList<AirContact> usersQueue = new ArrayList<AirContact>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
    }

    public int getQueueMax() {
        return queueMax;
    }

    public void setQueueMax(int queueMax) {
        this.queueMax = queueMax;
    }

    public int getTalkDuration() {
        return talkDuration;
    }

    public void setTalkDuration(int talkDuration) {
        this.talkDuration = talkDuration;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public int getThreadUnReadCount() {
        return threadUnReadCount;
    }

    public void setThreadUnReadCount(int threadUnReadCount) {
        this.threadUnReadCount = threadUnReadCount;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public boolean isSetAllowSpeak() {
        return setAllowSpeak;
    }

    public void setSetAllowSpeak(boolean allow) {
        this.setAllowSpeak = allow;
    }

    public boolean isSetAllowMessage() {
        return setAllowMessage;
    }

    public void setSetAllowMessage(boolean allow) {
        this.setAllowMessage = allow;
    }

    public boolean isSetAllowGame() {
        return setAllowGame;
    }

    public void setSetAllowGame(boolean allow) {
        this.setAllowGame = allow;
    }

    public boolean isSetHungMessage() {
        return setHungMessage;
    }

    public void setSetHungMessage(boolean hung) {
        this.setHungMessage = hung;
    }

    public boolean isSetHungVoice() {
        return setHungVoice;
    }

    public void setSetHungVoice(boolean hung) {
        this.setHungVoice = hung;
    }

    public boolean isSetHungPicture() {
        return setHungPicture;
    }

    public void setSetHungPicture(boolean hung) {
        this.setHungPicture = hung;
    }

    public int getOnlineNumber() {
        return onlineNumber;
    }

    public void setOnlineNumber(int onlineNumber) {
        this.onlineNumber = onlineNumber;
    }

    public List<AirNotice> getThreadList() {
        return threads;
    }

    public boolean isMemberLoaded() {
        return memberLoaded;
    }

    public void setMemberLoaded(boolean memberLoaded) {
        this.memberLoaded = memberLoaded;
    }

    public List<AirContact> MembersGet() {
        return members;
    }

    /** Stores the member, replacing an entry with the same ipocid. */
    public void MembersPut(AirContact contact) {
        // A null contact is ignored, so this path never puts null into the list.
        if (contact == null)
            return;
        // Only the first matching entry is replaced and later duplicates stay; example: entries A
        // (u1), B (u2), then putting C with id u2 gives A, C.
        for (int i = 0; i < members.size(); i++) {
            if (AirSession.sameId(members.get(i), contact.getIpocId())) {
                members.set(i, contact);
                return;
            }
        }
        // With no match the contact is appended, so new members keep their order of arrival.
        members.add(contact);
    }

    /**
     * Linear scan in list order that returns the first entry sameId matches, or null when none
     * matches or the list is empty.
     */
    public AirContact MembersFind(String ipocId) {
        for (AirContact c : members) {
            if (AirSession.sameId(c, ipocId))
                return c;
        }
        return null;
    }

    /**
     * A member comes online: an existing entry takes the contact's data, a new one is added.
     * Returns the entry that is stored.
     */
    public AirContact MembersIn(AirContact contact) {
        if (contact == null)
            return null;
        AirContact stored = MembersFind(contact.getIpocId());
        if (stored != null) {
            // The stored object keeps its place and identity but takes every field of contact,
            // including gifts and photos; the argument object itself is not kept in the list.
            AirContact.swap(stored, contact);
            return stored;
        }
        // Unlike MembersPut, the returned value tells the caller which object now lives in the
        // list, here the argument itself.
        members.add(contact);
        return contact;
    }

    /** A member leaves the channel: it stays a member, marked offline. */
    public void MembersOut(String ipocId) {
        AirContact stored = MembersFind(ipocId);
        // An unknown ipocId does nothing; a known one stays listed with stateInChat 0, unlike
        // MembersRemove, which drops it.
        if (stored != null)
            stored.setStateInChat(0);
    }

    public void MembersRemove(String ipocId) {
        AirContact stored = MembersFind(ipocId);
        // remove(Object) relies on equals, which AirContact does not override here, so the exact
        // entry found above is removed.
        if (stored != null)
            members.remove(stored);
    }

    public void MembersClean() {
        members.clear();
    }

    public void MembersCleanState() {
        // Resets stateInChat to 0 on every entry while keeping all of them listed.
        for (AirContact c : members)
            c.setStateInChat(0);
    }

    /** Online members first, then by display name. */
    public void MembersSort() {
        // Sorts in place with AirSession.PRESENT_FIRST, so a list obtained earlier from MembersGet
        // shows the new order too.
        Collections.sort(members, AirSession.PRESENT_FIRST);
    }

    public void usersQueueClean() {
        // Clears whichever list is current, including a list handed in through userQueuesSet,
        // because that list is held by reference.
        usersQueue.clear();
    }

    public void userQueuesSet(ArrayList<AirContact> queue) {
        // Stores the caller's list itself, not a copy; null becomes a fresh empty list, so
        // getUsersQueues never returns null.
        usersQueue = queue != null ? queue : new ArrayList<AirContact>();
    }

    public ArrayList<AirContact> getUsersQueues() {
        return usersQueue;
    }
}
