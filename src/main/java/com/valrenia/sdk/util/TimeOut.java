package com.valrenia.sdk.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valrenia.sdk.controller.ChannelController;

/**
 * Delayed messages that can be withdrawn, delivered on the main thread to the controller that
 * handles their id. Id 4 repeats the channel online count.
 */
public class TimeOut {

    public static final int TIMEOUT_CHANNEL_ONLINE_COUNT = 4;

    private static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIMEOUT_CHANNEL_ONLINE_COUNT:
                    ChannelController.ChannelOnlineCount(true, msg.arg1);
                    break;
            }
        }
    };

    /**
     * Delivers id after delayMs; obj travels with the message.
     */
    public static void RegisteTimeOutMessage(int id, int delayMs, Object obj) {
        handler.sendMessageDelayed(handler.obtainMessage(id, delayMs, 0, obj), delayMs);
    }

    public static void UnregisteTimeOutMessage(int id) {
        handler.removeMessages(id);
    }
}
