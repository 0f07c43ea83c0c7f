package com.tencent.cloud.smh.drive;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.annotation.Keep;

import app.service.BlockApiKt;

import com.tencent.dcloud.base.DeviceUtils;
import com.tencent.dcloud.base.sensitive.SensitiveInfoManager;
import com.tencent.dcloud.common.protocol.iblock.setting.IBSetting;
import com.tencent.sensitive.base.Ignore;
import com.tencent.sensitive.base.TargetClass;
import com.tencent.sensitive.base.TargetField;
import com.tencent.sensitive.base.TargetMethod;
import com.tencent.sensitive.base.TargetString;

import java.io.File;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.List;

import kotlin.UninitializedPropertyAccessException;

import com.tencent.dcloud.base.sensitive.SensitiveInfoHolder;

@Keep
public class ReplaceConfig {

  @TargetString("/sys/class/net/%s/address")
  @Ignore({"android/", "androidx/", "kotlin/", "com/tencent/sensitive/",
          "com.tencent.dcloud.base.DeviceUtils.class",
          "com.tencent.cloud.smh.drive.ReplaceConfig.class"})
  public static String replaceMacString = "";

  /**
   * Assigned from DeviceUtils.getAndroidIdStr() before the static block below runs, because static
   * initializers execute in source order, so it holds whatever that getter returns before setIdStr
   * is called.
   */
  @TargetString("android_id")
  @Ignore({"android/", "androidx/", "kotlin/", "com/tencent/sensitive/",
          "com.tencent.dcloud.base.DeviceUtils.class",
          "com.tencent.cloud.smh.drive.ReplaceConfig.class"})
  public static String replaceAndroidIdString = DeviceUtils.INSTANCE.getAndroidIdStr();

  static {
    // Sets the key that getString and getAndroidID2 compare against. The field above was already
    // assigned a String reference, so this call does not change that field.
    DeviceUtils.INSTANCE.setIdStr("android_id");
  }

  @TargetString("com.android.id.impl.IdProviderImpl")
  @Ignore({"android/", "androidx/", "kotlin/", "com/tencent/sensitive/",
          "com.tencent.dcloud.base.DeviceUtils.class",
          "com.tencent.cloud.smh.drive.ReplaceConfig.class"})
  public static String oidaClassName = "do.not.reflect.class";

  /**
   * This is computed once at class load. If SensitiveInfoHolder.instance is not set yet at that
   * point, MODEL stays empty for the life of the process.
   */
  @TargetField("MODEL")
  @Ignore({"android/", "androidx/", "kotlin/", "com/tencent/sensitive/",
          "com.tencent.dcloud.base.DeviceUtils.class",
          "com.tencent.cloud.smh.drive.ReplaceConfig.class"})
  @TargetClass("android.os.Build")
  public static String MODEL = getModel();

  /**
   * One value shared by the device id, IMEI, subscriber id and MEID stubs and all of their slot
   * overloads, so code comparing those identifiers gets identical, non-empty strings.
   */
  private static final String DEFAULT_IMEI = "00000000000002";

  /**
   * Looks up the manager through SensitiveInfoHolder and asks it for the model. If the holder's
   * Kotlin lateinit instance is unassigned, the access throws
   * UninitializedPropertyAccessException, and this returns "" instead. That matters because
   * MODEL's initializer calls this, and an uncaught exception there would surface as
   * ExceptionInInitializerError and leave the whole class unusable.
   */
  private static String getModel() {
    try {
      SensitiveInfoManager mgr = SensitiveInfoHolder.INSTANCE.getInstance();
      return mgr.getModel();
    } catch (UninitializedPropertyAccessException e) {
      return "";
    }
  }

