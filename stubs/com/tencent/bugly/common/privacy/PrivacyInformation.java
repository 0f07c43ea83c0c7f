// Stand-in for the Bugly crash/performance SDK (com.tencent.bugly): plain stand-in that collects and sends nothing.
// Device facts straight from android.os.Build.
package com.tencent.bugly.common.privacy;

import android.os.Build;

public final class PrivacyInformation {
    private static final PrivacyInformation INSTANCE = new PrivacyInformation();

    public static PrivacyInformation getInstance() {
        return INSTANCE;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getManufacture() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        return Build.MODEL;
    }
}
