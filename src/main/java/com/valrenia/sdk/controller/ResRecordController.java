/*
 * Records voice messages from the microphone into one PCM file per message, sends them as record
 * messages through MessageController, and plays local or downloaded records. Each recording or
 * playback runs on its own Worker thread. The static recording and playing fields hold at most one
 * of each, and starting a playback stops the current one. Downloads are requested from the engine
 * by resource id; RecordDownloadEvent saves the content under the message code and plays it if
 * RecPlayStart asked for that. All events go to the single RecordListener.
 */
package com.valrenia.sdk.controller;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.valrenia.sdk.ValreniaMessage;
import com.valrenia.sdk.audio.StreamPlayer;
import com.valrenia.sdk.engine.AirEngine;
import com.valrenia.sdk.entity.AirSession;
import com.valrenia.sdk.listener.RecordListener;
import com.valrenia.sdk.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;

/**
 * Voice messages: 16-bit mono PCM at 8000 Hz, recorded with AudioRecord to
 * &lt;root&gt;/record/&lt;msgCode&gt;.pcm and played through StreamPlayer. Reading and playing are paced
 * to real time. Events from the caller's own calls fire inside the call; the end of a playback
 * and download results arrive on the main looper.
 */
public class ResRecordController {

    /**
     * At 8000 two-byte samples per second, one second is 16000 bytes. This sets both the
     * one-second minimum for a kept record and the real-time pacing.
     */
    private static final int SAMPLE_RATE = 8000;
    private static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;

    private static RecordListener recordListener = null;
    /**
     * Default root; photos are kept under it as well.
     */
    static File recordRoot = new File(Environment.getExternalStorageDirectory(), "valrenia");
    /**
     * At most one recording and one playback exist at a time; null means idle.
     */
    private static Worker recording = null;
    private static Worker playing = null;
    /**
     * Downloads in progress: resource id to message code; codes to play once loaded.
     */
    private static final HashMap<String, String> loading = new HashMap<String, String>();
    private static final HashSet<String> playWhenLoaded = new HashSet<String>();

    ResRecordController() {
    }

    public static void setRecordListener(RecordListener listener) {
        recordListener = listener;
    }

    public static void setRecordPath(String rootPath) {
        // Only later file lookups use the new root; files already written stay where they are.
        recordRoot = new File(rootPath);
    }

    /**
     * Where the engine saves real-time talk audio; the no-argument form turns that off.
     */
    public static void setRecordRealtimePath(String path) {
        AirEngine.serviceConfigMediaRecordPath(path);
    }

    public static void setRecordRealtimePath() {
        AirEngine.serviceConfigMediaRecordPath(null);
    }

    public static boolean isRecordingOrPlaying() {
        return recording != null || playing != null;
    }

    static File recordFile(String msgCode) {
        return new File(new File(recordRoot, "record"), msgCode + ".pcm");
    }