  /**
   * Takes Settings.Secure.getString's place: only the key equal to DeviceUtils' android id key
   * yields an empty string, and every other key is read from the platform with the same resolver.
   */
  @Ignore({"android/", "androidx/", "kotlin/", "com/tencent/sensitive/",
          "com.tencent.gallerymanager.net.sharknetwork.util.PhoneInfoUtil.class",
          "com.tencent.dcloud.base.DeviceUtils.class",
          "com.huawei.hms.hatool.f.class",
          "com.tencent.cloud.smh.drive.ReplaceConfig.class"})
  @TargetClass(value = "android.provider.Settings$Secure")
  @TargetMethod("getString")
  public static String getString(ContentResolver cr, String name) {
    final DeviceUtils deviceUtils = DeviceUtils.INSTANCE;
    // The comparison calls equals on the caller's key, so a null name throws NullPointerException
    // here rather than reaching the platform.
    if (name.equals(deviceUtils.getAndroidIdStr())) {
      return "";
    } else {
      return Settings.Secure.getString(cr, name);
    }
  }

  /**
   * Same rule as getString, applied to Settings.System: the android id key yields "", and any
   * other key is forwarded to Settings.System.getString.
   */
  @Ignore({"android/", "androidx/", "kotlin/",
          "com/tencent/sensitive/",
          "com.tencent.gallerymanager.net.sharknetwork.util.PhoneInfoUtil.class",
          "com.tencent.dcloud.base.DeviceUtils.class",
          "com.tencent.cloud.smh.drive.ReplaceConfig.class"})
  @TargetClass(value = "android.provider.Settings$System")
  @TargetMethod("getString")
  public static String getAndroidID2(ContentResolver cr, String name) {
    final DeviceUtils deviceUtils = DeviceUtils.INSTANCE;
    if (name.equals(deviceUtils.getAndroidIdStr())) {
      return "";
    } else {
      return Settings.System.getString(cr, name);
    }
  }

  /**
   * Never queries the TelephonyManager; every call returns DEFAULT_IMEI whatever the device or
   * permission state.
   */
  @Ignore({"android/", "androidx/", "kotlin/", "com/tencent/sensitive/",
          "com.tencent.dcloud.base.DeviceUtils.class",
          "com.tencent.cloud.smh.drive.ReplaceConfig.class"})
  @TargetClass("android.telephony.TelephonyManager")
  @TargetMethod("getDeviceId")
  public static String getDeviceId(TelephonyManager manager) {
    return DEFAULT_IMEI;
  }

  /**
   * The slot index is ignored, so every SIM slot reports the same DEFAULT_IMEI.
   */
  @Ignore({"android/", "androidx/", "kotlin/", "com/tencent/sensitive/",
          "com.tencent.dcloud.base.DeviceUtils.class",
          "com.tencent.cloud.smh.drive.ReplaceConfig.class"})
  @TargetClass("android.telephony.TelephonyManager")
  @TargetMethod("getDeviceId")
  public static String getDeviceId(TelephonyManager manager, int slotId) {
    return DEFAULT_IMEI;
  }

  /**
   * Returns DEFAULT_IMEI without calling the manager, matching getDeviceId's result.
   */
  @Ignore({"android/", "androidx/", "kotlin/", "com/tencent/sensitive/",
          "com.tencent.dcloud.base.DeviceUtils.class",
          "com.tencent.cloud.smh.drive.ReplaceConfig.class"})
  @TargetClass("android.telephony.TelephonyManager")
  @TargetMethod("getImei")
  public static String getImei(TelephonyManager manager) {
    return DEFAULT_IMEI;
  }

  /**
   * Slot overload of getImei; slotId is ignored and the shared default is returned.
   */
  @Ignore({"android/", "androidx/", "kotlin/", "com/tencent/sensitive/",
          "com.tencent.dcloud.base.DeviceUtils.class",
          "com.tencent.cloud.smh.drive.ReplaceConfig.class"})
  @TargetClass("android.telephony.TelephonyManager")
  @TargetMethod("getImei")
  public static String getImei(TelephonyManager manager, int slotId) {
    return DEFAULT_IMEI;
  }

  /**
   * Returns an empty string rather than null, so callers that only null-check will treat it as a
   * present but blank address.
   */
  @Ignore({"android/", "androidx/", "kotlin/", "com/tencent/sensitive/",
          "com.tencent.dcloud.base.DeviceUtils.class",
          "com.tencent.cloud.smh.drive.ReplaceConfig.class"})
  @TargetClass("android.net.wifi.WifiInfo")
  @TargetMethod("getMacAddress")
  public static String getMacAddress(WifiInfo wifiInfo) {
    return "";
  }

