/*
 * User-account callbacks: profile update and fetch, id lookup and phone-number update, a temporary
 * code and phone registration, account recovery giving an array of ids, and password setting.
 * Registration and password setting pair their result with an error message.
 */
package com.valrenia.sdk.listener;

import com.valrenia.sdk.engine.StructUserMark;
import com.valrenia.sdk.entity.AirContact;

public interface UserInfoListener {

    void UserInfoUpdateEvent(boolean update, AirContact contact);

    void UserIdGetByPhoneNum(int result, StructUserMark m);

    void UserInfoUpdatePhoneNum(boolean update);

    void UserInfoGenerateTempCodeByPhoneNumber(boolean status);

    void UserInfoRegisterByPhoneNumber(int result, String errMsg);

    void UserInfoGetEvent(AirContact contact);

    void UserInfoGetbackAccountByPhoneNumber(int result, String[] ipocId);

    void UserInfoSetPassword(boolean update, String errMsg);
}
