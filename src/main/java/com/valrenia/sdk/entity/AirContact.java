/*
 * Holds one user's profile, chat-room state, gift counts and photo album as mutable fields behind
 * accessors. ConvertStructUserToContact fills part of a contact from an engine StructUser, and
 * swap overwrites one contact with another's data so that a shared object can be refreshed without
 * replacing it. Gift counts live in a map keyed by gift id and photos in a list matched by resId.
 * Both containers start non-null and are only ever replaced by fresh copies in swap, so neither
 * becomes null.
 */
package com.valrenia.sdk.entity;

import com.valrenia.sdk.engine.StructUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A user as the SDK knows it: friend, channel member, session member or the signed-in account.
 */
public class AirContact {

    /**
     * ipocId and displayName start as empty strings, but setIpocId, setDisplayName and
     * ConvertStructUserToContact can store null in them.
     */
    private String ipocId = "";
    private String displayName = "";
    private String pwd;
    private String photoId;
    private String phoneBookName;
    private String iPhoneNumber;
    private int state;
    private int stateInChat;
    private int levelInChatroom;
    private int sex;
    private int cusertype;
    private int ipocidType;
    private String tipInChatroom;
    private String tipOutChatroom;
    private int giftIdInChatroom;
    /**
     * Maps gift id to count for the chat room; read through getGiftCount, which turns an absent id
     * into 0.
     */
    private HashMap<Integer, Integer> gifts = new HashMap<Integer, Integer>();
    private int integral;
    private int mbill;
    private int mcoin;
    private boolean loading;
    private boolean weiboSinaBind;
    private boolean weiboTencentBind;
    private boolean weiboRenrenBind;
    /**
     * Album in insertion order; getPhotos returns this live list, so callers see PhotosUpdate and
     * PhotosClean at once.
     */
    private List<Photo> photos = new ArrayList<Photo>();

    /** One photo of the user's album. */
    public static class Photo {
        public String resId;
        public int countComment;
        public int countScore;
        public String place;
    }

    /**
     * Copies every field of src into dst; a null src leaves dst as it is.
     */
    public static void swap(AirContact dst, AirContact src) {
        // If either side is null, nothing is copied and dst keeps all its values.
        if (dst == null || src == null)
            return;
        dst.ipocId = src.ipocId;
        dst.displayName = src.displayName;
        dst.pwd = src.pwd;
        dst.photoId = src.photoId;
        dst.phoneBookName = src.phoneBookName;
        dst.iPhoneNumber = src.iPhoneNumber;
        dst.state = src.state;
        dst.stateInChat = src.stateInChat;
        dst.levelInChatroom = src.levelInChatroom;
        dst.sex = src.sex;
        dst.cusertype = src.cusertype;
        dst.ipocidType = src.ipocidType;
        dst.tipInChatroom = src.tipInChatroom;
        dst.tipOutChatroom = src.tipOutChatroom;
        dst.giftIdInChatroom = src.giftIdInChatroom;
        // gifts and photos get new containers, so a later updateGift or a newly added photo on one
        // contact does not appear on the other; the Photo objects inside are still shared, so
        // refreshing counts of an existing photo on one contact changes the other too.
        dst.gifts = new HashMap<Integer, Integer>(src.gifts);
        dst.integral = src.integral;
        dst.mbill = src.mbill;
        dst.mcoin = src.mcoin;
        dst.loading = src.loading;
        dst.weiboSinaBind = src.weiboSinaBind;
        dst.weiboTencentBind = src.weiboTencentBind;
        dst.weiboRenrenBind = src.weiboRenrenBind;
        dst.photos = new ArrayList<Photo>(src.photos);
    }

    /**
     * Fills contact from the engine's user record; a missing name falls back to the ipocid.
     */
    public static void ConvertStructUserToContact(AirContact contact, StructUser user) {
        if (contact == null || user == null)
            return;
        // Only id, name, photo id, phone number and the three weibo flags are written; every other
        // field of contact keeps its value, and user.resources is not copied into photos.
        contact.setIpocId(user.ipocid);
        // Example: name null and ipocid "u7" gives display name "u7"; a non-empty name is used as
        // given.
        contact.setDisplayName(user.name == null || user.name.equals("") ? user.ipocid : user.name);
        contact.setPhotoId(user.photoId);
        contact.iPhoneNumber = user.iphonenumber;
        // Each flag is true only for the value 1; 0, 2 or any other value gives false.
        contact.setWeiboSinaBind(user.weibo_sina == 1);
        contact.setWeiboTencentBind(user.weibo_tencent == 1);
        contact.setWeiboRenrenBind(user.weibo_renren == 1);
    }

