/*
 * Monitor plugin that turns performance and lifecycle events into named breadcrumb events and
 * passes them to AthenaProxy. Built-in events go through generateEvent, which maps each EventType
 * to an event name. Until start() sets the enabled flag, launch and page performance events are
 * stored in pendingEvents and all other events are dropped; start() applies the plugin config,
 * initialises the proxy, then replays what was stored. Foreground and background callbacks from
 * AppStateMonitor share the static sessionStartTime, so the background event can report how long
 * the session lasted. Public entry points return early, or store channel values for later, while
 * the plugin is disabled.
 */
package com.tencent.qapmsdk.athena;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qapmsdk.athena.trackrecord.dispatch.TrackRecordDispatcher;
import com.tencent.qapmsdk.athena.trackrecord.element.tracker.ElementTracker;
import com.tencent.qapmsdk.athena.eventcon.core.AppInfoProvider;
import com.tencent.qapmsdk.base.breadcrumbreflect.AthenaInfo;
import com.tencent.qapmsdk.base.breadcrumbreflect.EventType;
import com.tencent.qapmsdk.base.config.PerfConfig;
import com.tencent.qapmsdk.base.config.PluginConfig;
import com.tencent.qapmsdk.base.config.SDKConfig;
import com.tencent.qapmsdk.base.config.UploadFormat;
import com.tencent.qapmsdk.base.listener.IBaseListener;
import com.tencent.qapmsdk.base.monitorplugin.QAPMMonitorPlugin;
import com.tencent.qapmsdk.common.lifecycle.AppStateListener;
import com.tencent.qapmsdk.common.lifecycle.AppStateMonitor;
import com.tencent.qapmsdk.common.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BreadCrumb extends QAPMMonitorPlugin implements AppStateListener {

    public static final int  DEFAULT_STATE = 0;

    /**
     * Set by start() and cleared by stop(); most public methods do nothing while it is false.
     */
    private boolean enabled = false;
    /**
     * Starts false in private mode and stays false there; otherwise applyConfig replaces it with
     * the plugin's collect-data setting.
     */
    private boolean uploadAllowed;
    private final AthenaProxy athenaProxy;
    /**
     * Holds events raised before start(), keyed by type; only launch and page performance events
     * are ever added.
     */
    private final ConcurrentHashMap<EventType, List<AthenaInfo>> pendingEvents;
    private static volatile BreadCrumb instance = null;
    /**
     * Static, and reset on each foreground and on start(), so a background event measures from the
     * most recent of these.
     */
    private static long sessionStartTime;

    private BreadCrumb() {
        uploadAllowed = !SDKConfig.IS_PRIVATE_MODE;
        athenaProxy = new AthenaProxy();
        pendingEvents = new ConcurrentHashMap<>();
    }

    private void applyConfig() {
        PluginConfig.BreadCrumbConfig configs = (PluginConfig.BreadCrumbConfig) PerfConfig.breadCrumbPlugin;
        // JSON upload maps to mode 2 and any other format to mode 1.
        if (configs.uploadType == UploadFormat.JSON) {
            BreadCrumbConfig.UPLOAD_MODE = 2;
        } else {
            BreadCrumbConfig.UPLOAD_MODE = 1;
        }
        // Milliseconds become whole minutes by integer division, e.g. 90000 gives 1 and 30000
        // gives 0, which the next check raises to the minimum of 1.
        BreadCrumbConfig.UPLOAD_MIN_INTERVAL = configs.uploadIntervalMillis / 60 / 1000;
        if (BreadCrumbConfig.UPLOAD_MIN_INTERVAL < 1) {
            BreadCrumbConfig.UPLOAD_MIN_INTERVAL = 1;
        }
        if (!SDKConfig.IS_PRIVATE_MODE) {
            uploadAllowed = configs.isCollectData();
        }
    }

    private void flushMemory() {
        if (athenaProxy == null || !enabled) {
            return;
        }
        athenaProxy.flush();
    }

    /**
     * 操作事件消息构造器
     * 所有事件统一调用入口
     * @param eventType  事件类型
     * @param domainInfo 事件对应领域信息
     * @return 创建Event的Id
     */
    private String generateEvent(EventType eventType, AthenaInfo domainInfo) {
        // An event that may not be uploaded is dropped at once, even while the plugin is disabled,
        // so it is never stored.
        if (domainInfo != null && !domainInfo.getCanUpload()) {
            return "";
        }

        // While disabled, the event goes to the pending store, which keeps only launch and page
        // performance events; the empty id tells the caller nothing was recorded.
        if (!isEnable()) {
            handlerWhenIsNotEnable(eventType, domainInfo);
            return "";
        }

        String name = "";
        switch (eventType) {
            case EVENT_LAG:
                name = "PERF_LAG";
                break;
            case EVENT_CRASH:
                name = "PERF_CRASH";
                break;
            case EVENT_LAUNCH_PERF:
                name = "PERF_LAUNCH";
                break;
            case EVENT_PAGE_PERF:
                name = "PERF_PAGE_SLOW";
                break;
            case EVENT_FOREGROUND:
                name = "_SYS.FOREGROUND";
                break;
            case EVENT_BACKGROUND:
                name = "_SYS.BACKGROUND";
                break;
            case EVENT_CEILING:
                name = "PERF_MEM_CEILING";
                break;
            case APP_LAUNCH:
                name = "APP_LAUNCH";
                break;
            case EVENT_SLOW_REQUEST:
                name = "PERF_NET_SLOW";
                break;
            case EVENT_ANR:
                name = "PERF_ANR";
                break;
            case EVENT_HTTP_ERROR:
                name = "PERF_NET_ERROR";
                break;
            // Unmapped types leave the name empty, and the check below returns an empty id.
            default:
                Logger.INSTANCE.w("QAPM_athena_BreadCrumb", "what are you looking for");
                break;
        }

        if (TextUtils.isEmpty(name)) {
            return "";
        }

        return athenaProxy.recordEvent(name, domainInfo);
    }


    public static BreadCrumb getInstance() {
        // Double-checked locking on the volatile field, so only one instance is created even when
        // several threads call this at once.
        if (instance == null) {
            synchronized (BreadCrumb.class) {
                if (instance == null) {
                    instance = new BreadCrumb();
                }
            }
        }
        return instance;
    }


    /**
     * 无服务对接时事件暂存时默认过滤策略
     * @param eventType  临时检索到的事件类型
     * @param domainInfo 该类事件的对应领域信息
     */
    private void handlerWhenIsNotEnable(EventType eventType, AthenaInfo domainInfo) {
        if (eventType == EventType.EVENT_LAUNCH_PERF || eventType == EventType.EVENT_PAGE_PERF) {
            List<AthenaInfo> events = null;
            // Creates the list the first time a type is seen; later events of that type are
            // appended in arrival order.
            if (pendingEvents.containsKey(eventType)) {
                events = pendingEvents.get(eventType);
            } else {
                events = new ArrayList<AthenaInfo>();
                pendingEvents.put(eventType, events);
            }
            if (events != null) {
                events.add(domainInfo);
            }
        }
    }


    private void onBackground() {
        if (athenaProxy == null || !enabled) {
            return;
        }
        TrackRecordDispatcher.getInstance().flush();
    }

    /**
     * 发送暂存的所有事件
     */
    private void sendLastEvents() {
        // Runs after enabled is set, so generateEvent records each stored event instead of storing
        // it again; the map is cleared afterwards so nothing is sent twice.
        Set<EventType> keys = pendingEvents.keySet();
        for (EventType key : keys) {
            List<AthenaInfo> domainInfos = pendingEvents.get(key);
            if (domainInfos != null) {
                for (int i = 0; i < domainInfos.size(); i++) {
                    generateEvent(key, domainInfos.get(i));
                }
            }
        }
        pendingEvents.clear();
    }

    public void addBucket(String token) {
        if (athenaProxy == null || !enabled) {
            return;
        }
        athenaProxy.addBucket(token);
    }

    /**
     * 外部接口，自定义事件入口
     * @param eventName 事件名称
     * @param tags      事件描述信息
     * @param values    事件关联数据
     * @return 事件Id
     */
    public String customEvent(String eventName, Map<String, String> tags, Map<String, Long> values) {
        if (athenaProxy == null || !enabled) {
            return null;
        }
        // Custom events get an empty label and category and the value 1; the proxy adds the
        // "CUSTOM_" prefix.
        return athenaProxy.recordCustomEvent(eventName, "", "", 1, tags, values);
    }

    /**
     * 外部接口，自定义事件入口(deprecate) 调用customEvent + setTag
     * @param eventName 事件名称
     * @param label     事件描述
     * @param category  事件类型(组合指标)
     * @param value     事件数值
     * @param tags      事件附加key-value字符串描述
     * @param values    事件附加key-value数值描述
     * @return 事件Id
     */
    @Deprecated
    public String generateUserEvent(String eventName, String label, String category, int value, Map<String, String> tags, Map<String, Long> values) {
        if (athenaProxy == null || !enabled) {
            return null;
        }
        return athenaProxy.recordCustomEvent(eventName, label, category, value, tags, values);
    }

    public String getInfoFromApp(String key) {
        if (athenaProxy == null || !enabled) {
            return "";
        }
        // Returns an empty string while disabled; otherwise the value comes from the library's
        // AppInfoProvider.
        return AppInfoProvider.getInstance().getInfo(key);
    }

    @Override
    public void onForeground(@NonNull Activity activity) {
        // Each foreground starts a new session for the duration reported by the next background
        // event.
        sessionStartTime = System.currentTimeMillis();
        AthenaInfo domainInfo = new AthenaInfo(null, 0, 0, null, null, null, false, false);
        generateEvent(EventType.EVENT_FOREGROUND, domainInfo);
    }

    /**
     * 移除所有关联key
     */
    public void removeAllBuckets() {
        if (athenaProxy == null || !enabled) {
            return;
        }
        athenaProxy.removeAllBuckets();
    }

    /**
     * 移除关联key
     * @param token 需要移的除对应key
     */
    public void removeBucket(String token) {
        if (athenaProxy == null || !enabled) {
            return;
        }
        athenaProxy.removeBucket(token);
    }

    public void setChannelInstall(String channelInstall) {
        // Before start() the channel is kept in BreadCrumbConfig, and AthenaProxy.init applies it;
        // once enabled it goes straight to the event core.
        if (athenaProxy == null || !enabled) {
            BreadCrumbConfig.INSTALL_CHANNEL = channelInstall;
        } else {
            athenaProxy.setChannelInstall(channelInstall);
        }
    }

    public void setChannelOpen(String channelOpen) {
        if (athenaProxy == null || !enabled) {
            BreadCrumbConfig.OPEN_CHANNEL = channelOpen;
        } else {
            athenaProxy.setChannelOpen(channelOpen);
        }
    }

    /**
     * 控件曝光埋点
     * @param view  控件View
     * @param value 曝光控件透传数据，用于标识曝光控件
     */
    public void setExposureElement(Object view, String value) {
        // Tags the view and marks it for exposure tracking, whether or not the plugin is enabled.
        ElementTracker.setTag(view, value);
        ElementTracker.putProperty(view, "element_need_exposure", true);
    }

    public void setFlag(long flag) {
        if (athenaProxy == null || !enabled) {
            return;
        }
        athenaProxy.setFlag(flag);
    }


    @Override
    public void start() {
        // The plugin starts only if its flags share at least one bit with the launch switch.
        if ((SDKConfig.LAUNCH_SWITCH & PerfConfig.breadCrumbPlugin.flags) <= 0) {
            return;
        }
        // Runs once per enable: applyConfig must come before init because init reads
        // BreadCrumbConfig, and enabled is set before replaying pending events. Enabled becomes
        // true even if init failed; the proxy then ignores every call.
        if (athenaProxy != null && !enabled) {
            applyConfig();
            athenaProxy.init(uploadAllowed);
            enabled = true;
            sessionStartTime = System.currentTimeMillis();
            sendLastEvents();
            AppStateMonitor.INSTANCE.addListener(this);
        }
    }

    @Override
    public void onBackground(@NonNull Activity activity) {
        // Milliseconds since the last foreground or start; values at or above Integer.MAX_VALUE
        // (about 24.8 days) are capped so the int cast cannot wrap to a negative number.
        long duration = System.currentTimeMillis() - sessionStartTime;

        if (duration >= Integer.MAX_VALUE) {
            duration = Integer.MAX_VALUE;
        }
        AthenaInfo domainInfo = new AthenaInfo(null, (int) duration, 0, null, null, null, false, false);
        generateEvent(EventType.EVENT_BACKGROUND, domainInfo);
    }

    @Override
    public void setListener(@NonNull IBaseListener iBaseListener) {

    }


    @Override
    public void clearUp() {

    }

    @Override
    public void stop() {
        // Only clears the flag: the state listener stays registered, foreground and background
        // events are then dropped, and launch and page events are stored again.
        enabled = false;
    }

    public boolean isEnable() {
        return enabled;
    }

    @Override
    public void onCreate(@NonNull Activity activity) {

    }

    @Override
    public void onStop(@NonNull Activity activity) {

    }

    @Override
    public void onResume(@NonNull Activity activity) {

    }

    @Override
    public void onDestroy(@NonNull Activity activity) {

    }

    /**
     * @param view  控件View
     * @param value 控件透传数据，用于标识点击控件
     */
    public void setElementTag(Object view, String value) {
        // Sets only the view's tag, without the exposure property that setExposureElement adds.
        ElementTracker.setTag(view, value);
    }
}
