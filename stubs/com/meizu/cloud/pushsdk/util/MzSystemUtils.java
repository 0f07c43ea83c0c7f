// Stand-in for the Meizu push SDK's system helper (com.meizu.cloud.pushsdk): reads the Flyme version from the build.
package com.meizu.cloud.pushsdk.util;

import android.os.Build;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MzSystemUtils {
    private MzSystemUtils() {
    }

    /** The major Flyme version in Build.DISPLAY, or -1 on other systems. */
    public static int getFlymeVersion() {
        String display = Build.DISPLAY;
        if (display == null || !display.toLowerCase().contains("flyme")) {
            return -1;
        }
        Matcher m = Pattern.compile("(\\d+)").matcher(display);
        return m.find() ? Integer.parseInt(m.group(1)) : -1;
    }
}
