package com.valrenia.sdk.controller;

import com.valrenia.sdk.audio.StreamDataWaveListener;

/**
 * Hands the wave level of the audio being played or recorded (by the engine or by
 * ResRecordController) to one listener.
 */
public class AudioRtpController {

    private static StreamDataWaveListener audioWaveListener = null;

    AudioRtpController() {
    }

    public static void setAudioWaveListener(StreamDataWaveListener listener) {
        audioWaveListener = listener;
    }

    public static void AudioWaveEvent(int wave) {
        StreamDataWaveListener l = audioWaveListener;
        if (l != null)
            l.onAudioDataWaveChange(wave);
    }

    /**
     * Level 0..100 of 16-bit little-endian PCM: the peak of the buffer against full scale.
     */
    static int waveLevel(byte[] pcm, int length) {
        int peak = 0;
        for (int i = 0; i + 1 < length; i += 2)
            peak = Math.max(peak, Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))));
        return peak * 100 / 32768;
    }
}
