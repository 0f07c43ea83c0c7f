// Stand-in for the Bugly crash/performance SDK (com.tencent.bugly): plain stand-in that collects and sends nothing.
// Its crash-report settings holder (obfuscated in the SDK): T and U are switches, setDeviceId keeps the id.
package com.tencent.bugly.proguard;

import android.content.Context;

public final class CrashReportSettings {
    private static CrashReportSettings instance;
    public boolean T;
    public boolean U;
    public String deviceId;

    public static synchronized CrashReportSettings getInstance(Context context) {
        if (instance == null) {
            instance = new CrashReportSettings();
        }
        return instance;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
