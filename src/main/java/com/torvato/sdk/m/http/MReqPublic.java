/*
 * Sends the login JSON as a raw POST body to the login_url from the platform config and hands the
 * response body, or the failure, to an HttpCallBack on the main thread.
 */
package com.torvato.sdk.m.http;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torvato.sdk.TorvatoApplication;
import com.torvato.sdk.framework.http.HttpCallBack;
import com.torvato.sdk.m.model.PlatformConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MReqPublic {
    // POSTs the login off the main thread and answers on it.
    public static void mLogin(Context context, String loginJson, HttpCallBack callBack, boolean showLoading) {
        String url = TorvatoApplication.getPlatformConfig().getPropValue(PlatformConfig.LOGIN_URL);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Each call starts its own thread. Answers are posted to the main looper, so they run only
        // when that looper next runs its tasks.
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(loginJson.getBytes(UTF_8));
                }
                // getInputStream throws for an HTTP error status of 400 and up, so such replies go
                // to onFail, not onSuccess.
                try (InputStream in = connection.getInputStream()) {
                    String body = new String(in.readAllBytes(), UTF_8);
                    mainHandler.post(() -> callBack.onSuccess(body));
                }
            } catch (IOException e) {
                // The code is -1 for every I/O failure; e.toString() names the exception class and
                // its message.
                mainHandler.post(() -> callBack.onFail(-1, e.toString()));
            }
        }).start();
    }
}
