/*
 * Lets the WyApplication base class do its setup first, then passes this application to
 * TorvatoApplication.initApplication.
 */
package com.torvato.channel.wygame;

import com.torvato.sdk.TorvatoApplication;
import com.wanyugame.wygamesdk.app.WyApplication;

public class WyGameApplication extends WyApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        TorvatoApplication.initApplication(this);
    }
}
