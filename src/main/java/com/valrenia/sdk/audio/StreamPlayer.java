/*
 * Wraps a streaming AudioTrack that begins playing when it is built. Callers push PCM through
 * write and end with release, after which the track can't be used.
 */
package com.valrenia.sdk.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays 16-bit mono PCM through an AudioTrack. With amplifierEnabled the samples are doubled
 * (clipped at full scale) for louder playback.
 */
public class StreamPlayer {

    public static boolean amplifierEnabled = false;

    private final AudioTrack track;

    public StreamPlayer(int sampleRate) {
        int min = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(min, 4096), AudioTrack.MODE_STREAM);
        track.play();
    }

    public int write(byte[] pcm, int length) {
        if (amplifierEnabled) {
            for (int i = 0; i + 1 < length; i += 2) {
                // Changes the caller's array in place. Each little-endian sample is rebuilt from
                // its low byte and sign-extended high byte, then doubled and clamped, so 20000
                // becomes 32767 rather than 40000, and -1000 becomes -2000; an odd last byte is
                // left unchanged.
                int v = Math.max(-32768, Math.min(32767, 2 * (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))));
                pcm[i] = (byte) v;
                pcm[i + 1] = (byte) (v >> 8);
            }
        }
        return track.write(pcm, 0, length);
    }

    public void release() {
        track.stop();
        track.release();
    }
}
