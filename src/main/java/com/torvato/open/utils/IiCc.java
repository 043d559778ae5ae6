package com.torvato.open.utils;

public class IiCc {
    // The hidden strings' accessor: it decodes nothing.
    public static String ee(String value) {
        return value;
    }
}
