/*
 * Callback receiving each change of the audio wave level.
 */
package com.valrenia.sdk;

public interface OnMediaWaveListener {

    void onMediaAudioWaveChanged(int wave);
}