  /**
   * BSSID is always empty, so code matching access points by BSSID finds no match.
   */
  @Ignore({"android/", "androidx/", "kotlin/", "com/tencent/sensitive/",
          "com.tencent.dcloud.base.DeviceUtils.class",
          "com.tencent.cloud.smh.drive.ReplaceConfig.class"})
  @TargetClass("android.net.wifi.WifiInfo")
  @TargetMethod("getBSSID")
  public static String getBSSID(WifiInfo wifiInfo) {
    return "";
  }

  /**
   * Replaces NetworkInfo.getExtraInfo, which callers may read for the network name; it always
   * yields an empty string.
   */
  @Ignore({"android/", "androidx/", "kotlin/", "com/tencent/sensitive/",
          "com.tencent.dcloud.base.DeviceUtils.class",
          "com.tencent.cloud.smh.drive.ReplaceConfig.class"})
  @TargetClass("android.net.NetworkInfo")
  @TargetMethod("getExtraInfo")
  public static String getSSID2(NetworkInfo wifiInfo) {
    return "";
  }

  /**
   * SSID is always empty here, never the quoted name the platform may return.
   */
  @Ignore({"android/", "androidx/", "kotlin/", "com/tencent/sensitive/",
          "com.tencent.dcloud.base.DeviceUtils.class",
          "com.tencent.cloud.smh.drive.ReplaceConfig.class"})
  @TargetClass("android.net.wifi.WifiInfo")
  @TargetMethod("getSSID")
  public static String getSSID1(WifiInfo wifiInfo) {
    return "";
  }

  /**
   * Returns a new zero-length array instead of null, so callers that check length see 0 and
   * callers that only null-check go on to use an empty address. Its ignore list also carries the
   * java/ prefix, which the other lists lack.
   */
  @Ignore({"android/", "androidx/", "kotlin/", "java/", "com/tencent/sensitive/",
          "com.tencent.dcloud.base.DeviceUtils.class",
          "com.tencent.cloud.smh.drive.ReplaceConfig.class"})
  @TargetClass("java.net.NetworkInterface")
  @TargetMethod("getHardwareAddress")
  public static byte[] getMacByApi(NetworkInterface ni) {
    return new byte[0];
  }

  /**
   * Always null, the same value the platform gives when no fix is known, so callers must already
   * handle a missing location.
   */
  @Ignore({"android/", "androidx/", "kotlin/", "com/tencent/sensitive/",
          "com.tencent.dcloud.base.DeviceUtils.class",
          "com.tencent.cloud.smh.drive.ReplaceConfig.class"})
  @TargetClass(value = "android.location.LocationManager")
  @TargetMethod("getLastKnownLocation")
  public static Location getLastKnownLocation(LocationManager manager, String provider) {
    return null;
  }

  /**
   * The line number is always an empty string, not null.
   */
  @Ignore({"android/", "androidx/", "kotlin/", "com/tencent/sensitive/",
          "com.tencent.dcloud.base.DeviceUtils.class",
          "com.tencent.cloud.smh.drive.ReplaceConfig.class"})
  @TargetClass(value = "android.telephony.TelephonyManager")
  @TargetMethod("getLine1Number")
  public static String getPhoneNumber(TelephonyManager manager) {
    return "";
  }

  /**
   * Slot overload; slotId is ignored and the result is the same empty string.
   */
  @Ignore({"android/", "androidx/", "kotlin/", "com/tencent/sensitive/",
          "com.tencent.dcloud.base.DeviceUtils.class",
          "com.tencent.cloud.smh.drive.ReplaceConfig.class"})
  @TargetClass(value = "android.telephony.TelephonyManager")
  @TargetMethod("getLine1Number")
  public static String getPhoneNumber(TelephonyManager manager, int slotId) {
    return "";
  }

