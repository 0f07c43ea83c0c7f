// Stand-in for the RMonitor SDK's plugin config item (config.ConfigItem): the threshold that the bitmap monitor reads.
// No remote config is loaded, so no entry holds one (ConfigProxy.PluginEntry.c stays null).
package config;

public class ConfigItem {
    public float threshold;
}
