package com.valrenia.sdk;

import com.valrenia.sdk.controller.AccountController;
import com.valrenia.sdk.engine.AirEngine;

/**
 * Process-wide account entry point. ValreNiaRun starts the engine once; the user id is known only
 * after that, so requests made before the run (such as location reports) are dropped.
 */
public class ValreniaAccount {

    private static ValreniaAccount mInstance = new ValreniaAccount();

    private boolean running = false;

    private ValreniaAccount() {
    }

    public static ValreniaAccount getInstance() {
        return mInstance;
    }

    public String getUserId() {
        return running ? AccountController.getUserIpocId() : null;
    }

    /**
     * Starts the engine on the first call; later calls return at once while it runs.
     */
    public boolean ValreNiaRun() {
        if (!running) {
            running = AirEngine.serviceStart();
        }
        return running;
    }
}
