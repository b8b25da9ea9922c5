/*
 * Callbacks for media state: button state, the speaker queue, listening to a speaker, and talking
 * granted, denied or ended.
 */
package com.valrenia.sdk;

import com.valrenia.sdk.entity.AirContact;

import java.util.ArrayList;

public interface OnMediaListener {

    void onMediaButtonState(int state);

    void onMediaQueue(ArrayList<AirContact> queue);

    void onMediaStateListen(AirContact speaker);

    void onMediaStateListenEnd();

    void onMediaStateTalk();

    void onMediaStateTalkDeny();

    void onMediaStateTalkEnd();
}
