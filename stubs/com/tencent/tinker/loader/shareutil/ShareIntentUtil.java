// Stand-in for Tinker's load-result intent helpers (com.tencent.tinker).
package com.tencent.tinker.loader.shareutil;

import android.content.Intent;

import java.util.HashMap;

public final class ShareIntentUtil {
    public static final String INTENT_RETURN_CODE = "intent_return_code";
    public static final int ERROR_LOAD_PATCH_INFO_NOT_EXIST = -3;

    private ShareIntentUtil() {
    }

    /**
     * These helpers read the intent directly, so a null intent throws NullPointerException;
     * Tinker's versions answer the default, or null, for a null intent or a failing read.
     */
    public static int getIntentReturnCode(Intent intent) {
        return intent.getIntExtra(INTENT_RETURN_CODE, -10000);
    }

    public static long getIntentPatchCostTime(Intent intent) {
        return intent.getLongExtra("intent_patch_cost_time", 0);
    }

    public static boolean getBooleanExtra(Intent intent, String name, boolean defaultValue) {
        return intent.getBooleanExtra(name, defaultValue);
    }

    public static String getStringExtra(Intent intent, String name) {
        return intent.getStringExtra(name);
    }

    public static Throwable getIntentPatchException(Intent intent) {
        return (Throwable) intent.getSerializableExtra("intent_patch_exception");
    }

    public static Throwable getIntentInterpretException(Intent intent) {
        return (Throwable) intent.getSerializableExtra("intent_patch_interpret_exception");
    }

    @SuppressWarnings("unchecked")
    public static HashMap<String, String> getIntentPatchDexPaths(Intent intent) {
        return (HashMap<String, String>) intent.getSerializableExtra("intent_patch_dexes_path");
    }

    @SuppressWarnings("unchecked")
    public static HashMap<String, String> getIntentPatchLibsPaths(Intent intent) {
        return (HashMap<String, String>) intent.getSerializableExtra("intent_patch_libs_path");
    }

    @SuppressWarnings("unchecked")
    public static HashMap<String, String> getIntentPackageConfig(Intent intent) {
        HashMap<String, String> config = (HashMap<String, String>) intent.getSerializableExtra("intent_patch_package_config");
        return config == null ? new HashMap<>() : config;
    }
}
