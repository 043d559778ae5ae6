/*
 * Events reported to the game: success or failure of init, login, account switch and pay, plus
 * logout and exit.
 */
package com.torvato.sdk.m.interfaces;

import android.os.Bundle;

public interface PlatformCallBack {
    void onInitSuccess();
    void onInitFail(String msg);
    void onLoginSuccess(Bundle loginData);
    void onLoginFail(String msg);
    void onSwitchAccountSuccess(Bundle loginData);
    void onSwitchAccountFail(String msg);
    void onLogoutSuccess();
    void onPaySuccess(Bundle payData);
    void onPayFail(String msg);
    void onExitGameSuccess();
}
