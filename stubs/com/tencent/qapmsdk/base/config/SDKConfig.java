// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
package com.tencent.qapmsdk.base.config;

public final class SDKConfig {
    public static boolean PURE_QAPM = false;
    public static boolean IS_PRIVATE_MODE = true;
    /** Bits of the monitors switched on at launch: none. */
    public static int LAUNCH_SWITCH = 0;
    /** How resources are opened for the resource monitor. */
    public static int RES_TYPE = 0;

    private SDKConfig() {
    }
}
