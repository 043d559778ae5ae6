/*
 * Properties read from platform.properties; getPropValue returns null for an absent key.
 */
package com.torvato.sdk.m.model;

import java.util.Properties;

public class PlatformConfig extends Properties {
    public static final String LOGIN_URL = "login_url";

    public String getPropValue(String key) {
        return getProperty(key);
    }
}
