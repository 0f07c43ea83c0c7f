// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
// The ids of its report kinds and plugins, and the lag ("blame") plugin's thresholds.
package com.tencent.qapmsdk.base.config;

public final class PerfConfig {
    public static final class Kind {
        public final int code;
        public final int pluginId;
        public final int launchSwitch;

        Kind(int code, int pluginId, int launchSwitch) {
            this.code = code;
            this.pluginId = pluginId;
            this.launchSwitch = launchSwitch;
        }
    }

    public static final Kind CRASH = new Kind(1, 101, 1);
    public static final Kind NATIVE_CRASH = new Kind(2, 102, 1 << 1);
    public static final Kind ANR = new Kind(3, 103, 1 << 2);
    public static final Kind HighCpu = new Kind(4, 104, 1 << 3);
    public static final Kind DeadLock = new Kind(5, 105, 1 << 4);
    public static final Kind WatchDog = new Kind(6, 106, 1 << 5);
    public static final Kind LAUNCH_STAGE = new Kind(7, 107, 1 << 6);
    public static final Kind LAUNCH_OTHER = new Kind(8, 108, 1 << 6);

    public static final class BlamePluginConfig {
        public static final int key = 109;
        public static final int plugin = 109;
        /** Lag threshold in ms. */
        public static final long threshold = 200L;
        public static final long lagThreshold = 200L;
        public static final long defaultNotifyType = 0L;

        private BlamePluginConfig() {
        }
    }

    private PerfConfig() {
    }
}