  /**
   * Subscriber id shares DEFAULT_IMEI with the device id stubs, so the two identifiers compare
   * equal.
   */
  @Ignore({"android/", "androidx/", "kotlin/", "com/tencent/sensitive/",
          "com.tencent.dcloud.base.DeviceUtils.class",
          "com.tencent.cloud.smh.drive.ReplaceConfig.class"})
  @TargetClass(value = "android.telephony.TelephonyManager")
  @TargetMethod("getSubscriberId")
  public static String getImsi(TelephonyManager manager) {
    return DEFAULT_IMEI;
  }

  /**
   * Slot overload of getImsi; returns the same shared default for any slotId.
   */
  @Ignore({"android/", "androidx/", "kotlin/", "com/tencent/sensitive/",
          "com.tencent.dcloud.base.DeviceUtils.class",
          "com.tencent.cloud.smh.drive.ReplaceConfig.class"})
  @TargetClass(value = "android.telephony.TelephonyManager")
  @TargetMethod("getSubscriberId")
  public static String getImsi(TelephonyManager manager, int slotId) {
    return DEFAULT_IMEI;
  }

  /**
   * MEID reports DEFAULT_IMEI, identical to the IMEI and subscriber id stubs.
   */
  @Ignore({"android/", "androidx/", "kotlin/", "com/tencent/sensitive/",
          "com.tencent.dcloud.base.DeviceUtils.class",
          "com.tencent.cloud.smh.drive.ReplaceConfig.class"})
  @TargetClass(value = "android.telephony.TelephonyManager")
  @TargetMethod("getMeid")
  public static String getMeid(TelephonyManager manager) {
    return DEFAULT_IMEI;
  }

  /**
   * Slot overload of getMeid; slotId plays no part in the result.
   */
  @Ignore({"android/", "androidx/", "kotlin/", "com/tencent/sensitive/",
          "com.tencent.dcloud.base.DeviceUtils.class",
          "com.tencent.cloud.smh.drive.ReplaceConfig.class"})
  @TargetClass(value = "android.telephony.TelephonyManager")
  @TargetMethod("getMeid")
  public static String getMeid(TelephonyManager manager, int slotId) {
    return DEFAULT_IMEI;
  }

  /**
   * Builds a fresh, mutable, empty list on each call, so a caller that adds to it changes no other
   * caller's result. The intent and flags go unused, so no activity ever resolves. The ignore list
   * adds the com/tencent/tinker/ prefix.
   */
  @Ignore({"android/", "androidx/", "kotlin/",
          "com.tencent.dcloud.base.DeviceUtils.class",
          "com.tencent.cloud.smh.drive.ReplaceConfig.class", "com/tencent/tinker/"})
  @TargetClass(value = "android.content.pm.PackageManager")
  @TargetMethod("queryIntentActivities")
  public static List<ResolveInfo> queryIntentActivities(PackageManager manager, Intent intent,
                                                        int flags) {
    return new ArrayList<ResolveInfo>();
  }

  /**
   * User-scoped form of queryIntentActivities; userId is ignored and the result is again a new
   * empty list.
   */
  @Ignore({"android/", "androidx/", "kotlin/",
          "com.tencent.dcloud.base.DeviceUtils.class",
          "com.tencent.cloud.smh.drive.ReplaceConfig.class", "com/tencent/tinker/"})
  @TargetClass(value = "android.content.pm.PackageManager")
  @TargetMethod("queryIntentActivitiesAsUser")
  public static List<ResolveInfo> queryIntentActivitiesAsUser(PackageManager manager, Intent intent,
                                                              int flags, int userId) {
    return new ArrayList<ResolveInfo>();
  }

  /**
   * Service resolution always comes back empty. Its ignore list is the longest in this class,
   * naming push SDK package prefixes and one Honor push class along with the tinker prefix.
   */
  @Ignore({"android/", "androidx/", "kotlin/",
          "com/huawei/hms/utils/",
          "com/meizu/cloud/pushsdk/",
          "com/tencent/android/tpush/service/util",
          "com/tencent/tpns/mqttchannel/core/services/",
          "com/hihonor/push/sdk/ipc/HonorApiAvailability.class",
          "com.tencent.dcloud.base.DeviceUtils.class",
          "com.tencent.cloud.smh.drive.ReplaceConfig.class", "com/tencent/tinker/"})
  @TargetClass(value = "android.content.pm.PackageManager")
  @TargetMethod("queryIntentServices")
  public static List<ResolveInfo> queryIntentServices(PackageManager manager, Intent intent,
                                                      int flags) {
    return new ArrayList<ResolveInfo>();
  }

