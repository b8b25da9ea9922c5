package com.valrenia.sdk.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Local storage of channels, contacts, sessions and messages. The SDK's caller hands one in
 * through the controllers' SetDbProxy; without one nothing is stored.
 */
public interface DBProxy {

    void ChannelDbLoad(List<AirChannel> channels);

    void ChannelDbSave(List<AirChannel> channels);

    List<AirMessage> MessageDbLoad(String channelId, int offset, int max);

    List<AirMessage> MessageDbLoad(AirSession session);

    void ContactDbUpdate(AirContact contact);

    void ContactDbSet(ArrayList<AirContact> contacts);

    void ContactDbAppend(AirContact contact);

    void ContactDbDelete(String ipocId);

    List<AirSession> SessionDbLoad();

    void SessionMemberDbLoad(AirSession session);

    void SessionDbDelete(String sessionCode);

    void SessionDbOrder(String sessionCode);

    void SessionDbUpdate(AirSession session);
}
