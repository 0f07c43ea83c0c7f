package com.tencent.cloud.smh.drive;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.hardware.TriggerEventListener;
import android.os.Handler;

import androidx.annotation.Keep;

import com.tencent.sensitive.base.Ignore;
import com.tencent.sensitive.base.TargetClass;
import com.tencent.sensitive.base.TargetMethod;

import java.util.ArrayList;
import java.util.List;

@Keep
public class SensorReplaceConfig {
    /**
     * Always null for any sensor type, the same result the platform gives when the device lacks
     * that sensor, so callers must already handle null.
     */
    @Ignore({"android/", "androidx/", "kotlin/", "com.tencent.cloud.smh.drive.SensorReplaceConfig.class"})
    @TargetClass("android.hardware.SensorManager")
    @TargetMethod("getDefaultSensor")
    public static Sensor getDefaultSensor(SensorManager sensorManager, int type) {
        return null;
    }

    /**
     * Overload taking a wake-up flag; both type and wakeUpState are ignored and the result is
     * null.
     */
    @Ignore({"android/", "androidx/", "kotlin/", "com.tencent.cloud.smh.drive.SensorReplaceConfig.class"})
    @TargetClass("android.hardware.SensorManager")
    @TargetMethod("getDefaultSensor")
    public static Sensor getDefaultSensor(SensorManager sensorManager, int type, boolean wakeUpState) {
        return null;
    }

    /**
     * Returns a new empty list per call, so a caller iterating dynamic sensors sees none and may
     * safely modify its own copy.
     */
    @Ignore({"android/", "androidx/", "kotlin/", "com.tencent.cloud.smh.drive.SensorReplaceConfig.class"})
    @TargetClass("android.hardware.SensorManager")
    @TargetMethod("getDynamicSensorList")
    public static List<Sensor> getDynamicSensorList(SensorManager sensorManager, int type) {
        return new ArrayList<>();
    }

    /**
     * Sensor lists are always empty for any type, including the all-sensors type.
     */
    @Ignore({"android/", "androidx/", "kotlin/", "com.tencent.cloud.smh.drive.SensorReplaceConfig.class"})
    @TargetClass("android.hardware.SensorManager")
    @TargetMethod("getSensorList")
    public static List<Sensor> getSensorList(SensorManager sensorManager, int type) {
        return new ArrayList<>();
    }

    @Ignore({"android/", "androidx/", "kotlin/", "com.tencent.cloud.smh.drive.SensorReplaceConfig.class"})
    @TargetClass("android.hardware.SensorManager")
    @TargetMethod("getSensors")
    public static int getSensors(SensorManager sensorManager) {
        return 0;
    }

    /**
     * The callback is neither stored nor invoked, so no connect or disconnect events ever arrive.
     */
    @Ignore({"android/", "androidx/", "kotlin/", "com.tencent.cloud.smh.drive.SensorReplaceConfig.class"})
    @TargetClass("android.hardware.SensorManager")
    @TargetMethod("registerDynamicSensorCallback")
    public static void registerDynamicSensorCallback(SensorManager sensorManager, SensorManager.DynamicSensorCallback callback) {
    }

    /**
     * Handler variant; the handler is never posted to, and the callback stays unregistered.
     */
    @Ignore({"android/", "androidx/", "kotlin/", "com.tencent.cloud.smh.drive.SensorReplaceConfig.class"})
    @TargetClass("android.hardware.SensorManager")
    @TargetMethod("registerDynamicSensorCallback")
    public static void registerDynamicSensorCallback(SensorManager sensorManager, SensorManager.DynamicSensorCallback callback, Handler handler) {
    }

    /**
     * Reports failure, as the platform does when registration fails; the listener receives no
     * events.
     */
    @Ignore({"android/", "androidx/", "kotlin/", "com.tencent.cloud.smh.drive.SensorReplaceConfig.class"})
    @TargetClass("android.hardware.SensorManager")
    @TargetMethod("registerListener")
    public static boolean registerListener(SensorManager sensorManager, SensorEventListener listener, Sensor sensor, int samplingPeriodUs) {
        return false;
    }

    /**
     * Batched form; both sampling period and maximum report latency are ignored and false is
     * returned.
     */
    @Ignore({"android/", "androidx/", "kotlin/", "com.tencent.cloud.smh.drive.SensorReplaceConfig.class"})
    @TargetClass("android.hardware.SensorManager")
    @TargetMethod("registerListener")
    public static boolean registerListener(SensorManager sensorManager, SensorEventListener listener, Sensor sensor, int samplingPeriodUs, int maxReportLatencyUs) {
        return false;
    }

    /**
     * Batched form with a handler; nothing is registered, so the handler receives no sensor
     * callbacks.
     */
    @Ignore({"android/", "androidx/", "kotlin/", "com.tencent.cloud.smh.drive.SensorReplaceConfig.class"})
    @TargetClass("android.hardware.SensorManager")
    @TargetMethod("registerListener")
    public static boolean registerListener(SensorManager sensorManager, SensorEventListener listener, Sensor sensor, int samplingPeriodUs, int maxReportLatencyUs, Handler handler) {
        return false;
    }

    /**
     * Handler form without latency; returns false and keeps no reference to the listener.
     */
    @Ignore({"android/", "androidx/", "kotlin/", "com.tencent.cloud.smh.drive.SensorReplaceConfig.class"})
    @TargetClass("android.hardware.SensorManager")
    @TargetMethod("registerListener")
    public static boolean registerListener(SensorManager sensorManager, SensorEventListener listener, Sensor sensor, int samplingPeriodUs, Handler handler) {
        return false;
    }

    /**
     * Covers the deprecated SensorListener API with a sensors bitmask; always false.
     */
    @Ignore({"android/", "androidx/", "kotlin/", "com.tencent.cloud.smh.drive.SensorReplaceConfig.class"})
    @TargetClass("android.hardware.SensorManager")
    @TargetMethod("registerListener")
    public static boolean registerListener(SensorManager sensorManager, SensorListener listener, int sensors) {
        return false;
    }

    /**
     * Deprecated API with a rate; sensors and rate are ignored and registration reports false.
     */
    @Ignore({"android/", "androidx/", "kotlin/", "com.tencent.cloud.smh.drive.SensorReplaceConfig.class"})
    @TargetClass("android.hardware.SensorManager")
    @TargetMethod("registerListener")
    public static boolean registerListener(SensorManager sensorManager, SensorListener listener, int sensors, int rate) {
        return false;
    }

    /**
     * Trigger sensor requests always fail, so the TriggerEventListener never fires and needs no
     * cancellation.
     */
    @Ignore({"android/", "androidx/", "kotlin/", "com.tencent.cloud.smh.drive.SensorReplaceConfig.class"})
    @TargetClass("android.hardware.SensorManager")
    @TargetMethod("requestTriggerSensor")
    public static boolean requestTriggerSensor(SensorManager sensorManager, TriggerEventListener listener, Sensor sensor) {
        return false;
    }
}