  /**
   * Its ignore list holds only the android/, androidx/ and kotlin/ prefixes, without DeviceUtils,
   * this class or tinker; the body still returns a new empty list.
   */
  @Ignore({"android/", "androidx/", "kotlin/"})
  @TargetClass(value = "android.content.pm.PackageManager")
  @TargetMethod("queryIntentServicesAsUser")
  public static List<ResolveInfo> queryIntentServicesAsUser(PackageManager manager, Intent intent,
                                                            int flags, int userId) {
    return new ArrayList<ResolveInfo>();
  }

  /**
   * Reports no installed applications for any flags value; each call returns its own empty list.
   */
  @Ignore({"android/", "androidx/", "kotlin/",
          "com.tencent.dcloud.base.DeviceUtils.class",
          "com.tencent.cloud.smh.drive.ReplaceConfig.class"})
  @TargetClass(value = "android.content.pm.PackageManager")
  @TargetMethod("getInstalledApplications")
  public static List<ApplicationInfo> getInstalledApplications(PackageManager manager, int flags) {
    return new ArrayList<ApplicationInfo>();
  }

  /**
   * User-scoped variant; flags and userId are ignored. Its tinker prefix has no trailing slash,
   * unlike the queryIntent entries.
   */
  @Ignore({"android/", "androidx/", "kotlin/",
          "com.tencent.dcloud.base.DeviceUtils.class",
          "com.tencent.cloud.smh.drive.ReplaceConfig.class", "com/tencent/tinker"})
  @TargetClass(value = "android.content.pm.PackageManager")
  @TargetMethod("getInstalledApplicationsAsUser")
  public static List<ApplicationInfo> getInstalledApplicationsAsUser(PackageManager manager, int flags, int userId) {
    return new ArrayList<ApplicationInfo>();
  }

  /**
   * Reports no installed packages; a caller iterating the result performs zero iterations.
   */
  @Ignore({"android/", "androidx/", "kotlin/",
          "com.tencent.dcloud.base.DeviceUtils.class",
          "com.tencent.cloud.smh.drive.ReplaceConfig.class"})
  @TargetClass(value = "android.content.pm.PackageManager")
  @TargetMethod("getInstalledPackages")
  public static List<PackageInfo> getInstalledPackages(PackageManager manager, int flags) {
    return new ArrayList<PackageInfo>();
  }

  /**
   * User-scoped variant of getInstalledPackages; returns a new empty list whatever flags or userId
   * are passed.
   */
  @Ignore({"android/", "androidx/", "kotlin/",
          "com.tencent.dcloud.base.DeviceUtils.class",
          "com.tencent.cloud.smh.drive.ReplaceConfig.class"})
  @TargetClass(value = "android.content.pm.PackageManager")
  @TargetMethod("getInstalledPackagesAsUser")
  public static List<PackageInfo> getInstalledPackagesAsUser(PackageManager manager, int flags, int userId) {
    return new ArrayList<PackageInfo>();
  }

  /**
   * Replaces Context.bindService. The caller's flags are dropped and 0 is passed, so flags such as
   * BIND_AUTO_CREATE never reach the platform. The ignore list names push SDK packages from
   * several vendors.
   */
  @Ignore({"android/", "androidx/", "kotlin/",
          "com/huawei/hms/adapter/BinderAdapter.class",
          "com.tencent.dcloud.base.DeviceUtils.class",
          "com.tencent.cloud.smh.drive.ReplaceConfig.class",
          "com/hihonor/push/sdk/",
          "com/huawei/hms/push/",
          "com/tencent/android/tpush/service/",
          "com/huawei/hms/api/HuaweiApiClientImpl.class",
          "com/huawei/hms/opendevice/",
          "com/tencent/tpns/mqttchannel/core/a/"})
  @TargetClass(value = "android.content.Context")
  @TargetMethod("bindService")
  public static boolean bindService(Context context, Intent service, ServiceConnection conn, int flags) {
    // Starts the service first; with flags 0 a bind only connects to a service that is already
    // running, so without this start the binding would wait for something else to create the
    // service.
    context.startService(service);
    // The boolean from the platform bind is returned unchanged, so a failed bind still reports
    // false to the caller.
    return context.bindService(service, conn, 0);
  }

