// Stand-in for the channel SDK, which no registry serves: only what this project calls.
package com.wanyugame.wygamesdk.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.wanyugame.wygamesdk.bean.cp.*;
import com.wanyugame.wygamesdk.result.*;

import java.util.Arrays;
import java.util.UUID;

public class WyGame {
    public static final String TAG = "WyGame";
    private static String uid;
    private static SwitchAccountListener switchAccountListener;
    private static boolean payAllowed;

    private static void log(String call, Object... args) {
        Log.i(TAG, call + Arrays.deepToString(args));
    }

    public static void init(String appId, String appKey, Activity activity, boolean debug, IResult<String> result) {
        log("init", appId, appKey, debug);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (appId == null || appId.isEmpty()) result.onFail("no app id"); else result.onSuccess(appId);
        });
    }

    public static void login(Activity activity, IResult<LoginInfo> result) {
        uid = "guest-" + UUID.randomUUID();
        log("login", uid);
        result.onSuccess(new LoginInfo(uid, UUID.randomUUID().toString()));
    }

    public static void logout() {
        log("logout", uid);
        uid = null;
    }

    public static void setSwitchAccountListener(SwitchAccountListener listener) {
        switchAccountListener = listener;
    }

    // For tests: the channel's switch-account button.
    public static void switchAccount() {
        logout();
        switchAccountListener.onLogout();
    }

    // For tests only: paying is off until a test allows it.
    public static void setPayAllowed(boolean allowed) {
        payAllowed = allowed;
    }

    public static void pay(Activity activity, PaymentInfo paymentInfo, IResult<String> result) {
        log("pay", paymentInfo);
        if (payAllowed) {
            result.onSuccess(paymentInfo.toString());
        } else {
            result.onFail("unpaid");
        }
    }

    public static void exit(Activity activity, OnExitListener listener) {
        log("exit");
        listener.onExit();
    }

    public static void commitRoleInfo(RoleInfo info) { log("commitRoleInfo", info); }
    public static void onCreate(Activity activity) { log("onCreate", activity); }
    public static void onStart(Activity activity) { log("onStart", activity); }
    public static void onRestart(Activity activity) { log("onRestart", activity); }
    public static void onResume(Activity activity) { log("onResume", activity); }
    public static void onPause(Activity activity) { log("onPause", activity); }
    public static void onStop(Activity activity) { log("onStop", activity); }
    public static void onDestroy(Activity activity) { log("onDestroy", activity); }
    public static void onNewIntent(Activity activity, Intent intent) { log("onNewIntent", activity, intent); }

    public static void onActivityResult(Activity activity, int request, int result, Intent data) {
        log("onActivityResult", activity, request, result, data);
    }

    public static void onRequestPermissionsResult(int request, String[] permissions, int[] grants) {
        log("onRequestPermissionsResult", request, permissions, grants);
    }

    public static void onConfigurationChanged(Activity activity, Configuration config) {
        log("onConfigurationChanged", activity, config);
    }
}