    public static void RecordStart(int type, AirSession session, boolean priority) {
        // A second start while recording is ignored, with no event.
        if (recording != null)
            return;
        // The code names both the file and the message that will be sent.
        String msgCode = UUID.randomUUID().toString();
        File file = recordFile(msgCode);
        try {
            // A missing session is treated as a failure, so it goes through the same cleanup and
            // error event.
            if (session == null)
                throw new IOException("no session");
            file.getParentFile().mkdirs();
            int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, 4096));
            // A recorder that could not be set up shows this through its state rather than an
            // exception, so the state is checked and the recorder released before failing.
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                throw new IOException("recorder not ready");
            }
            recording = new Worker(session, msgCode, file.getPath(), priority, record, new FileOutputStream(file), null, null);
            record.startRecording();
        } catch (Exception e) {
            // On any failure the partly made file is deleted, and the listener gets an error stop
            // with the new code but no start event.
            recording = null;
            file.delete();
            if (recordListener != null)
                recordListener.eventRecordStop(ValreniaMessage.REC_RESULT_ERROR, msgCode);
            return;
        }
        // The thread starts only after setup succeeded, so the start event comes only for a
        // running recorder.
        recording.start();
        if (recordListener != null)
            recordListener.eventRecordStart();
    }

    /**
     * isResume true keeps and sends the record; false cancels it. A record under one second is
     * dropped as too small.
     */
    public static void RecordStop(boolean isResume) {
        Worker w = recording;
        if (w == null)
            return;
        // Cleared first so that isRecordingOrPlaying turns false and a repeated stop returns at
        // once.
        recording = null;
        // finish joins the thread, so bytes and failed are final when they are read below.
        w.finish();
        // A failure wins over a cancel, and a cancel wins over length. For example, 12000 bytes is
        // 0.75 s, under 16000, so the record is too small; 16000 bytes or more is kept.
        int result = w.failed ? ValreniaMessage.REC_RESULT_ERROR : !isResume ? ValreniaMessage.REC_RESULT_CANCEL
                : w.bytes < BYTES_PER_SECOND ? ValreniaMessage.REC_RESULT_ERR_SMALL : ValreniaMessage.REC_RESULT_OK;
        if (result != ValreniaMessage.REC_RESULT_OK)
            new File(w.path).delete();
        if (recordListener != null)
            recordListener.eventRecordStop(result, w.msgCode);
        // Only a kept record is sent: with priority 0 when the flag was set, and 2 otherwise.
        if (result == ValreniaMessage.REC_RESULT_OK)
            recordSend(w.session, w.msgCode, w.path, w.priority ? 0 : 2);
    }

    /**
     * Sends a recorded file again; an empty msgCode gets a new one. Returns the code, or "" when
     * there is no session or no file.
     */
    public static String RecordResend(int type, AirSession session, String msgPath, String msgCode, int msgRecordSeconds, boolean isSendWhenStopped) {
        // The file must exist now; a missing one gives "" with no event.
        if (session == null || msgPath == null || !new File(msgPath).isFile())
            return "";
        if (Utils.isEmpty(msgCode))
            msgCode = UUID.randomUUID().toString();
        // A resend always uses priority 2. If the file can't be read, a failed-transfer event
        // fires and "" is returned.
        return recordSend(session, msgCode, msgPath, 2) ? msgCode : "";
    }

    private static boolean recordSend(AirSession session, String msgCode, String path, int priority) {
        try {
            // The whole file is read into memory as the message content; MessageController reuses
            // the message if the code is already in the session.
            MessageController.recordMessageSend(session, msgCode, path, Files.readAllBytes(new File(path).toPath()), priority);
            return true;
        } catch (IOException e) {
            // A read failure is reported as a failed transfer of this code, the same event a
            // failed engine send produces.
            recordTransferred(false, msgCode, path);
            return false;
        }
    }

    /**
     * MessageController calls this when the engine answers a record send, and recordSend calls it
     * when the file can't be read.
     */
    static void recordTransferred(boolean isSent, String msgCode, String path) {
        if (recordListener != null)
            recordListener.eventRecordTransferred(isSent, msgCode, path);
    }

    /**
     * Plays the file at msgPath, or the copy downloaded for msgCode; otherwise it is downloaded
     * first and played once loaded.
     */
    public static void RecPlayStart(String msgCode, String msgPath) {
        // If neither the given path nor a kept copy exists, the code is marked to play on arrival
        // and msgPath is used as the resource id to download.
        if (!RecPlayStartLocal(msgCode, msgPath)) {
            playWhenLoaded.add(msgCode);
            RecPlayLoad(msgCode, msgPath);
        }
    }

    public static boolean RecPlayStartLocal(String msgCode, String msgPath) {
        // An existing msgPath is preferred; otherwise the copy saved for msgCode under the record
        // root is tried.
        File file = msgPath != null && new File(msgPath).isFile() ? new File(msgPath) : recordFile(msgCode);
        if (!file.isFile())
            return false;
        // Any current playback is stopped, with its stop event, before the new one begins.
        RecPlayStop();
        try {
            playing = new Worker(null, msgCode, file.getPath(), false, null, null, new StreamPlayer(SAMPLE_RATE), new FileInputStream(file));
        } catch (Exception e) {
            // If the player or the file can't be opened, false is returned with no event, and
            // RecPlayStart then falls back to a download.
            return false;
        }
        playing.start();
        if (recordListener != null)
            recordListener.eventRecordPlayStart(msgCode, file.getPath());
        return true;
    }

    /**
     * Asks the engine for the record stored under msgPath (its resource id).
     */
    public static void RecPlayLoad(String msgCode, String msgPath) {
        if (recordListener != null)
            recordListener.eventRecordPlayLoading(msgCode, msgPath);
        // Keyed by resource id because the engine's answer names only that; a second request for
        // the same id replaces the message code.
        loading.put(msgPath, msgCode);
        AirEngine.serviceRecordDownload(msgPath);
    }

    /** Keeps downloaded content in file; false when there is none or it can't be written. */
    static boolean saveContent(File file, byte[] content) {
        if (content == null)
            return false;
        // Parent folders are made first because the record or photo folder may not exist yet.
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), content);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void RecordDownloadEvent(String resId, byte[] content) {
        // Answers not requested through RecPlayLoad, or already handled, are dropped.
        String msgCode = loading.remove(resId);
        if (msgCode == null)
            return;
        // Saved under the message code, so the next RecPlayStartLocal for that code finds it
        // without a download.
        File file = recordFile(msgCode);
        boolean ok = saveContent(file, content);
        if (recordListener != null)
            recordListener.eventRecordPlayLoaded(ok, msgCode, file.getPath(), content);
        // The pending-play mark is removed even when saving failed, so a failed download never
        // starts playback later.
        if (playWhenLoaded.remove(msgCode) && ok)
            RecPlayStartLocal(msgCode, file.getPath());
    }

    public static void RecPlayStop() {
        Worker w = playing;
        if (w == null)
            return;
        // Cleared before finish so the end-of-playback runnable the Worker posts sees that it is
        // no longer current.
        playing = null;
        w.finish();
        if (recordListener != null)
            recordListener.eventRecordPlayStop(w.msgCode, w.path);
    }

    public static boolean RecFileClean(String filePath) {
        // False for null, or when the file could not be deleted.
        return filePath != null && new File(filePath).delete();
    }

    public static boolean RecFileClean(String[] filePath) {
        boolean ok = filePath != null;
        // Stops at the first path that fails and leaves the later paths untouched; a null array
        // gives false.
        for (int i = 0; ok && i < filePath.length; i++)
            ok = RecFileClean(filePath[i]);
        return ok;
    }

    public static boolean RecFileCleanAll() {
        // Deletes only files in the record folder, not photos. A missing folder makes listFiles
        // return null, which counts as success.
        File[] files = new File(recordRoot, "record").listFiles();
        boolean ok = true;
        for (int i = 0; files != null && i < files.length; i++)
            ok &= files[i].delete();
        return ok;
    }

    static void post(Runnable r) {
        // The runnable runs on the main thread, where the Workers' wave events and end-of-playback
        // handling take place.
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Copies audio from the recorder to the file, or from the file to the player, a tenth of a
     * second at a time, and sends the wave level of each piece.
     */
    private static class Worker extends Thread {
        /**
         * A recording Worker sets record and out, a playback Worker sets player and in, and the
         * others stay null; the thread tells the two modes apart by record != null.
         */
        final AirSession session;
        final String msgCode, path;
        final boolean priority;
        final AudioRecord record;
        final StreamPlayer player;
        final InputStream in;
        final OutputStream out;
        /**
         * Volatile because finish clears it from another thread to end the loop.
         */
        volatile boolean running = true;
        /**
         * Written by the thread and read only after finish has joined it.
         */
        boolean failed = false;
        long bytes = 0;

        Worker(AirSession session, String msgCode, String path, boolean priority, AudioRecord record, OutputStream out, StreamPlayer player, InputStream in) {
            this.session = session;
            this.msgCode = msgCode;
            this.path = path;
            this.priority = priority;
            this.record = record;
            this.out = out;
            this.player = player;
            this.in = in;
        }

        @Override
        public void run() {
            // 1600 bytes, a tenth of a second of audio per read.
            byte[] buf = new byte[BYTES_PER_SECOND / 10];
            long start = System.nanoTime();
            try {
                while (running) {
                    int n = record != null ? record.read(buf, 0, buf.length) : in.read(buf);
                    if (n <= 0) {
                        // No more data ends the loop: for playback this is the end of the file,
                        // for recording it counts as a failure.
                        failed = record != null;
                        break;
                    }
                    // wave is a final copy taken now because buf is reused by the next read before
                    // the main thread handles the event.
                    final int wave = AudioRtpController.waveLevel(buf, n);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            AudioRtpController.AudioWaveEvent(wave);
                        }
                    });
                    if (record != null)
                        out.write(buf, 0, n);
                    else
                        player.write(buf, n);
                    bytes += n;
                    // ahead is how far the audio handled so far runs past wall time, in ms. For
                    // example, after 8 reads 12800 bytes is 800 ms; if 500 ms have passed, the
                    // thread sleeps 300 ms, so file playback stays near real time.
                    long ahead = bytes * 1000 / BYTES_PER_SECOND - (System.nanoTime() - start) / 1000000;
                    if (ahead > 0)
                        Thread.sleep(ahead);
                }
            } catch (Exception e) {
                // An exception marks only a recording as failed; for playback it just ends the
                // loop.
                failed = record != null;
            }
            // running still being true means the loop ended by itself (end of file or an error),
            // not through finish.
            if (record == null && running) {
                // played to the end
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Stops only if this Worker is still the current playback; a newer
                        // playback or an earlier stop leaves nothing to do.
                        if (playing == Worker.this)
                            RecPlayStop();
                    }
                });
            }
        }

        void finish() {
            running = false;
            try {
                // Waits for the loop to exit before releasing the recorder or player it uses, so
                // no read or write reaches a released object.
                join();
                if (record != null) {
                    record.stop();
                    record.release();
                    out.close();
                } else {
                    player.release();
                    in.close();
                }
            } catch (Exception e) {
                // A failure while stopping or closing marks a recording as failed, so RecordStop
                // reports an error.
                failed = record != null;
            }
        }
    }
}