  /**
   * Same start-then-bind body as bindService, mapped to ContextWrapper.bindService.
   */
  @Ignore({"android/", "androidx/", "kotlin/",
          "com.tencent.dcloud.base.DeviceUtils.class",
          "com.tencent.cloud.smh.drive.ReplaceConfig.class"})
  @TargetClass(value = "android.content.ContextWrapper")
  @TargetMethod("bindService")
  public static boolean bindService1(Context context, Intent service, ServiceConnection conn, int flags) {
    context.startService(service);
    return context.bindService(service, conn, 0);
  }

  /**
   * Activity form of the same replacement; the caller's flags are again replaced with 0.
   */
  @Ignore({"android/", "androidx/", "kotlin/",
          "com.tencent.dcloud.base.DeviceUtils.class",
          "com.tencent.cloud.smh.drive.ReplaceConfig.class"})
  @TargetClass(value = "android.app.Activity")
  @TargetMethod("bindService")
  public static boolean bindService2(Context context, Intent service, ServiceConnection conn, int flags) {
    context.startService(service);
    return context.bindService(service, conn, 0);
  }

  /**
   * Service form; identical behavior, starting the target service before binding with flags 0.
   */
  @Ignore({"android/", "androidx/", "kotlin/",
          "com.tencent.dcloud.base.DeviceUtils.class",
          "com.tencent.cloud.smh.drive.ReplaceConfig.class"})
  @TargetClass(value = "android.app.Service")
  @TargetMethod("bindService")
  public static boolean bindService3(Context context, Intent service, ServiceConnection conn, int flags) {
    context.startService(service);
    return context.bindService(service, conn, 0);
  }

  /**
   * Application form; as in the other four variants, the started service keeps running after the
   * ServiceConnection is unbound unless it is stopped separately.
   */
  @Ignore({"android/", "androidx/", "kotlin/",
          "com.tencent.dcloud.base.DeviceUtils.class",
          "com.tencent.cloud.smh.drive.ReplaceConfig.class"})
  @TargetClass(value = "android.app.Application")
  @TargetMethod("bindService")
  public static boolean bindService4(Context context, Intent service, ServiceConnection conn, int flags) {
    context.startService(service);
    return context.bindService(service, conn, 0);
  }

  /**
   * Returns null while the privacy dialog is still due, and otherwise the platform's external
   * storage directory, fetched once and reused.
   */
  @Ignore({"android/", "androidx/", "kotlin/", "com/tencent/sensitive/",
          "com.tencent.dcloud.base.DeviceUtils.class",
          "com.tencent.cloud.smh.drive.ReplaceConfig.class"})
  @TargetClass(value = "android.os.Environment")
  @TargetMethod("getExternalStorageDirectory")
  public static File getExternalStorageDirectory() {
    // The setting block is looked up on every call, so a change in its dialog state takes effect
    // on the next call.
    IBSetting block = BlockApiKt.findBlock(IBSetting.class);
    // Returning before the cache check means nothing is stored while the dialog is pending; the
    // first call after it clears performs the real lookup.
    if (block.shouldShowPrivacyDialog()) {
      return null;
    }
    // Check-then-set without a lock: concurrent first calls may each query the platform and the
    // last write wins. After that, later changes to the directory are not seen.
    if (sdCardDir == null) {
      sdCardDir = Environment.getExternalStorageDirectory();
    }
    return sdCardDir;
  }

  /**
   * Cache for getExternalStorageDirectory; volatile so a value written by one thread is visible to
   * others. Null means not yet fetched.
   */
  private static volatile File sdCardDir = null;
}
