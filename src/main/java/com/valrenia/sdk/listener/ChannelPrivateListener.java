/*
 * Callbacks for changes to private channel rooms. Request outcomes arrive as an int or boolean
 * along with the channel, and create, member add and member delete also pass the contacts that
 * failed. The two Push variants carry only the channel.
 */
package com.valrenia.sdk.listener;

import com.valrenia.sdk.entity.AirChannel;
import com.valrenia.sdk.entity.AirContactTiny;

import java.util.List;

public interface ChannelPrivateListener {

    void chatroomPrivateCreate(int result, AirChannel channel, List<AirContactTiny> failed);

    void chatroomPrivateCreatePush(AirChannel channel);

    void chatroomPrivateUpdate(int result, AirChannel channel);

    void chatroomPrivateDelete(boolean isOk, AirChannel channel);

    void chatroomPrivateDeletePush(AirChannel channel);

    void chatroomPrivateMemberAdd(int result, AirChannel channel, List<AirContactTiny> failed);

    void chatroomPrivateMemberDel(int result, AirChannel channel, List<AirContactTiny> failed);

    void chatroomPrivateSettingGet(AirChannel channel);
}
