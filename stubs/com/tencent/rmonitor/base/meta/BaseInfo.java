// Stand-in for the RMonitor performance SDK (com.tencent.rmonitor): plain stand-in that monitors and sends nothing.
// Its shared state: the application, user meta, settings editor (obfuscated b put, a apply) and database helper.
package com.tencent.rmonitor.base.meta;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.rmonitor.base.db.BaseDBParam;

public final class BaseInfo {
    public static Application app;
    public static UserMeta userMeta = new UserMeta();
    public static boolean is64Bit = Process.is64Bit();
    /** The monitor database helper; none is opened here. */
    public static Object dbHelper;
    public static final PrefsEditor editor = new PrefsEditor();

    private BaseInfo() {
    }

    public static BaseDBParam makeBaseDBParam() {
        return new BaseDBParam(userMeta.appId, userMeta.appVersion, userMeta.uin,
                app == null ? "" : app.getPackageName());
    }

    public static final class PrefsEditor {
        private SharedPreferences.Editor editor() {
            return app == null ? null : app.getSharedPreferences("RMonitor_SP", Context.MODE_PRIVATE).edit();
        }

        private SharedPreferences.Editor pending;

        public PrefsEditor b(String key, int value) {
            if (pending == null) {
                pending = editor();
            }
            if (pending != null) {
                pending.putInt(key, value);
            }
            return this;
        }

        public void a() {
            if (pending != null) {
                pending.apply();
                pending = null;
            }
        }
    }

    public static final class Info {
        private Info() {
        }

        public static void initUrl() {
        }

        public static void initInfo() {
        }
    }
}
