/*
 * A single callback that receives only a boolean outcome for an attach setting.
 */
package com.valrenia.sdk.listener;

public interface ChannelAttachListener {

    void onChannelAttachSet(boolean isOk);
}
