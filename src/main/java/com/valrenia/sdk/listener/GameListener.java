/*
 * Game callbacks: sound start by id (which returns a boolean) and sound stop, plus game state
 * updates that carry an AirGame.
 */
package com.valrenia.sdk.listener;

import com.valrenia.sdk.entity.AirGame;

public interface GameListener {

    boolean onSoundStart(int id, boolean loop);

    void onSoundStop(int id);

    void eventGame(int mode, int heartbeatCount, AirGame game);

    void eventGameNotifier(AirGame game);
}
