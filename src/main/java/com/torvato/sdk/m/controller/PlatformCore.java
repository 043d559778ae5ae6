/*
 * Base class for a channel adapter: the game calls the m-prefixed hooks, which do nothing here
 * until a subclass overrides them, and outcomes go back to the game through the PlatformCallBack
 * given to setPlatformCallBack. mLoginSuccess turns the login server's JSON reply into a Bundle
 * for an MLoginCallback. The two handleLoginAndSwitch methods then send that outcome to either the
 * login or the switch-account callback. Those handlers call the PlatformCallBack directly, so
 * setPlatformCallBack must come first or they throw NullPointerException. Configuration is the
 * static one loaded by TorvatoApplication.
 */
package com.torvato.sdk.m.controller;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.torvato.sdk.TorvatoApplication;
import com.torvato.sdk.m.interfaces.MLoginCallback;
import com.torvato.sdk.m.interfaces.PlatformCallBack;
import com.torvato.sdk.m.model.PlatformConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public abstract class PlatformCore {
    private static final String TAG = "PlatformCore";
    private PlatformCallBack platformCallBack;

    public void setPlatformCallBack(PlatformCallBack platformCallBack) {
        this.platformCallBack = platformCallBack;
    }

    public PlatformCallBack getPlatformCallBack() {
        return platformCallBack;
    }

    public PlatformConfig getPlatformConfig() {
        // Static and shared, so every instance sees the same values, and null before
        // TorvatoApplication.initApplication has run.
        return TorvatoApplication.getPlatformConfig();
    }

    // The hooks that a channel overrides.
    public void mInit(Context context) {}
    public void mUserLogin(Context context) {}
    public void mUserLogout(Context context) {}
    public void mUserSwitch(Context context) {}
    public void mUserPay(Context context, HashMap<String, String> payData) {}
    public void mExitGame(Context context) {}
    public void mRoleCreate(HashMap<String, String> roleData) {}
    public void serverSelect(HashMap<String, String> roleData) {}
    public void mRoleEnterGame(HashMap<String, String> roleData) {}
    public void mRoleUpgrade(HashMap<String, String> roleData) {}
    public void mRoleUpdate(HashMap<String, String> roleData) {}
    public void mOnRestart() {}
    public void mOnStart() {}
    public void mOnResume() {}
    public void mOnPause() {}
    public void mOnStop() {}
    public void mOnDestroy() {}
    public void mOnActivityResult(int requestCode, int resultCode, Intent data) {}
    public void mOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
    public void mOnNewIntent(Intent intent) {}
    public void mOnConfigurationChanged(Configuration newConfig) {}

    public void sendLog(String msg) {
        // Logs to logcat at debug level under the tag PlatformCore, which the tests read back.
        Log.d(TAG, msg);
    }

    public String mapToJson(HashMap<String, String> map) {
        // Example: {pay_money=6} becomes {"pay_money":"6"}. With more than one entry, key order
        // follows the HashMap's iteration, not the order of insertion.
        return new JSONObject(map).toString();
    }

    // The login server answers {"code":0,"data":{...}} for a user, another code and a "msg" for an error.
    public void mLoginSuccess(String result, MLoginCallback callback) {
        try {
            JSONObject answer = new JSONObject(result);
            // A missing or non-numeric code counts as -1, so a reply without a code is an error.
            // optString gives "" when msg is absent.
            if (answer.optInt("code", -1) != 0) {
                callback.onFail(answer.optString("msg"));
                return;
            }
            // A missing or non-object data field throws here and ends in the catch as onFail with
            // the parser's message.
            JSONObject data = answer.getJSONObject("data");
            Bundle loginData = new Bundle();
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Example: {"code":0,"data":{"user_id":"user-1"}} yields a Bundle holding
                // user_id=user-1.
                loginData.putString(key, data.getString(key));
            }
            callback.onSuccess(loginData);
        } catch (JSONException e) {
            // Unparseable text, such as an HTML page, reaches onFail with the parser's message
            // rather than propagating.
            callback.onFail(e.getMessage());
        }
    }

    public void handleLoginAndSwitchCallbackBundle(boolean isSwitch, Bundle loginData) {
        // isSwitch picks the switch-account pair of callbacks over the login pair, so one login
        // flow can report both.
        if (isSwitch) {
            platformCallBack.onSwitchAccountSuccess(loginData);
        } else {
            platformCallBack.onLoginSuccess(loginData);
        }
    }

    public void handleLoginAndSwitchCallbackFail(boolean isSwitch, String msg) {
        if (isSwitch) {
            platformCallBack.onSwitchAccountFail(msg);
        } else {
            platformCallBack.onLoginFail(msg);
        }
    }
}
