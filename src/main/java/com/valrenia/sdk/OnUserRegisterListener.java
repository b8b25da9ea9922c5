/*
 * Callbacks for a temporary code request and a registration result.
 */
package com.valrenia.sdk;

public interface OnUserRegisterListener {

    void onUserGenerateTempCode(boolean isOk);

    void onUserRegister(int result, String info);
}
