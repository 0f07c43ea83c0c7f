/*
 * Bridges the breadcrumb plugin to the Athena event library: init() fetches the EventCore and
 * RecordManager singletons, configures them from the static BreadCrumbConfig values and starts
 * them. Every other method is a no-op, or returns an empty or null id, until init() has succeeded.
 * Built-in and custom events are turned into EventRecord objects and passed to
 * RecordManager.record. Bucket, flush and flag calls go to EventCore.
 */
package com.tencent.qapmsdk.athena;

import android.text.TextUtils;

import com.tencent.qapmsdk.athena.eventcon.model.EventRecord;
import com.tencent.qapmsdk.athena.eventcon.core.EventCallback;
import com.tencent.qapmsdk.athena.eventcon.core.EventConfig;
import com.tencent.qapmsdk.athena.eventcon.core.EventCore;
import com.tencent.qapmsdk.athena.eventcon.enums.EventOption;
import com.tencent.qapmsdk.athena.trackrecord.core.RecordCallback;
import com.tencent.qapmsdk.athena.trackrecord.core.RecordConfig;
import com.tencent.qapmsdk.athena.trackrecord.core.RecordManager;
import com.tencent.qapmsdk.base.breadcrumbreflect.AthenaInfo;
import com.tencent.qapmsdk.base.meta.BaseInfo;
import com.tencent.qapmsdk.common.logger.Logger;
import com.tencent.qapmsdk.common.util.CommonUtil;

import java.util.HashMap;
import java.util.Map;

public class AthenaProxy {

    /**
     * Both fields stay null until init() succeeds, and the catch block in init() sets them back to
     * null, so their null checks are the only guard the other methods need.
     */
    private EventCore core = null;
    private RecordManager recordManager = null;

    /**
     * 基本事件接入
     * @param eventName  事件名称
     * @param domainInfo QAPM预定于部分自动接入事件的领域模型化信息
     * @return 事件Id
     */
    public String recordEvent(String eventName, AthenaInfo domainInfo) {
        // Returns an empty string, not null, when not initialised; recordCustomEvent returns null
        // in the same case.
        if (recordManager == null) {
            return "";
        }

        EventRecord record = new EventRecord(eventName);
        boolean realTime = false;
        // A field is copied only when it is non-zero or non-empty, so the EventRecord keeps its
        // own default otherwise; with a null domainInfo the record carries only its name and is
        // sent non-realtime.
        if (domainInfo != null) {
            realTime = domainInfo.isRealTime();
            if (domainInfo.getValue() != 0) {
                record.setValue(domainInfo.getValue());
            }
            if (!TextUtils.isEmpty(domainInfo.getLabel())) {
                record.setLabel(domainInfo.getLabel());
            }
            if (domainInfo.getTime() != 0) {
                record.setTime(domainInfo.getTime());
            }
            if (!TextUtils.isEmpty(domainInfo.getState())) {
                record.setState(domainInfo.getState());
            }
            if (domainInfo.getValues() != null) {
                record.setValues(domainInfo.getValues());
            }
            if (domainInfo.getTags() != null) {
                record.setTags(domainInfo.getTags());
            }

        }
        recordManager.record(record, realTime);
        return record.getEventId();
    }

    /**
     * 移除关联key
     * @param token 需要移的除对应key
     */
    public void removeBucket(String token) {
        if (core == null) {
            return;
        }
        core.removeBucket(token);
    }

    public void flush() {
        if (core == null) {
            return;
        }
        core.flush();
    }

    public String recordCustomEvent(String eventName, String label, String category
            , int value, Map<String, String> tags, Map<String, Long> values) {
        // A null name or an uninitialised proxy gives null, and no record is built.
        if (eventName == null || recordManager == null) {
            return null;
        }
        // The prefix keeps user events apart from built-in names, e.g. "login" becomes
        // "CUSTOM_login".
        eventName = "CUSTOM_" + eventName;
        EventRecord record = new EventRecord(eventName);
        // Unlike recordEvent, the value is set even when it is 0.
        record.setValue(value);
        if (!TextUtils.isEmpty(label)) {
            record.setLabel(label);
        }
        if (!TextUtils.isEmpty(category)) {
            record.setCategory(category);
        }

        // Empty maps are skipped as well as null ones, so the record keeps its own tags and
        // values.
        if (tags != null && !tags.isEmpty()) {
            record.setTags(tags);
        }
        if (values != null && !values.isEmpty()) {
            record.setValues(values);
        }
        recordManager.record(record, false);

        return record.getEventId();
    }

    public void addBucket(String token) {
        if (core == null) {
            return;
        }
        core.addBucket(token);
    }


    /**
     * 移除所有关联key
     */
    public void removeAllBuckets() {
        if (core == null) {
            return;
        }
        core.removeAllBuckets();
    }

