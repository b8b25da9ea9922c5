/*
 * Callback receiving the wave level of audio stream data as it changes.
 */
package com.valrenia.sdk.audio;

public interface StreamDataWaveListener {

    void onAudioDataWaveChange(int wave);
}
