/*
 * Callbacks for channel-room events. Two of them carry no data, while the others deliver member
 * lists with their room id, online counts, rank lists, add or remove text, and boolean or int
 * outcomes.
 */
package com.valrenia.sdk.listener;

import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirContactList;

import java.util.LinkedHashMap;
import java.util.List;

public interface ChannelListener {

    void ChatRoomListGet();

    void ChatRoomMemberGet(List<AirContact> members, String roomId);

    void ChatRoomMemberOnlineGet(List<AirContact> members, String roomId);

    void ChatRoomOnLineCountGet();

    /**
     * This overload passes the counts keyed by string, while the no-argument form only signals a
     * change; LinkedHashMap keeps the order in which entries were put.
     */
    void ChatRoomOnLineCountGet(LinkedHashMap<String, Integer> counts);

    void ChatRoomDelOrAddUser(String name, String tip);

    void ChatRoomExitVip(boolean isOk);

    void ChatRoomMemberConfrim(int result);

    void ChatRoomRank(List<AirContactList> ranks);

    void ChatRoomSettingSet(boolean isOk, boolean allowSpeak, boolean allowMessage, boolean allowGame);
}