    public String getIpocId() {
        return ipocId;
    }

    public void setIpocId(String ipocId) {
        this.ipocId = ipocId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getPhoneBookName() {
        return phoneBookName;
    }

    public void setPhoneBookName(String phoneBookName) {
        this.phoneBookName = phoneBookName;
    }

    public String getiPhoneNumber() {
        return iPhoneNumber;
    }

    public void setiPhoneNumber(String iPhoneNumber) {
        this.iPhoneNumber = iPhoneNumber;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getStateInChat() {
        return stateInChat;
    }

    public void setStateInChat(int stateInChat) {
        this.stateInChat = stateInChat;
    }

    public int getLevelInChatroom() {
        return levelInChatroom;
    }

    public void setLevelInChatroom(int levelInChatroom) {
        this.levelInChatroom = levelInChatroom;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getCusertype() {
        return cusertype;
    }

    public void setCusertype(int cusertype) {
        this.cusertype = cusertype;
    }

    public int getIpocidType() {
        return ipocidType;
    }

    public void setIpocidType(int ipocidType) {
        this.ipocidType = ipocidType;
    }

    public String getTipInChatroom() {
        return tipInChatroom;
    }

    public void setTipInChatroom(String tipInChatroom) {
        this.tipInChatroom = tipInChatroom;
    }

    public String getTipOutChatroom() {
        return tipOutChatroom;
    }

    public void setTipOutChatroom(String tipOutChatroom) {
        this.tipOutChatroom = tipOutChatroom;
    }

    /**
     * Records how many of the gift giftId the user holds in the chat room.
     */
    public void updateGift(int type, int giftId, int giftCount) {
        // Overwrites any earlier count for giftId rather than adding to it; example: storing 3 and
        // then 1 for gift 5 leaves 1.
        gifts.put(giftId, giftCount);
    }

    public int getGiftCount(int giftId) {
        Integer count = gifts.get(giftId);
        // The null check comes before unboxing; example: getGiftCount(6) with no entry for 6
        // returns 0 instead of throwing.
        return count == null ? 0 : count;
    }

    public int getGiftIdInChatroom() {
        return giftIdInChatroom;
    }

    public void setGiftIdInChatroom(int giftIdInChatroom) {
        this.giftIdInChatroom = giftIdInChatroom;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getMbill() {
        return mbill;
    }

    public void setMbill(int mbill) {
        this.mbill = mbill;
    }

    public int getMcoin() {
        return mcoin;
    }

    public void setMcoin(int mcoin) {
        this.mcoin = mcoin;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isWeiboSinaBind() {
        return weiboSinaBind;
    }

    public void setWeiboSinaBind(boolean bind) {
        this.weiboSinaBind = bind;
    }

    public boolean isWeiboTencentBind() {
        return weiboTencentBind;
    }

    public void setWeiboTencentBind(boolean bind) {
        this.weiboTencentBind = bind;
    }

    public boolean isWeiboRenrenBind() {
        return weiboRenrenBind;
    }

    public void setWeiboRenrenBind(boolean bind) {
        this.weiboRenrenBind = bind;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void PhotosClean() {
        // Empties the live list, so a list obtained earlier from getPhotos is emptied too.
        photos.clear();
    }

    /**
     * Adds the photo resId, or refreshes its counts when it is already in the album.
     */
    public void PhotosUpdate(String resId, int countComment, int countScore, String place) {
        Photo photo = null;
        for (Photo p : photos) {
            // Entries with a null resId never match, and a null resId argument matches nothing, so
            // each such call appends a new photo.
            if (p.resId != null && p.resId.equals(resId)) {
                photo = p;
                break;
            }
        }
        // No existing photo has this resId, so a new one is appended at the end of the album.
        if (photo == null) {
            photo = new Photo();
            photo.resId = resId;
            photos.add(photo);
        }
        // Counts and place replace the old values instead of being summed; a null place clears the
        // stored one.
        photo.countComment = countComment;
        photo.countScore = countScore;
        photo.place = place;
    }
}
