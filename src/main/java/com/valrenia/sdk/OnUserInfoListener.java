/*
 * Callbacks for user-info updates, a user looked up by phone number, and fetched user info.
 */
package com.valrenia.sdk;

import com.valrenia.sdk.entity.AirContact;

public interface OnUserInfoListener {

    void onUserInfoUpdate(boolean isOk, AirContact contact);

    void onUserIdGetByPhoneNum(int result, AirContact contact);

    void onUserInfoGet(AirContact contact);
}
