/*
 * Lazily creates one shared object that reads and updates the logged-in user's profile and looks
 * up a user id by phone number. It relays results from AccountInfoController's user-info slot to
 * one app listener. Results for registration and temporary codes belong to ValreniaUserRegister's
 * separate slot, so both objects can be registered at once. UserInfoGetEvent, UserInfoUpdateEvent
 * and UserIdGetByPhoneNum are the callbacks forwarded here.
 */
package com.valrenia.sdk;

import com.valrenia.sdk.controller.AccountController;
import com.valrenia.sdk.controller.AccountInfoController;
import com.valrenia.sdk.engine.StructUserMark;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.listener.UserInfoListener;
import com.valrenia.sdk.util.Utils;

public class ValreniaUserInfo implements UserInfoListener {

    private static ValreniaUserInfo instance;
    private OnUserInfoListener onUserInfoListener = null;

    private ValreniaUserInfo() {
    }

    /**
     * The instance is created on the first call and reused after that.
     */
    public static ValreniaUserInfo getInstance() {
        if (instance == null)
            instance = new ValreniaUserInfo();
        return instance;
    }

    /**
     * ValreniaUserRegister registers in its own AccountInfoController slot. Callbacks left empty
     * here are the ones that class handles.
     */
    public void setOnUserInfoListener(OnUserInfoListener listener) {
        // The field is set before the controller registration changes, so callbacks that arrive
        // after registration find the new listener.
        onUserInfoListener = listener;
        if (listener == null) {
            AccountInfoController.setUserInfoListener(null);
        } else {
            AccountInfoController.setUserInfoListener(this);
        }
    }

    public AirContact getUserInfo() {
        return AccountController.getUserInfo();
    }

    public void getUserIdByPhoneNum(String regionNum, String phoneNum) {
        // Both values must pass Utils.isEmpty or the request is skipped silently, and no callback
        // follows. ValreNiaRun is called before the lookup is sent.
        if (!Utils.isEmpty(regionNum) && !Utils.isEmpty(phoneNum)) {
            ValreniaAccount.getInstance().ValreNiaRun();
            AccountInfoController.userIpocidGet(regionNum, phoneNum);
        }
    }

    public void updateUserInfo(String displayName) {
        AirContact contact = new AirContact();
        // A new contact is filled from the current user info through AirContact.swap, and only its
        // display name is changed before it is submitted.
        AirContact.swap(contact, AccountController.getUserInfo());
        contact.setDisplayName(displayName);
        AccountInfoController.userInfoUpdate(contact);
    }

    @Override
    public void UserInfoUpdateEvent(boolean update, AirContact contact) {
        if (onUserInfoListener != null)
            onUserInfoListener.onUserInfoUpdate(update, contact);
    }

    @Override
    public void UserIdGetByPhoneNum(int result, StructUserMark m) {
        // A null mark gives the listener a null contact along with the result code. Otherwise the
        // contact carries only the ipoc id and password taken from the mark.
        AirContact contact = null;
        if (m != null) {
            contact = new AirContact();
            contact.setIpocId(m.ipocid);
            contact.setPwd(m.ipwd);
        }
        onUserInfoListener.onUserIdGetByPhoneNum(result, contact);
    }

    @Override
    public void UserInfoUpdatePhoneNum(boolean update) {

    }

    @Override
    public void UserInfoGenerateTempCodeByPhoneNumber(boolean status) {

    }

    @Override
    public void UserInfoRegisterByPhoneNumber(int result, String ipoc) {

    }

    @Override
    public void UserInfoGetEvent(AirContact contact) {
        if (onUserInfoListener != null)
            onUserInfoListener.onUserInfoGet(contact);
    }

    @Override
    public void UserInfoGetbackAccountByPhoneNumber(int result, String[] ipocId) {

    }

    @Override
    public void UserInfoSetPassword(boolean update, String errMsg) {

    }
}
