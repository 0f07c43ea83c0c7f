// Stand-in for the QAPM performance SDK's Athena event recorder (com.tencent.qapmsdk.athena): plain stand-in that keeps and sends nothing.
package com.tencent.qapmsdk.athena.eventcon.core;

public final class AppInfoProvider {
    private static final AppInfoProvider INSTANCE = new AppInfoProvider();

    public static AppInfoProvider getInstance() {
        return INSTANCE;
    }

    /** No app facts are collected: every key answers "". */
    public String getInfo(String key) {
        return "";
    }
}
