/*
 * Holds one private static string, set from an IiCc.ee call when the class loads.
 */
package com.torvato.channel;

import com.torvato.open.utils.IiCc;

public class ChannelConfig {
    private static String platformClass = IiCc.ee("");
}
