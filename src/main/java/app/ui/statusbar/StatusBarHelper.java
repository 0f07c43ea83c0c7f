/*
 * Sets status and navigation bar appearance by ROM type. setStatusBarDarkMode detects the type
 * once and caches it in RomDetector.cachedRomType, then dispatches. Type 1 below version 7 and
 * type 2 first apply the basic layout flags, then set a vendor dark-icon flag by reflection. Newer
 * type 1, type 3 and any reflection failure use applyStatusBarFlagsApi23, and type 2 at version 7
 * or above applies both. Each setSystemUiVisibility call replaces the whole mask rather than
 * adding bits.
 */
package app.ui.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.push.util.PushUtils;

import java.lang.reflect.Field;

public final class StatusBarHelper {

    /**
     * Only layout flags are set here. Both light keeps LAYOUT_STABLE alone, so content stays below
     * the bars. A dark status bar adds LAYOUT_FULLSCREEN, so content draws under it. A light
     * status bar with a dark navigation bar matches no branch and leaves the flags as they were.
     */
    public static void applyStatusBarFlags(Activity activity, boolean isLightStatusBar, boolean isLightNavBar) {
        if (isLightStatusBar && isLightNavBar) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (!isLightStatusBar && !isLightNavBar) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (!isLightStatusBar && isLightNavBar) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @TargetApi(11)
    public static void applyStatusBarFlagsApi23(Activity activity, boolean isLightStatusBar, boolean isLightNavBar, boolean isSetWindow, boolean transparencyBar) {
        try {
            if (isSetWindow) {
                Window window = activity.getWindow();
                int sdkVersion = Build.VERSION.SDK_INT;

                if (isLightStatusBar && isLightNavBar) {
                    if (transparencyBar && sdkVersion >= Build.VERSION_CODES.M) {
                        window.getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        );
                    } else {
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }
                } else if (!isLightStatusBar && !isLightNavBar) {
                    if (transparencyBar && sdkVersion >= Build.VERSION_CODES.M) {
                        window.getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        );
                    } else {
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }
                } else if (isLightStatusBar || !isLightNavBar) {
                } else {
                    // Reached only for a dark status bar with a light navigation bar. The empty
                    // branch above takes the opposite mix and sets nothing.
                    if (transparencyBar && sdkVersion >= Build.VERSION_CODES.M) {
                        window.getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        );
                    } else {
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }
                }
            } else {
                // Without isSetWindow, the mask is just the icon flag or 0, which also clears any
                // layout flags set earlier.
                View decorView = activity.getWindow().getDecorView();
                if (transparencyBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    decorView.setSystemUiVisibility(0);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Resolves the ROM type, then dispatches. For example, a type 1 ROM reporting "6" parses to 6,
     * fails the test against 7 and takes the reflective path. A report of "9" goes straight to
     * applyStatusBarFlagsApi23.
     */
    public static void setStatusBarDarkMode(
            Activity activity,
            boolean isLightStatusBar,
            boolean isLightNavBar,
            boolean isSetWindow,
            boolean transparencyBar
    ) {
        // Detection runs only while the cache is null. Once a type is stored, later calls skip the
        // version lookups.
        Integer rom = RomDetector.cachedRomType;
        int romType;
        if (rom != null) {
            romType = rom;
        } else {
            // ROM types: 1 = MIUI, 2 = Meizu, 3 = any other ROM
            String miuiVersion = RomDetector.getMiuiVersion();
            boolean isMiui;
            // An empty or unparsable version does not count as type 1. A parsed value of 4 or more
            // does.
            if (!TextUtils.isEmpty(miuiVersion)) {
                try {
                    isMiui = PushUtils.parseInt(miuiVersion) >= 4;
                } catch (Exception e) {
                    e.printStackTrace();
                    isMiui = false;
                }
            } else {
                isMiui = false;
            }
            if (isMiui) {
                romType = RomDetector.cachedRomType = 1;
            } else if (RomDetector.getMeizuVersion() >= 4) {
                romType = RomDetector.cachedRomType = 2;
            } else {
                romType = RomDetector.cachedRomType = 3;
            }
        }

        if (romType == 1) {
            // The version is read and parsed again here. Empty or unparsable text becomes 0, which
            // takes the reflective branch below.
            String version = RomDetector.getMiuiVersion();
            int versionCode;
            if (!TextUtils.isEmpty(version)) {
                try {
                    versionCode = PushUtils.parseInt(version);
                } catch (Exception e) {
                    e.printStackTrace();
                    versionCode = 0;
                }
            } else {
                versionCode = 0;
            }
            if (versionCode >= 7) {
                applyStatusBarFlagsApi23(activity, isLightStatusBar, isLightNavBar, isSetWindow, transparencyBar);
            } else {
                // Layout flags go on first, and the vendor call after them touches only its own
                // flag.
                applyStatusBarFlags(activity, isLightStatusBar, isLightNavBar);
                Class<?> windowClass = activity.getWindow().getClass();
                try {
                    Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                    // getInt ignores its argument for a static field, so passing the class object
                    // is harmless.
                    int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                    // Sends the flag or 0 as the first argument and the flag as the second, so
                    // transparencyBar alone decides the value sent.
                    windowClass.getMethod("setExtraFlags", int.class, int.class)
                            .invoke(activity.getWindow(), transparencyBar ? darkModeFlag : 0, darkModeFlag);
                } catch (Exception e) {
                    // A missing vendor class, field or method lands here, and the platform path is
                    // used instead.
                    applyStatusBarFlagsApi23(activity, isLightStatusBar, isLightNavBar, isSetWindow, transparencyBar);
                }
            }
        } else if (romType == 2) {
            // A null activity makes this branch do nothing.
            if (activity != null) {
                applyStatusBarFlags(activity, isLightStatusBar, isLightNavBar);
                try {
                    WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                    Field darkIconField = WindowManager.LayoutParams.class
                            .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                    Field meizuFlagsField = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                    darkIconField.setAccessible(true);
                    meizuFlagsField.setAccessible(true);
                    // The null argument works because the field is read as static. meizuFlags is
                    // then read from this window's attributes object.
                    int darkIconBit = darkIconField.getInt(null);
                    int meizuFlags = meizuFlagsField.getInt(attributes);
                    // Sets or clears one bit and keeps the rest. With meizuFlags 0b0101 and a bit
                    // of 0b0010, true gives 0b0111. With meizuFlags 0b0111, false gives 0b0101.
                    meizuFlagsField.setInt(attributes, transparencyBar ? darkIconBit | meizuFlags : ~darkIconBit & meizuFlags);
                    // The edited attributes take effect only when passed back through
                    // setAttributes.
                    activity.getWindow().setAttributes(attributes);
                    // Version 7 or above also applies the platform flags on top of the vendor bit.
                    if (RomDetector.getMeizuVersion() >= 7) {
                        applyStatusBarFlagsApi23(activity, isLightStatusBar, isLightNavBar, isSetWindow, transparencyBar);
                    }
                } catch (Exception e) {
                    // Any reflection failure falls back to the platform flags alone.
                    applyStatusBarFlagsApi23(activity, isLightStatusBar, isLightNavBar, isSetWindow, transparencyBar);
                }
            }
        } else if (romType == 3) {
            // Type 3 relies only on the platform flags, with no vendor step.
            applyStatusBarFlagsApi23(activity, isLightStatusBar, isLightNavBar, isSetWindow, transparencyBar);
        }
    }
}
