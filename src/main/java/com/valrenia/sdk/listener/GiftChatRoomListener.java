/*
 * One callback reporting a room gift: the sender's id and name, and the gift's id, level and
 * count.
 */
package com.valrenia.sdk.listener;

public interface GiftChatRoomListener {

    void ChatRoomGift(String ipocid, String userName, int giftId, int giftLevel, int giftCount);
}
