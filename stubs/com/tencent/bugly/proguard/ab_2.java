// Stand-in for the Bugly crash/performance SDK (com.tencent.bugly): plain stand-in that collects and sends nothing.
// Its obfuscated crash-report settings holder (ab_2, as the code names it): T and U are switches, a(deviceId) keeps the id.
package com.tencent.bugly.proguard;

import android.content.Context;

public final class ab_2 {
    private static ab_2 instance;
    public boolean T;
    public boolean U;
    public String deviceId;

    public static synchronized ab_2 a(Context context) {
        if (instance == null) {
            instance = new ab_2();
        }
        return instance;
    }

    public void a(String deviceId) {
        this.deviceId = deviceId;
    }
}