    public void setFlag(long flag) {
        if (core == null) {
            return;
        }
        // Builds the binary digits of flag from least to most significant bit, then reverses them,
        // e.g. flag 6 appends "0","1","1" and yields "110". For 0 or a negative flag the loop
        // never runs and the string is empty.
        StringBuilder sb = new StringBuilder(64);
        long tmp = flag;
        while (tmp > 0) {
            if ((tmp & 0x1L) > 0) {
                sb.append("1");
            } else {
                sb.append("0");
            }
            tmp = tmp >>> 1;
        }
        String bits = sb.reverse().toString();
        Map<String, String> values = new HashMap<>();
        values.put("name", "apm_plugin");
        values.put("value", bits);
        // The bit string is sent under the fixed name "apm_plugin" as the FLAG option.
        core.setOption(EventOption.FLAG, values);
    }

    public void init(boolean uploadAllowed) {
        // When init is not allowed, both fields stay null and the whole proxy stays inert.
        if (!CommonUtil.isInitAllowed()) {
            return;
        }
        Logger.INSTANCE.d("QAPM_breadcrumb_AthenaProxy", "Init Athena");
        try {
            core = EventCore.getInstance();
            recordManager = RecordManager.getInstance();
            // The callback and config hand the event core fixed values: upload on, no debug, no
            // realtime, zero retries, null device id and null app key.
            core.init(new EventCallback() {
                @Override
                public String getDeviceId() {
                    return null;
                }
            }, new EventConfig() {
                @Override
                public boolean isUploadEnabled() {
                    return true;
                }

                @Override
                public boolean isDebug() {
                    return false;
                }

                @Override
                public boolean isRealtime() {
                    return false;
                }

                @Override
                public int getMaxRetry() {
                    return 0;
                }

                @Override
                public String getAppKey() {
                    return null;
                }

            });

            core.setOption(EventOption.UPLOAD_STRATEGY, BreadCrumbConfig.UPLOAD_MODE);
            // Both periods come from the same interval, the realtime one multiplied by 60, e.g. an
            // interval of 5 gives 300 for realtime and 5 for the cron period.
            core.setOption(EventOption.UPLOAD_REALTIME_PERIOD, BreadCrumbConfig.UPLOAD_MIN_INTERVAL * 60);
            core.setOption(EventOption.UPLOAD_CRON_PERIOD, BreadCrumbConfig.UPLOAD_MIN_INTERVAL);

            // Channels that BreadCrumb stored before start() are applied here; an empty value
            // leaves the option unset.
            if (!TextUtils.isEmpty(BreadCrumbConfig.INSTALL_CHANNEL)) {
                core.setOption(EventOption.APP_CHANNEL_INSTALL, BreadCrumbConfig.INSTALL_CHANNEL);
            }
            if (!TextUtils.isEmpty(BreadCrumbConfig.OPEN_CHANNEL)) {
                core.setOption(EventOption.APP_CHANNEL_OPEN, BreadCrumbConfig.OPEN_CHANNEL);
            }
            if (!TextUtils.isEmpty(BreadCrumbConfig.INSTALL_CHANNEL)) {
                core.setOption(EventOption.APP_CHANNEL_INSTALL, BreadCrumbConfig.INSTALL_CHANNEL);
            }
            if (!TextUtils.isEmpty(BreadCrumbConfig.OPEN_CHANNEL)) {
                core.setOption(EventOption.APP_CHANNEL_OPEN, BreadCrumbConfig.OPEN_CHANNEL);
            }
            core.start();
            // The record manager is initialised after the core has been configured and started;
            // uploadAllowed is captured from the init argument.
            recordManager.init(BaseInfo.appContext, new RecordConfig() {
                @Override
                public String getAppId() {
                    return null;
                }

                @Override
                public boolean isRealtime() {
                    return true;
                }

                @Override
                public int getPriority() {
                    return 0;
                }

                @Override
                public boolean isEnabled() {
                    return true;
                }

                @Override
                public boolean isUploadAllowed() {
                    return uploadAllowed;
                }
            }, new RecordCallback() {
                @Override
                public void onRecorded(String s) {

                }
            });

        } catch (Exception | NoClassDefFoundError e) {
            // Catching NoClassDefFoundError lets the app run without the Athena library: the
            // fields are cleared and every later call becomes a no-op.
            core = null;
            recordManager = null;
            Logger.INSTANCE.w("QAPM_breadcrumb_AthenaProxy", "no import athena jar");
        }
    }


    public void setChannelInstall(String channelInstall) {
        // Goes to the EventCore singleton directly instead of the core field, so it does not
        // depend on init() having run.
        EventCore.getInstance().setOption(EventOption.APP_CHANNEL_INSTALL, channelInstall);
    }

    public void setChannelOpen(String channelOpen) {
        EventCore.getInstance().setOption(EventOption.APP_CHANNEL_OPEN, channelOpen);
    }
}
