/*
 * Static helpers for a push and notification module: picking notification layout and view ids by
 * ROM version and screen density, lenient number parsing, a lazily created shared thread pool,
 * liveness checks on activities and contexts, stream closing, error object creation, hex
 * conversion and tagged logging. An instance also serves as a Glide resource encoder that writes a
 * drawable's original encoded bytes to a cache file. The static fields `executor`, `appContext`
 * and `lastCallTime` are shared by every caller, and none of them is reset here.
 */
package app.push.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import security.ApprovalViewModel;
import security.CountDialogCallback;

import resources.PermissionConfig;

import webp.BaseAdapter;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.ByteBufferUtil;

/**
 * The static methods need no instance; an instance exists only to act as the Glide encoder further
 * down.
 */
public class PushUtils implements ResourceEncoder {

    /**
     * Created on first use by `getExecutor`; since the field is public, anything assigned here
     * beforehand is used instead.
     */
    public static ScheduledExecutorService executor;
    /**
     * Read only when the pool is first created, so changing it later has no effect on the existing
     * pool.
     */
    public static int poolSize = 2;

    public static long lastCallTime;
    /**
     * Holds the application context, not an activity, so an activity is not kept alive by this
     * static field.
     */
    public static Context appContext;
    public static boolean ready;

    // A ROM version such as "V12" as a number (StatusBarHelper); the leading V is optional.
    public static int parseInt(String version) {
        // Only a single leading "v" or "V" is stripped, so "V12" gives 12, while "V12.1" or a null
        // version throws.
        return Integer.parseInt(version.replaceFirst("^[vV]", ""));
    }

    // Picks the layout by Flyme version, falling back to the screen density on newer versions.
    public static int getPicNotificationLayoutId(Context context) {
        PermissionConfig config = PermissionConfig.getInstance(context);
        int version = MzSystemUtils.getFlymeVersion();
        String layoutName = "";
        // Versions 1 to 6 share one layout; 0, negative values and anything above 8 all fall
        // through to the density check.
        if (version > 0 && version <= 6) {
            layoutName = "push_pure_pic_notification_f6";
        } else if (version == 7) {
            layoutName = "push_pure_pic_notification_f7";
        } else if (version == 8) {
            layoutName = "push_pure_pic_notification_f8";
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            String densityText = String.valueOf(metrics.density);
            if (densityText.length() > 3) {
                // The density is compared as text cut to three characters, so 2.75 becomes "2.7"
                // and 3.375 becomes "3.3".
                densityText = densityText.substring(0, 3);
            }
            if ("2.0".equals(densityText) || "3.0".equals(densityText) || "4.0".equals(densityText) || "6.0".equals(densityText)) {
                layoutName = "push_pure_pic_notification_f9";
            } else if ("3.3".equals(densityText) || "2.2".equals(densityText)) {
                layoutName = "push_pure_pic_notification_f9_337";
            } else {
                // Any density not matched above, such as 2.75 or 1.5, gets this layout.
                layoutName = "push_pure_pic_notification_f9_275";
            }
        }
        // The chosen name is resolved at run time as a layout resource rather than through a
        // compiled resource reference.
        return config.getResourceId(context, layoutName, "layout");
    }

    public static int getBigNotificationTitleId(Context context) {
        return PermissionConfig.getInstance(context).getResourceId(context, "push_big_notification_title", "id");
    }

    public static int getBigNotificationDateId(Context context) {
        return PermissionConfig.getInstance(context).getResourceId(context, "push_big_notification_date", "id");
    }

    public static int getBigViewDefaultViewId(Context context) {
        return PermissionConfig.getInstance(context).getResourceId(context, "push_big_bigview_defaultView", "id");
    }

    public static int getBigTextDefaultViewId(Context context) {
        return PermissionConfig.getInstance(context).getResourceId(context, "push_big_bigtext_defaultView", "id");
    }

    public static int getExpandedBigViewId(Context context) {
        return PermissionConfig.getInstance(context).getResourceId(context, "push_pure_bigview_expanded", "id");
    }

