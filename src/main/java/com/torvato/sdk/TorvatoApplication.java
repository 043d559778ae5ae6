/*
 * Loads platform.properties from the app's assets into one static PlatformConfig, which the rest
 * of the SDK reads through getPlatformConfig. initApplication has to run first, because until then
 * the getter returns null.
 */
package com.torvato.sdk;

import android.app.Application;

import com.torvato.sdk.m.model.PlatformConfig;

import java.io.IOException;
import java.io.InputStream;

public class TorvatoApplication {
    private static final String CONFIG_FILE = "platform.properties";
    private static PlatformConfig platformConfig;

    public static void initApplication(Application application) {
        platformConfig = new PlatformConfig();
        try (InputStream in = application.getAssets().open(CONFIG_FILE)) {
            platformConfig.load(in);
        } catch (IOException e) {
            // A missing or unreadable asset stops startup with an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    public static PlatformConfig getPlatformConfig() {
        return platformConfig;
    }
}
