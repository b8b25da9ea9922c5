/*
 * Lazily creates one shared object that requests phone-number registration and temporary codes.
 * Each request first calls ValreniaAccount's ValreNiaRun and then AccountInfoController. Results
 * come back through the controller's register slot, so this object works beside ValreniaUserInfo
 * without replacing it. Only the temporary-code and registration callbacks are forwarded to the
 * app listener.
 */
package com.valrenia.sdk;

import com.valrenia.sdk.controller.AccountInfoController;
import com.valrenia.sdk.engine.StructUserMark;
import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.listener.UserInfoListener;

public class ValreniaUserRegister implements UserInfoListener {

    private static ValreniaUserRegister instance;
    private OnUserRegisterListener onUserRegisterListener = null;

    private ValreniaUserRegister() {
    }

    public static ValreniaUserRegister getInstance() {
        if (instance == null)
            instance = new ValreniaUserRegister();
        return instance;
    }

    /**
     * Null clears the controller's register listener; ValreniaUserInfo keeps its own slot.
     */
    public void setOnUserRegisterListener(OnUserRegisterListener listener) {
        // The field is updated before registration, so callbacks that arrive afterwards use the
        // new listener.
        onUserRegisterListener = listener;
        if (listener == null) {
            AccountInfoController.setUserRegisterListener(null);
        } else {
            AccountInfoController.setUserRegisterListener(this);
        }
    }

    public void register(String phoneNumber, String area, String pwd, String key) {
        ValreniaAccount.getInstance().ValreNiaRun();
        // The arguments go to the controller in the same order they arrive: phone number, area,
        // password, key.
        AccountInfoController.userRegisterByPhoneNumber(phoneNumber, area, pwd, key);
    }

    public void generteTempCode(String phoneNum) {
        ValreniaAccount.getInstance().ValreNiaRun();
        AccountInfoController.userGenerateTempCodeByPhoneNumber(phoneNum);
    }

    @Override
    public void UserInfoUpdatePhoneNum(boolean update) {

    }

    @Override
    public void UserInfoGenerateTempCodeByPhoneNumber(boolean status) {
        // The status flag is forwarded as is, and it is dropped when no listener is set.
        if (onUserRegisterListener != null)
            onUserRegisterListener.onUserGenerateTempCode(status);
    }

    @Override
    public void UserInfoRegisterByPhoneNumber(int result, String errMsg) {
        // ValreniaUserInfo names this second string ipoc. Here it is handed to the app as the
        // error message, together with the unchanged result code.
        if (onUserRegisterListener != null)
            onUserRegisterListener.onUserRegister(result, errMsg);
    }

    /**
     * UserIdGetByPhoneNum, UserInfoGetEvent and UserInfoUpdateEvent are forwarded by
     * ValreniaUserInfo, so this instance ignores them.
     */
    @Override
    public void UserIdGetByPhoneNum(int result, StructUserMark m) {

    }

    @Override
    public void UserInfoGetEvent(AirContact contact) {

    }

    @Override
    public void UserInfoGetbackAccountByPhoneNumber(int result, String[] ipocId) {

    }

    @Override
    public void UserInfoSetPassword(boolean update, String errMsg) {

    }

    @Override
    public void UserInfoUpdateEvent(boolean update, AirContact contact) {

    }
}
