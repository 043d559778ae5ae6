/*
 * Connects the Torvato PlatformCore hooks to the WyGame channel SDK: each overridden m* method
 * calls its superclass version, logs, then forwards to a WyGame call or a private detail method.
 * mInit must run first, because it stores the Activity that every later WyGame call uses and
 * starts the asynchronous init that detailUserLogin waits on. Login has two stages: the channel
 * login returns uid and token, then MReqPublic.mLogin and mLoginSuccess check them on the server
 * before the platform callback is told. The uid from login is reused for role reporting and as the
 * payment fallback, while isLogin and isPlatformSwitch decide how later switch and login results
 * are reported.
 */
package com.torvato.channel.wygame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.torvato.open.utils.IiCc;
import com.torvato.sdk.framework.http.HttpCallBack;
import com.torvato.sdk.m.controller.PlatformCore;
import com.torvato.sdk.m.http.MReqPublic;
import com.torvato.sdk.m.interfaces.MLoginCallback;
import com.torvato.sdk.m.model.constant.MsdkConstant;
import com.wanyugame.wygamesdk.bean.cp.LoginInfo;
import com.wanyugame.wygamesdk.bean.cp.PaymentInfo;
import com.wanyugame.wygamesdk.bean.cp.RoleInfo;
import com.wanyugame.wygamesdk.common.WyGame;
import com.wanyugame.wygamesdk.result.IResult;
import com.wanyugame.wygamesdk.result.OnExitListener;
import com.wanyugame.wygamesdk.result.SwitchAccountListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WyGameSdk extends PlatformCore {
    /**
     * Prefix for every log line; sendLog adds it only when a message does not already start with
     * it.
     */
    private final String PlatformName = this.getClass().getSimpleName() + IiCc.ee("");
    /**
     * Set only in mInit, so lifecycle and SDK calls made before mInit pass null.
     */
    private Activity activity;
    private HashMap<String, String> roleData = new HashMap<>();
    /**
     * Becomes true only in the init onSuccess callback; detailUserLogin reads it to decide whether
     * the channel login can start.
     */
    private boolean isPlatformInitSuccess = false;
    /**
     * Stays null while init is pending or after it succeeds, and is non-null only after init
     * failed, so detailUserLogin can tell a pending init from a failed one.
     */
    private String platformInitFailMsg = null;
    private boolean isLogin = false;
    /**
     * True when the current login flow was started by mUserSwitch, so the
     * handleLoginAndSwitchCallback* methods report the outcome as a switch rather than a plain
     * login.
     */
    private boolean isPlatformSwitch=false;

    /**
     * Filled by a successful channel login and read later by submitRoleData and by the payment uid
     * fallback.
     */
    private String uid=IiCc.ee("");

    @Override
    public void mInit(Context context) {
        super.mInit(context);
        // The context must be an Activity, otherwise this cast throws ClassCastException before
        // init starts.
        activity= (Activity) context;
        sendLog(PlatformName + IiCc.ee(""));
        detailInit();
    }

    @Override
    public void mUserLogin(Context context) {
        super.mUserLogin(context);
        sendLog(PlatformName + IiCc.ee(""));
        // Cleared here so that a plain login after an earlier switch is not reported as a switch.
        isPlatformSwitch=false;
        detailUserLogin();
    }

    @Override
    public void mUserLogout(Context context) {
        super.mUserLogout(context);
        sendLog(PlatformName + IiCc.ee(""));
        detailUserLogout();
    }

    @Override
    public void mUserSwitch(Context context) {
        super.mUserSwitch(context);
        sendLog(PlatformName + IiCc.ee(""));
        // Must be set before detailUserSwitch, because the login it may start reads this flag in
        // its callbacks.
        isPlatformSwitch=true;
        detailUserSwitch();
    }

    @Override
    public void mUserPay(Context context, HashMap<String, String> payData) {
        super.mUserPay(context, payData);
        sendLog(PlatformName + IiCc.ee(""));
        detailUserPay(payData);
    }

    @Override
    public void mExitGame(Context context) {
        super.mExitGame(context);
        sendLog(PlatformName + IiCc.ee(""));
        detailExitGame();
    }

    @Override
    public void mRoleCreate(HashMap<String, String> roleData) {
        super.mRoleCreate(roleData);
        sendLog(PlatformName + IiCc.ee(""));
        submitRoleData(roleData, IiCc.ee(""));
    }

    @Override
    public void serverSelect(HashMap<String, String> roleData) {
        super.serverSelect(roleData);
        sendLog(PlatformName + IiCc.ee(""));
        submitRoleData(roleData, IiCc.ee(""));
    }

    @Override
    public void mRoleEnterGame(HashMap<String, String> roleData) {
        super.mRoleEnterGame(roleData);
        sendLog(PlatformName + IiCc.ee(""));
        submitRoleData(roleData, IiCc.ee(""));
    }

    @Override
    public void mRoleUpgrade(HashMap<String, String> roleData) {
        super.mRoleUpgrade(roleData);
        sendLog(PlatformName + IiCc.ee(""));
        submitRoleData(roleData, IiCc.ee(""));
    }

    @Override
    public void mRoleUpdate(HashMap<String, String> roleData) {
        super.mRoleUpdate(roleData);
        sendLog(PlatformName + IiCc.ee(""));
        submitRoleData(roleData, IiCc.ee(""));
    }

    @Override
    public void mOnRestart() {
        // Each lifecycle hook passes the Activity saved by mInit to the matching WyGame method.
        super.mOnRestart();
        sendLog(PlatformName + IiCc.ee(""));
        WyGame.onRestart(activity);
    }

    @Override
    public void mOnStart() {
        super.mOnStart();
        sendLog(PlatformName + IiCc.ee(""));
        WyGame.onStart(activity);
    }

    @Override
    public void mOnResume() {
        super.mOnResume();
        sendLog(PlatformName + IiCc.ee(""));
        WyGame.onResume(activity);
    }

    @Override
    public void mOnPause() {
        super.mOnPause();
        sendLog(PlatformName + IiCc.ee(""));
        WyGame.onPause(activity);
    }

    @Override
    public void mOnStop() {
        super.mOnStop();
        sendLog(PlatformName + IiCc.ee(""));
        WyGame.onStop(activity);
    }

    @Override
    public void mOnDestroy() {
        super.mOnDestroy();
        sendLog(PlatformName + IiCc.ee(""));
        WyGame.onDestroy(activity);
    }

    @Override
    public void mOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.mOnActivityResult(requestCode, resultCode, data);
        sendLog(PlatformName + IiCc.ee(""));
        WyGame.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void mOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.mOnRequestPermissionsResult(requestCode, permissions, grantResults);
        sendLog(PlatformName + IiCc.ee(""));
        // Unlike the other forwarded hooks, the permission result is passed to WyGame without the
        // Activity.
        WyGame.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void mOnNewIntent(Intent intent) {
        super.mOnNewIntent(intent);
        sendLog(PlatformName + IiCc.ee(""));
        WyGame.onNewIntent(activity, intent);
    }

    @Override
    public void mOnConfigurationChanged(Configuration newConfig) {
        super.mOnConfigurationChanged(newConfig);
        sendLog(PlatformName + IiCc.ee(""));
        WyGame.onConfigurationChanged(activity, newConfig);
    }


    /*
     * -------------------------------------------------------下面是通实现-------------------------------------------------------
     */

    private void detailInit() {
        // WyGame.onCreate is called before WyGame.init, matching the Activity lifecycle order.
        WyGame.onCreate(activity);
        // Reset so that a repeated init counts as pending again until its callback arrives, rather
        // than as failed.
        platformInitFailMsg = null;
        // The app id and key come from the platform config properties; a missing property goes to
        // WyGame.init unchanged.
        String appId = getPlatformConfig().getPropValue(IiCc.ee(""));
        String appKey = getPlatformConfig().getPropValue(IiCc.ee(""));


        sendLog(IiCc.ee("") + appId + IiCc.ee("") + appKey);

        // Init completes asynchronously, and its two callbacks set the flags that detailUserLogin
        // polls.
        WyGame.init(appId, appKey, activity, false, new IResult<String>() {
            @Override
            public void onSuccess(String data) {
                sendLog(IiCc.ee("") + data);
                isPlatformInitSuccess = true;
                getPlatformCallBack().onInitSuccess();
            }

            @Override
            public void onFail(String msg) {
                sendLog(IiCc.ee("") + msg);
                isPlatformInitSuccess = false;
                platformInitFailMsg = msg;
                getPlatformCallBack().onInitFail(msg);
            }
        });
    }

    private void detailUserLogin() {
        // Three cases: init succeeded, so log in now; init failed, so report its message through
        // the switch-aware failure handler; init still pending, so try again one second later.
        if (isPlatformInitSuccess){
            WyGame.login(activity, new IResult<LoginInfo>() {
                @Override
                public void onSuccess(LoginInfo data) {
                    // The uid is stored before the server check, so role and payment calls can use
                    // it even if the check later fails.
                    uid=data.getUid();
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put(IiCc.ee(""), data.getUid());
                    hashMap.put(IiCc.ee(""), data.getToken());
                    // The uid and token go to the server check, and only its result sets isLogin
                    // to true.
                    checkToken(hashMap);
                }

                @Override
                public void onFail(String msg) {
                    // A failed channel login is always reported as a login failure, even during a
                    // switch, unlike the server-check failures in checkToken.
                    isLogin = false;
                    getPlatformCallBack().onLoginFail(msg);
                }
            });

            // Registered on each login attempt made after init succeeded; a logout started from
            // the channel's own UI clears isLogin and reports logout.
            WyGame.setSwitchAccountListener(new SwitchAccountListener() {
                @Override
                public void onLogout() {
                    isLogin = false;
                    getPlatformCallBack().onLogoutSuccess();//退出
                }
            });
        }else if (platformInitFailMsg != null) {
            handleLoginAndSwitchCallbackFail(isPlatformSwitch, platformInitFailMsg);
        }else {
            // new Handler() uses the calling thread's Looper, and this retries every 1000 ms with
            // no limit until init succeeds or fails.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    detailUserLogin();
                }
            }, 1000);
        }
    }

    private void detailUserLogout() {
        WyGame.logout();
        // Logout is reported as successful right after WyGame.logout returns, with no callback
        // from the channel.
        isLogin = false;
        getPlatformCallBack().onLogoutSuccess();
    }


    private void detailUserSwitch() {
        // When logged in, a switch only logs out and reports logout, without starting a new login;
        // when not logged in, it starts login with isPlatformSwitch set, so the result is reported
        // as a switch.
        if (isLogin) {
            detailUserLogout();
        } else {
            detailUserLogin();
        }
    }

    private void detailUserPay(HashMap<String, String> payData) {
        try {
            String money = payData.get(MsdkConstant.PAY_MONEY);
            String orderName = payData.get(MsdkConstant.PAY_ORDER_NAME);
            String orderExtra = payData.get(MsdkConstant.PAY_ORDER_EXTRA);
            String roleId = payData.get(MsdkConstant.PAY_ROLE_ID);
            String roleName = payData.get(MsdkConstant.PAY_ROLE_NAME);
            String roleLevel = payData.get(MsdkConstant.PAY_ROLE_LEVEL);
            String serverId = payData.get(MsdkConstant.PAY_SERVER_ID);
            String serverName = payData.get(MsdkConstant.PAY_SERVER_NAME);
            String orderId = payData.get(MsdkConstant.PAY_ORDER_NO_M);
            String orderAttch = payData.get(MsdkConstant.PAY_ORDER_CCH_DATA);

            // The payment fields are read only from this JSON text; malformed text throws
            // JSONException, which the catch below reports as a pay failure.
            JSONObject jsonObject=new JSONObject(orderAttch);
            PaymentInfo paymentInfo = new PaymentInfo();
            // optString returns an empty string for an absent key, so missing fields reach
            // WyGame.pay as empty strings instead of failing.
            paymentInfo.setServerId(jsonObject.optString(IiCc.ee("")));
            paymentInfo.setSubject(jsonObject.optString(IiCc.ee("")));
            paymentInfo.setSubjectId(jsonObject.optString(IiCc.ee("")));
            paymentInfo.setRoleId(jsonObject.optString(IiCc.ee("")));
            paymentInfo.setRoleLevel(jsonObject.optString(IiCc.ee("")));
            paymentInfo.setRoleName(jsonObject.optString(IiCc.ee("")));
            paymentInfo.setCpBillNo(jsonObject.optString(IiCc.ee("")));
            paymentInfo.setOrderAmount(jsonObject.optString(IiCc.ee("")));
            // When the JSON has no uid entry, the uid stored at login is used instead.
            paymentInfo.setUid(jsonObject.optString(IiCc.ee(""),uid));// uid

            paymentInfo.setExtraInfo(jsonObject.optString(IiCc.ee(""))); // 自定义扩展字段


            WyGame.pay(activity, paymentInfo, new IResult<String>() {
                @Override
                public void onSuccess(String result) {
                    sendLog(IiCc.ee("") + result);
                    // 充值成功
                    getPlatformCallBack().onPaySuccess(new Bundle());
                }

                @Override
                public void onFail(String msg) {
                    sendLog(IiCc.ee("") + msg);
                    // 充值失败
                    getPlatformCallBack().onPayFail(msg);
                }
            });
        } catch (Exception e) {
            // Any exception before WyGame.pay returns, including JSON parsing errors, becomes a
            // pay failure with a fixed message.
            e.printStackTrace();
            getPlatformCallBack().onPayFail(IiCc.ee(""));
        }
    }

    private void detailExitGame() {

        // onExitGameSuccess is reported only when the channel calls onExit.
        WyGame.exit(activity, new OnExitListener() {
            @Override
            public void onExit() {
                getPlatformCallBack().onExitGameSuccess();
            }
        });
    }

    private String getValue(Map<String, String> map, String key) {
        // The default is the value returned by IiCc.ee for this call.
        return getValue(map, key, IiCc.ee(""));
    }

    private String getValue(Map<String, String> map, String key, String defalut) {
        // Returns the default when the map is null, the key is absent, or the value is null or
        // empty; for example, a role id mapped to an empty string yields the default.
        if (map != null) {
            if (map.containsKey(key)) {
                String str = map.get(key);
                if (!TextUtils.isEmpty(str)) {
                    return str;
                }
            }
        }
        return defalut;
    }

    private void submitRoleData(HashMap<String, String> roleData, String action) {
        try {
            // The caller's map is kept as the latest role data, replacing the previous one.
            this.roleData = roleData;
            // A null map throws here, and the catch below only logs it.
            sendLog(PlatformName + IiCc.ee("") + roleData.toString());
            // Missing or empty role fields fall back to getValue's default rather than staying
            // null.
            String roleId = getValue(roleData, MsdkConstant.SUBMIT_ROLE_ID);
            String roleLevel = getValue(roleData, MsdkConstant.SUBMIT_ROLE_LEVEL);
            String roleName = getValue(roleData, MsdkConstant.SUBMIT_ROLE_NAME);
            String serverId = getValue(roleData, MsdkConstant.SUBMIT_SERVER_ID);
            RoleInfo roleInfo = new RoleInfo();

            /*
             * 初始化对象Uid
             * 其中uid是从登陆情况中的data中拿出来的
             * 是login中的onSuccess函数的参数中拿出uid
             */
            roleInfo.setUid(uid);
            roleInfo.setGameServerId(serverId);
            roleInfo.setRoleLev(roleLevel);
            roleInfo.setRoleName(roleName);
            roleInfo.setRoleId(roleId);
            // An empty extension map is attached, so no extra role fields are sent.
            roleInfo.setExtend(new HashMap<String, String>());
            // only three of the action types are reported to the channel
            if (action.equals(IiCc.ee(""))) {
                // Each matching branch makes the same commit call; an action that matches none of
                // the three tags is not sent to the channel.
                WyGame.commitRoleInfo(roleInfo);
            } else if (action.equals(IiCc.ee(""))) {
                WyGame.commitRoleInfo(roleInfo);
            } else if (action.equals(IiCc.ee(""))) {
                WyGame.commitRoleInfo(roleInfo);
            }
        } catch (Exception e) {
            // Failures here are only logged and never reach the platform callback.
            e.printStackTrace();
            sendLog(PlatformName + IiCc.ee(""));
        }
    }

    /**
     * The login map is turned into JSON and sent to the server; on HTTP success, mLoginSuccess
     * handles the response and reports the result through the nested callback.
     */
    private void checkToken(HashMap<String, String> loginData) {
        sendLog(IiCc.ee("") + loginData.toString());
        MReqPublic.mLogin(activity, mapToJson(loginData), new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                mLoginSuccess(result, new MLoginCallback() {
                    @Override
                    public void onSuccess(Bundle loginData) {
                        // isLogin is set before the success is reported, so a switch started from
                        // that callback sees the user as logged in.
                        isLogin = true;
                        handleLoginAndSwitchCallbackBundle(isPlatformSwitch,loginData);
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        isLogin = false;
                        handleLoginAndSwitchCallbackFail(isPlatformSwitch,errorMsg);
                    }

                    @Override
                    public void onSwitch() {

                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                // Network or HTTP failures, like rejected logins, clear isLogin and go to the
                // switch-aware failure handler.
                isLogin = false;
                handleLoginAndSwitchCallbackFail(isPlatformSwitch,msg);
            }
        }, false);
    }


    @Override
    public void sendLog(String msg) {
        try {
            // Many callers already add PlatformName, and this check stops it being added twice.
            if (!msg.startsWith(PlatformName)) {
                msg = PlatformName + msg;
            }
        } catch (Exception e) {
            // A null message makes startsWith throw; the exception is caught here and the null is
            // still passed to super.sendLog.
            e.printStackTrace();
        }
        super.sendLog(msg);
    }
}
