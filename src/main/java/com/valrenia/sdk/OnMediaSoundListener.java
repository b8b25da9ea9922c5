/*
 * Callbacks marking when talk, listening and talk-request phases begin or end, and when talk is
 * denied.
 */
package com.valrenia.sdk;

public interface OnMediaSoundListener {

    void onMediaSoundTalkBegin();

    void onMediaSoundTalkEnd();

    void onMediaSoundListenBegin();

    void onMediaSoundListenEnd();

    void onMediaSoundTalkDeny();

    void onMediaSoundTalkRequestBegin();

    void onMediaSoundTalkRequestEnd();
}
