package com.valrenia.sdk.controller;

import android.text.TextUtils;

import com.valrenia.sdk.engine.AirEngine;
import com.valrenia.sdk.engine.StructUserMark;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.listener.UserInfoListener;

/**
 * User-info and registration requests to the engine. Each answer comes back through one of the
 * *Event methods below: temp-code and register answers go to the register slot, the others to the
 * user info slot, so ValreniaUserInfo and ValreniaUserRegister each keep their own callbacks.
 */
public class AccountInfoController {

    private static UserInfoListener userInfoListener = null;
    private static UserInfoListener userRegisterListener = null;

    AccountInfoController() {
    }

    public static void setUserInfoListener(UserInfoListener listener) {
        userInfoListener = listener;
    }

    public static void setUserRegisterListener(UserInfoListener listener) {
        userRegisterListener = listener;
    }

    public static void userIpocidGet(String regionNum, String phoneNum) {
        AirEngine.serviceUserIpocidGet(regionNum, phoneNum);
    }

    public static void UserIpocidGetEvent(int result, StructUserMark m) {
        if (userInfoListener != null)
            userInfoListener.UserIdGetByPhoneNum(result, m);
    }

    public static void userInfoUpdate(AirContact contact) {
        AirEngine.serviceUserInfoUpdate(contact.getIpocId(), contact.getDisplayName());
    }

    /**
     * On success the signed-in user's contact takes the new name and is what the listener gets.
     */
    public static void UserInfoUpdateEvent(boolean ok, StructUserMark m) {
        AirContact contact = AccountController.getUserInfo();
        if (ok && m != null && TextUtils.equals(m.ipocid, contact.getIpocId()))
            contact.setDisplayName(m.userName);
        if (userInfoListener != null)
            userInfoListener.UserInfoUpdateEvent(ok, contact);
    }

    public static void userGenerateTempCodeByPhoneNumber(String phoneNum) {
        AirEngine.serviceUserTempCodeGet(phoneNum);
    }

    public static void UserTempCodeEvent(boolean ok) {
        if (userRegisterListener != null)
            userRegisterListener.UserInfoGenerateTempCodeByPhoneNumber(ok);
    }

    public static void userRegisterByPhoneNumber(String phoneNum, String area, String pwd, String key) {
        AirEngine.serviceUserRegister(phoneNum, area, pwd, key);
    }

    public static void UserRegisterEvent(int result, String text) {
        if (userRegisterListener != null)
            userRegisterListener.UserInfoRegisterByPhoneNumber(result, text);
    }

    /**
     * Pushed user info. The signed-in user's own info also updates the account contact.
     */
    public static void UserInfoGetEvent(StructUserMark m) {
        if (m == null)
            return;
        AirContact contact = AccountController.getUserInfo();
        if (!TextUtils.equals(m.ipocid, contact.getIpocId())) {
            contact = new AirContact();
            contact.setIpocId(m.ipocid);
        }
        contact.setDisplayName(m.userName);
        if (userInfoListener != null)
            userInfoListener.UserInfoGetEvent(contact);
    }
}