    public static int getPureBigViewBannerId(Context context) {
        return PermissionConfig.getInstance(context).getResourceId(context, "push_pure_bigview_banner", "id");
    }

    /**
     * Lenient parse that never throws: null, non-numeric text or overflow all give 0.
     */
    public static int toInt(Object value) {
        int result = 0;
        try {
            if (value != null) {
                String val = value.toString().trim();
                if (val.contains(".")) {
                    // Everything from the last dot on is cut, so "12.7" gives 12, but "1.2.3"
                    // becomes "1.2", fails to parse and gives 0.
                    val = val.substring(0, val.lastIndexOf("."));
                }
                result = Integer.parseInt(val);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Follows the same rules as `toInt`, but over the long range.
     */
    public static long toLong(Object value) {
        long result = 0L;
        try {
            if (value != null) {
                String val = value.toString().trim();
                if (val.contains(".")) {
                    val = val.substring(0, val.lastIndexOf("."));
                }
                result = Long.parseLong(val);
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static String toStringSafe(Object value) {
        String result = "";
        try {
            // A null value throws here, is caught, and the result stays "".
            result = value.toString();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Lazy creation is guarded by the class lock, so concurrent first callers get the same pool;
     * the scheduled pool is returned through the plain executor type.
     */
    public static ExecutorService getExecutor() {
        synchronized (PushUtils.class) {
            if (executor == null) {
                executor = Executors.newScheduledThreadPool(poolSize);
            }
        }
        return executor;
    }

    public static void execute(Runnable runnable) {
        getExecutor().execute(runnable);
    }

    /**
     * Matching is exact and case-sensitive, so "post" returns false.
     */
    public static boolean hasRequestBody(String method) {
        return "POST".equals(method) || "PUT".equals(method) || "PATCH".equals(method)
                || "PROPPATCH".equals(method) || "REPORT".equals(method);
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static void initAppContext(Context context) {
        // Only the first non-null context is kept, and later calls are ignored.
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * A null, finishing or destroyed activity all count as destroyed, so callers can skip UI work
     * with one check.
     */
    public static boolean isActivityDestroyed(Activity activity) {
        if (activity == null) {
            return true;
        }
        if (activity.isFinishing()) {
            return true;
        }
        if (activity.isDestroyed()) {
            return true;
        }
        return false;
    }

    public static boolean isContextValid(Context context) {
        // Only one level of wrapping is unwrapped; null and non-activity contexts such as the
        // application context fall through to true.
        if (context instanceof Activity) {
            return !isActivityDestroyed((Activity) context);
        } else if (context instanceof ContextWrapper) {
            ContextWrapper wrapper = (ContextWrapper) context;
            if (wrapper.getBaseContext() instanceof Activity) {
                return !isActivityDestroyed((Activity) wrapper.getBaseContext());
            }
        }
        return true;
    }

    /**
     * Close failures are logged and swallowed, so cleanup never throws.
     */
    public static void closeInputStream(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                Log.e("IOUtil", "closeSecure IOException");
            }
        }
    }

    public static void closeOutputStream(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                Log.e("IOUtil", "closeSecure IOException");
            }
        }
    }

    public static ApprovalViewModel createErrorByCode(int errorCode) {
        ApprovalViewModel result = null;
        // Codes 4 and 5 get the `CountDialogCallback` type; every other code gets the base type.
        if (errorCode == 4 || errorCode == 5) {
            result = new CountDialogCallback(errorCode);
        } else {
            result = new ApprovalViewModel(errorCode);
        }
        return result;
    }

    public static ApprovalViewModel wrapException(Throwable e) {
        ApprovalViewModel result = null;
        // The exact class name is compared, so subclasses of GeneralSecurityException take the
        // base branch.
        if (e.getClass().getName().equals("java.security.GeneralSecurityException")) {
            result = new CountDialogCallback(e);
        } else {
            result = new ApprovalViewModel(e);
        }
        return result;
    }

    /**
     * Returns null on any failure; on success the caller owns the stream and must close it.
     */
    public static InputStream openUriStream(Context context, Uri uri) {
        try {
            return context.getContentResolver().openInputStream(uri);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void logInfo(String tag, String msg) {
        Log.i("SecurityComp10105310: " + tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e("SecurityComp10105310: " + tag, msg);
    }

    public static String bytesToHex(byte[] bts) {
        String des = "";
        if (bts == null || bts.length == 0) {
            return des;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bts.length; i++) {
            String tmp;
            // Masking with 0xFF stops negative bytes from sign-extending, and one-digit results
            // are zero-padded, so 0x0A gives "0a" and the output is always lowercase with two
            // digits per byte.
            tmp = Integer.toHexString(bts[i] & 0xFF);
            if (tmp.length() == 1) {
                sb.append('0');
            }
            sb.append(tmp);
        }
        des = sb.toString();
        return des;
    }

    public static byte[] hexToBytes(String hex) {
        if (TextUtils.isEmpty(hex)) {
            return new byte[0];
        }

        String upperCase;
        try {
            upperCase = hex.toUpperCase(Locale.ENGLISH);
        } catch (Throwable e2) {
            logError("HexUtil", "hex string toUpperCase exception : " + e2.getMessage());
            return new byte[0];
        }

        // An odd length drops the last character, so "ABC" decodes only "AB".
        int len = upperCase.length() / 2;
        byte[] result = new byte[len];
        try {
            byte[] achar = upperCase.getBytes("UTF-8");
            for (int i = 0; i < len; i++) {
                int pos = i * 2;
                // Each character is decoded as one hex digit and the high one is shifted left by
                // four, so for "A5" this gives 0xA0 and the next digit 0x05.
                byte tmp1 = (byte) (Byte
                        .decode("0x" + new String(new byte[]{achar[pos]}, "UTF-8")).byteValue() << 4);
                byte tmp2 = Byte
                        .decode("0x" + new String(new byte[]{achar[pos + 1]}, "UTF-8")).byteValue();
                // The two nibbles do not overlap, so XOR acts like OR: 0xA0 ^ 0x05 gives 0xA5.
                result[i] = (byte) (tmp1 ^ tmp2);
            }
        } catch (UnsupportedEncodingException | NumberFormatException e) {
            logError("HexUtil", "hex string 2 byte array exception : " + e.getMessage());
            return new byte[0];
        }
        return result;
    }

    public void updateList(ArrayList mAdapter, boolean refresh) {
        throw null;
    }

    @Override
    public EncodeStrategy getEncodeStrategy(Options options) {
        // SOURCE means the cache stores the original encoded data, which is what `encode` writes.
        return EncodeStrategy.SOURCE;
    }

    @Override
    public boolean encode(Object resource, File file, Options options) {
        // A resource of another type throws ClassCastException, which is not caught here.
        BaseAdapter webpDrawable = (BaseAdapter) ((Resource) resource).get();

        boolean success = true;
        try {
            // The read-only view has its own position, so writing it out leaves the shared
            // buffer's position unchanged.
            ByteBuffer buffer = webpDrawable.payload.data.source.buffer.asReadOnlyBuffer();
            ByteBufferUtil.toFile(buffer, file);

        } catch (IOException e) {
            // Only I/O failures give false; the warning is logged only when that log level is
            // enabled.
            success = false;
            if (Log.isLoggable("WebpEncoder", Log.WARN)) {
                Log.w("WebpEncoder", "Failed to encode WebP drawable data", e);
            }
        }
        return success;
    }

    public static boolean isFragmentNotAdded(FragmentActivity activity, String tag) {
        if (isActivityDestroyed(activity)) {
            // A dead activity reports false, so callers treat it as if the fragment were present
            // and do not add one.
            return false;
        } else {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            return fragment == null;
        }
    }

    // Returns true when called again within 600 ms of the last accepted call.
    public static boolean isThrottled() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastCallTime < 600) {
            return true;
        }
        // Rejected calls do not move the window: if one is accepted at time t, t+500 is rejected
        // and t+700 is accepted. The check and update are not synchronized.
        lastCallTime = currentTime;
        return false;
    }
}
