/*
 * Holds one configuration class per monitoring plugin, each a PluginConfig subclass whose
 * constructor defaults supply the plugin id, flags, threshold, display name, report category and
 * entrance class name. A caller creates an instance and then passes a JSONObject to parseConfig,
 * which overwrites fields from that object. Most subclasses call parseBase first and then read
 * their own keys, so those keys are applied last. The web view and JsError variants instead keep
 * the whole object as text, and ErrorConfig ignores it. ResourceConfig is the only parser here
 * that writes shared state, in SDKConfig.RES_TYPE.
 */
package com.tencent.qapmsdk.base.config

import org.json.JSONObject

/**
 * pluginId and flags are fixed once built, while threshold, the names, category, entrance and
 * reportCount stay mutable so parsing and callers can change them later. No subclass passes
 * reportCount, so it always starts at 0.
 */
abstract class PluginConfig(@JvmField val pluginId: Int, @JvmField val flags: Long, @JvmField var threshold: Int, @JvmField var pluginName: String = "", @JvmField var category: String = "", @JvmField var entrance: String = "",
        /**当前上报个数*/
        @JvmField var reportCount: Int = 0) :
        BaseConfig() {

    /**
     * Each subclass chooses which keys it reads. The org.json opt getters return 0, false, NaN or
     * an empty string for a missing key instead of throwing. A field read this way is therefore
     * reset to that value when its key is absent, and does not keep its constructor default.
     */
    abstract fun parseConfig(config: JSONObject)

    /**
     * Maps a trigger name to a ReportTrigger. Any string outside the four cases, including an
     * empty one, returns the given default. For example, "to_backend_change" yields
     * BACK_END_CHANGE, while "later" returns default unchanged.
     */
    fun parseTrigger(type: String, default: ReportTrigger): ReportTrigger {
        var trigger = default
        when (type) {
            "page_change" -> trigger = ReportTrigger.PAGE_CHANGE
            "to_backend_change" -> trigger = ReportTrigger.BACK_END_CHANGE
            "at_once" -> trigger = ReportTrigger.AT_ONCE
            "to_frontend_change" -> trigger = ReportTrigger.FRONT_ENT_CHANGE
        }
        return trigger
    }

    /**
     * With no arguments the defaults below apply. parseConfig adds no keys beyond those handled by
     * parseBase.
     */
    class AnrConfig(plugin: Int = 140, mode: Long = 2048, threshold: Int = 100, pluginName: String = "Anr", category: String = "PERF_ANR", entrance: String = "com.tencent.qapmsdk.crash.AnrMonitor") :
        PluginConfig(plugin, mode, threshold, pluginName, category, entrance) {

        override fun parseConfig(config: JSONObject){
            parseBase(config)
        }
    }

    /**
     * Keeps the last JSONObject given to parseConfig without reading any key and without calling
     * parseBase.
     */
    class TestConfig(plugin: Int = 0, mode: Long = 0, threshold: Int = 0, pluginName: String = "test", category: String = "", entrance: String = "") :
        PluginConfig(plugin, mode, threshold, pluginName, category, entrance) {
        /**
         * Stays null until parseConfig runs. It stores the caller's object by reference, so later
         * edits to that object show up here.
         */
        var config: JSONObject? = null
            private set

        override fun parseConfig(config: JSONObject) {
            this.config = config
        }
    }

    /**
     * Reads nothing beyond parseBase, and its entrance is empty by default.
     */
    class WatchDogConfig(plugin: Int = 148, mode: Long = 0, threshold: Int = 100, pluginName: String = "WatchDog Looper", category: String = "PERF_CUSTOM_ISSUE", entrance: String = "") :
            PluginConfig(plugin, mode, threshold, pluginName, category, entrance) {

        override fun parseConfig(config: JSONObject) {
            parseBase(config)
        }
    }

    class DeadLockConfig(plugin: Int = 150, mode: Long = 0, threshold: Int = 100, pluginName: String = "DeadLock Looper", category: String = "PERF_CUSTOM_ISSUE", entrance: String = "") :
            PluginConfig(plugin, mode, threshold, pluginName, category, entrance) {

        override fun parseConfig(config: JSONObject) {
            parseBase(config)
        }
    }

    /**
     * Adds no keys beyond parseBase. The default entrance names the class that this plugin's
     * config points to.
     */
    class DbConfig(plugin: Int = 105, mode: Long = 2, threshold: Int = 100, pluginName: String = "DB", category: String = "", entrance: String = "com.tencent.qapmsdk.db.SQLiteLintCore") :
            PluginConfig(plugin, mode, threshold, pluginName, category, entrance) {

        override fun parseConfig(config: JSONObject) {
            parseBase(config)
        }
    }

    class IoCanaryConfig(plugin: Int = 106, mode: Long = 1, threshold: Int = 100, pluginName: String = "IO", category: String = "", entrance: String = "com.tencent.qapmsdk.io.IoCanaryCore") :
            PluginConfig(plugin, mode, threshold, pluginName, category, entrance) {

        override fun parseConfig(config: JSONObject) {
            parseBase(config)
        }
    }

    class MemoryLeakConfig(plugin: Int = 107, mode: Long = 64, threshold: Int = 100, pluginName: String = "MemoryLeak", category: String = "PERF_MEM_LEAK", entrance: String = "com.tencent.qapmsdk.memory.MemoryLeakMonitor") :
            PluginConfig(plugin, mode, threshold, pluginName, category, entrance) {

        /**
         * Defaults hold only until parseConfig runs, because all three fields below are
         * overwritten there.
         */
        @JvmField
        var checkInterval = 5000
        @JvmField
        var maxCheckCount = 100
        @JvmField
        var isCrop = true

        override fun parseConfig(config: JSONObject) {
            parseBase(config)
            // A missing check_interval or max_check_count yields 0, and a missing is_crop yields
            // false. These replace the 5000, 100 and true defaults.
            checkInterval = config.optInt("check_interval")
            maxCheckCount = config.optInt("max_check_count")
            isCrop = config.optBoolean("is_crop")
        }
    }

    class MemoryCellingHprofConfig(plugin: Int = 108, mode: Long = 128, threshold: Int = 85, pluginName: String = "MemoryCellingHprof", category: String = "PERF_MEM_CEILING", entrance: String = "com.tencent.qapmsdk.memory.MemoryMonitor") :
            PluginConfig(plugin, mode, threshold, pluginName, category, entrance) {

        @JvmField
        var checkInterval = 5000
        @JvmField
        var isCrop = true

        override fun parseConfig(config: JSONObject) {
            parseBase(config)
            checkInterval = config.optInt("check_interval")
            // check_threshold is read as a fraction and scaled to a whole percentage, so 0.85
            // becomes 85, matching the constructor default. A missing key makes optDouble return
            // NaN, and NaN converted to Int is 0. This runs after parseBase, so it sets the final
            // threshold.
            threshold = (config.optDouble("check_threshold").toFloat() * 100).toInt()
            isCrop = config.optBoolean("is_crop")
        }
    }

    /**
     * Unlike MemoryCellingHprofConfig, threshold here is left to parseBase and no check_threshold
     * key is read.
     */
    class MemoryCellingValueConfig(plugin: Int = 109, mode: Long = 128L * 1024 * 1024, threshold: Int = 85, pluginName: String = "MemoryCellingValue", category: String = "", entrance: String = "com.tencent.qapmsdk.memory.MemoryMonitor") :
            PluginConfig(plugin, mode, threshold, pluginName, category, entrance) {

        override fun parseConfig(config: JSONObject) {
            parseBase(config)
        }
    }

    /**
     * Adds no keys beyond parseBase.
     */
    class BatteryConfig(plugin: Int = 124, mode: Long = 65536, threshold: Int = 100, pluginName: String = "Battery", category: String = "", entrance: String = "com.tencent.qapmsdk.qqbattery.QQBatteryMonitor") :
            PluginConfig(plugin, mode, threshold, pluginName, category, entrance) {

        override fun parseConfig(config: JSONObject) {
            parseBase(config)
        }
    }

    class DeviceConfig(plugin: Int = 131, mode: Long = 0, threshold: Int = 100, pluginName: String = "Device", category: String = "", entrance: String = "") :
            PluginConfig(plugin, mode, threshold, pluginName, category, entrance) {

        override fun parseConfig(config: JSONObject) {
            parseBase(config)
        }
    }

    class ResourceConfig(plugin: Int = 138, mode: Long = 512, threshold: Int = 2500, pluginName: String = "Resource", category: String = "", entrance: String = "com.tencent.qapmsdk.resource.ResourceMonitor") :
            PluginConfig(plugin, mode, threshold, pluginName, category, entrance) {

        /**
         * Only parseConfig sets it, and a missing is_global reads as false.
         */
        var isGlobal = false
            private set

        override fun parseConfig(config: JSONObject) {
            parseBase(config)
            isGlobal = config.optBoolean("is_global")
            // Only a true value touches the shared SDKConfig.RES_TYPE, setting it to OPEN_AUTO's
            // 7. A false value leaves the field as it was, so a later parse with is_global false
            // does not undo an earlier true.
            if (isGlobal) {
                SDKConfig.RES_TYPE = ResourceOpenType.OPEN_AUTO.value
            }
        }

        /**
         * Integer codes tied to each constant. Of these, this file uses only OPEN_AUTO's value.
         */
        enum class ResourceOpenType private constructor(val value: Int) {
            OPEN_RESOURCE(1),
            OPEN_TAG(2),
            OPEN_AUTO(7),
            OUTSIDE_TAG(8)
        }
    }

    class JavaCrashConfig(plugin: Int = 144, mode: Long = 1024, threshold: Int = 100, pluginName: String = "Java Crash", category: String = "PERF_CRASH", entrance: String = "com.tencent.qapmsdk.crash.CrashMonitor") :
            PluginConfig(plugin, mode, threshold, pluginName, category, entrance) {

        @JvmField
        var isOomDump = true

        override fun parseConfig(config: JSONObject) {
            parseBase(config)
            // A missing is_oom_dump yields false, replacing the true default.
            isOomDump = config.optBoolean("is_oom_dump")
        }
    }

    class NativeCrashConfig(plugin: Int = 146, mode: Long = 1024, threshold: Int = 100, pluginName: String = "Native Crash", category: String = "PERF_CRASH", entrance: String = "") :
            PluginConfig(plugin, mode, threshold, pluginName, category, entrance) {

        override fun parseConfig(config: JSONObject) {
            parseBase(config)
        }
    }

    class WebViewConfig(plugin: Int = 141, mode: Long = 1L shl 34, threshold: Int = 2000, pluginName: String = "WebView", category: String = "", entrance: String = "com.tencent.qapmsdk.webview.WebViewMonitor") :
            PluginConfig(plugin, mode, threshold, pluginName, category, entrance) {

        @JvmField
        var rawJson = ""

        override fun parseConfig(config: JSONObject) {
            // Stores the whole config as JSON text and skips parseBase. Nothing else here writes
            // threshold or the other base fields, so they keep their constructor values.
            rawJson = config.toString()
        }
    }

    class WebViewNetworkConfig(plugin: Int = 154, mode: Long = 1L shl 32, threshold: Int = 2000, pluginName: String = "WebView_NetWork", category: String = "", entrance: String = "com.tencent.qapmsdk.webview.WebViewNetworkMonitor") :
            PluginConfig(plugin, mode, threshold, pluginName, category, entrance) {

        @JvmField
        var rawJson = ""

        override fun parseConfig(config: JSONObject) {
            // Same raw-text storage as WebViewConfig, with no base keys read.
            rawJson = config.toString()
        }
    }

    class WebViewBreadConfig(plugin: Int = 0, mode: Long = 1L shl 37, threshold: Int = 2000, pluginName: String = "WebView_Bread", category: String = "", entrance: String = "") :
            PluginConfig(plugin, mode, threshold, pluginName, category, entrance) {

        @JvmField
        var rawJson = ""

        override fun parseConfig(config: JSONObject) {
            // Same raw-text storage as WebViewConfig. pluginId stays 0 by default.
            rawJson = config.toString()
        }
    }

    class WebViewSampleConfig(plugin: Int = 0, mode: Long = 1L shl 36, threshold: Int = 2000, pluginName: String = "WebView_Sample", category: String = "", entrance: String = "") :
            PluginConfig(plugin, mode, threshold, pluginName, category, entrance) {

        @JvmField
        var rawJson = ""

        override fun parseConfig(config: JSONObject) {
            // Same raw-text storage as WebViewConfig, with base fields left at their defaults.
            rawJson = config.toString()
        }
    }

    class HttpConfig(plugin: Int = 142, mode: Long = 8192, threshold: Int = 100, pluginName: String = "Http", category: String = "PERF_NET_REQUEST", entrance: String = "com.tencent.qapmsdk.socket.TrafficMonitor") :
            PluginConfig(plugin, mode, threshold, pluginName, category, entrance) {

        @JvmField
        var isOkhttpEnable = false
        @JvmField
        var isHttpclientEnable = false
        @JvmField
        var isNativehttpEnable = false
        @JvmField
        var isUploadCellular = true

        override fun parseConfig(config: JSONObject) {
            parseBase(config)
            isOkhttpEnable = config.optBoolean("is_okhttp_enable")
            isHttpclientEnable = config.optBoolean("is_httpclient_enable")
            isNativehttpEnable = config.optBoolean("is_nativehttp_enable")
            // Each flag is read after parseBase. A missing key yields false, which turns
            // isUploadCellular off even though its default is true.
            isUploadCellular = config.optBoolean("is_upload_cellular_network")
        }
    }

    class JsErrorConfig(plugin: Int = 143, mode: Long = 1L shl 35, threshold: Int = 100, pluginName: String = "JsError", category: String = "", entrance: String = "com.tencent.qapmsdk.jserror.JsError") :
            PluginConfig(plugin, mode, threshold, pluginName, category, entrance) {

        @JvmField
        var rawJson = ""

        override fun parseConfig(config: JSONObject) {
            // Keeps the config only as text, like the web view configs, and does not call
            // parseBase.
            rawJson = config.toString()
        }
    }

    class BreadCrumbConfig(plugin: Int = 0, mode: Long = 1L shl 15, threshold: Int = 0, pluginName: String = "BreadCrumb", category: String = "", entrance: String = "com.tencent.qapmsdk.athena.BreadCrumb") :
            PluginConfig(plugin, mode, threshold, pluginName, category, entrance) {

        /**
         * Holds the entire config as JSON text, written after parseBase. Both properties can be
         * set only inside this class.
         */
        var data: String? = null
            private set
        var isCollectData = true
            private set

        override fun parseConfig(config: JSONObject) {
            parseBase(config)
            data = config.toString()
            // A missing is_collect_data yields false, replacing the true default.
            isCollectData = config.optBoolean("is_collect_data")
        }
    }

    class ErrorConfig(plugin: Int = 113, mode: Long = 0, threshold: Int = 100, pluginName: String = "Error", category: String = "", entrance: String = "") :
            PluginConfig(plugin, mode, threshold, pluginName, category, entrance) {

        /**
         * Reads nothing, so every field keeps its constructor value whatever JSON is passed.
         */
        override fun parseConfig(config: JSONObject) {
        }
    }

    class BigBitmapConfig(plugin: Int = 152, mode: Long = 131072, threshold: Int = 150, pluginName: String = "BigBitmap", category: String = "", entrance: String = "com.tencent.qapmsdk.bigbitmap.BitmapMonitor") :
        PluginConfig(plugin, mode, threshold, pluginName, category, entrance) {

        override fun parseConfig(config: JSONObject) {
            parseBase(config)
        }
    }

    /**
     * The default pluginName is empty here, as it is for GenericPluginConfig.
     */
    class BlankPluginConfig(plugin: Int = 114, mode: Long = 1L shl 25, threshold: Int = 2500, pluginName: String = "", category: String = "", entrance: String = "") :
            PluginConfig(plugin, mode, threshold, pluginName, category, entrance) {

        override fun parseConfig(config: JSONObject) {
            parseBase(config)
        }
    }

    class LaunchConfig(plugin: Int = 166, mode: Long = 1L shl 22, threshold: Int = 2500, pluginName: String = "LaunchMonitor", category: String = "PERF_LAUNCH", entrance: String = "com.tencent.qapmsdk.launch.LaunchMonitor") :
            PluginConfig(plugin, mode, threshold, pluginName, category, entrance) {

        var coldLaunchThreshold: Int = 2500
            private set

        var warmLaunchThreshold: Int = 2500
            private set

        var firstLaunchThreshold: Int = 2500
            private set

        override fun parseConfig(config: JSONObject) {
            parseBase(config)
            // Each launch threshold starts at 2500 but becomes 0 when its key is missing. The
            // inherited threshold is left to parseBase.
            coldLaunchThreshold = config.optInt("cold_launch_threshold")
            warmLaunchThreshold = config.optInt("warm_launch_threshold")
            firstLaunchThreshold = config.optInt("first_launch_threshold")
        }
    }

    class GenericPluginConfig(plugin: Int = 177, mode: Long = 0, threshold: Int = 2500, pluginName: String = "", category: String = "", entrance: String = "") :
            PluginConfig(plugin, mode, threshold, pluginName, category, entrance) {

        override fun parseConfig(config: JSONObject) {
            parseBase(config)
        }
    }

    /**
     * Adds no keys beyond parseBase, and its entrance is empty by default.
     */
    class PageConfig(plugin: Int = 188, mode: Long = 1L shl 23, threshold: Int = 2500, pluginName: String = "PageMonitor", category: String = "", entrance: String = "") :
            PluginConfig(plugin, mode, threshold, pluginName, category, entrance) {

        override fun parseConfig(config: JSONObject) {
            parseBase(config)
        }
    }

    /**
     * Adds no keys beyond parseBase.
     */
    class DropFrameConfig(plugin: Int = 101, mode: Long = 0x08, threshold: Int = 100, pluginName: String = "DropFrame", category: String = "", entrance: String = "com.tencent.qapmsdk.dropframe.DropFrameMonitor") :
        PluginConfig(plugin, mode, threshold, pluginName, category, entrance) {

        override fun parseConfig(config: JSONObject) {
            parseBase(config)
        }
    }

    class LooperConfig(plugin: Int = 102, mode: Long = 0x04, threshold: Int = 200, pluginName: String = "Looper", category: String = "PERF_LAG", entrance: String = "com.tencent.qapmsdk.looper.LooperMonitor") :
            PluginConfig(plugin, mode, threshold, pluginName, category, entrance) {

        /**
         * Only parseConfig changes it, so before parsing it is AT_ONCE.
         */
        var trigger: ReportTrigger = ReportTrigger.AT_ONCE
            private set

        override fun parseConfig(config: JSONObject) {
            parseBase(config)
            // Runs after parseBase, so lag_threshold sets the final threshold. A missing key sets
            // 0 rather than the 200 default.
            threshold = config.optInt("lag_threshold")
            // Unlike the int keys, lag_ration has an explicit fallback of 0.3. A missing or
            // non-numeric value therefore gives 0.3f rather than 0.
            lagRatio = config.optDouble("lag_ration", 0.3).toFloat()
            // The trigger name comes from the at_once key. optString returns an empty string when
            // the key is absent, which parseTrigger maps back to AT_ONCE, while "page_change"
            // would give PAGE_CHANGE.
            val atOnce = config.optString("at_once")
            trigger = parseTrigger(atOnce, ReportTrigger.AT_ONCE)
        }
    }

    class NativeLooperConfig(plugin: Int = 103, mode: Long = 1L shl 20, threshold: Int = 100, pluginName: String = "Native Looper", category: String = "PERF_CUSTOM_ISSUE", entrance: String = "com.tencent.qapmsdk.looper.NativeLooperMonitor") :
            PluginConfig(plugin, mode, threshold, pluginName, category, entrance) {

        /**
         * Reads only parseBase keys, unlike LooperConfig, which also reads lag and trigger keys.
         */
        override fun parseConfig(config: JSONObject) {
            parseBase(config)
        }
    }

}
