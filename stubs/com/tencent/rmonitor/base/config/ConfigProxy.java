// Stand-in for the RMonitor performance SDK (com.tencent.rmonitor): plain stand-in that monitors and sends nothing.
// Its config: no remote config is fetched; every plugin's entry holds no item (c and config are null) and no mode is
// enabled.
package com.tencent.rmonitor.base.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConfigProxy {
    public static final ConfigProxy INSTANCE = new ConfigProxy();
    public static final RConfig config = new RConfig();

    private ConfigProxy() {
    }

    public static RConfig getConfig() {
        return config;
    }

    public static final class PluginEntry {
        public final int pluginId;
        /** The plugin's config item; none is loaded here. */
        public config.ConfigItem c;
        public Object config;

        PluginEntry(int pluginId) {
            this.pluginId = pluginId;
        }
    }

    public static final class ModeConfig {
        public int enabledMode;
    }

    public static final class RConfig {
        private final Map<Integer, PluginEntry> entries = new ConcurrentHashMap<>();
        public long lastLoadTime = System.currentTimeMillis();
        public final ModeConfig modeConfig = new ModeConfig();

        public PluginEntry a(int pluginId) {
            PluginEntry entry = entries.get(pluginId);
            if (entry == null) {
                entry = new PluginEntry(pluginId);
                entries.put(pluginId, entry);
            }
            return entry;
        }

        /** Reloads the config: there is no remote config, so only the time is kept. */
        public void reload() {
            lastLoadTime = System.currentTimeMillis();
        }
    }
}
