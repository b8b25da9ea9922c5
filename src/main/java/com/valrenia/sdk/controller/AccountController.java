package com.valrenia.sdk.controller;

import android.text.TextUtils;

import com.valrenia.sdk.engine.AirEngine;
import com.valrenia.sdk.entity.AirContact;

/**
 * The signed-in user as the engine reports it. The contact is kept while the engine's account stays
 * the same, so values set on it (points, name updates) are not lost between calls.
 */
public class AccountController {

    private static AirContact userInfo = new AirContact();

    AccountController() {
    }

    public static AirContact getUserInfo() {
        String ipocId = AirEngine.me();
        if (!TextUtils.equals(ipocId, userInfo.getIpocId())) {
            userInfo = new AirContact();
            userInfo.setIpocId(ipocId);
            userInfo.setDisplayName(AirEngine.meName());
        }
        return userInfo;
    }

    /**
     * Null while the engine has no account.
     */
    public static String getUserIpocId() {
        return getUserInfo().getIpocId();
    }
}
