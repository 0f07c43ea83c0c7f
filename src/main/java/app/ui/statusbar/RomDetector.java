package app.ui.statusbar;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.tencent.dcloud.base.DeviceUtils;

/**
 * Finds the phone's ROM for StatusBarHelper, which caches the type it works out in cachedRomType.
 */
public final class RomDetector {

    public static Integer cachedRomType;

    /** The MIUI version name, "" on other ROMs. */
    public static String getMiuiVersion() {
        return DeviceUtils.INSTANCE.getBuildPropByReflect("ro.miui.ui.version.name");
    }

    /** The major Flyme version, -1 on other ROMs. */
    public static int getMeizuVersion() {
        return MzSystemUtils.getFlymeVersion();
    }
}
