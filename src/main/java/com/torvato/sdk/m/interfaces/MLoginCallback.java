/*
 * Receives a login attempt's result: user data, an error, or a switch.
 */
package com.torvato.sdk.m.interfaces;

import android.os.Bundle;

public interface MLoginCallback {
    void onSuccess(Bundle loginData);
    void onFail(String errorMsg);
    void onSwitch();
}
