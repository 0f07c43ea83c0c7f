// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
// Its shared state: the app context, user and app meta, its settings file and the common report fields.
package com.tencent.qapmsdk.base.meta

import android.content.Context
import android.content.SharedPreferences
import com.tencent.qapmsdk.base.db.table.ReportRecord
import org.json.JSONObject

object BaseInfo {
    class UserMeta {
        @JvmField var appId: String = ""
        @JvmField var appKey: String = ""
        @JvmField var version: String = ""
        @JvmField var uin: String = ""
    }

    class UserInfo {
        @JvmField var userId: String = ""
    }

    class AppInfo {
        @JvmField var appKey: String = ""
    }

    class ReportMeta {
        @JvmField var flag: Int = 0
    }

    @JvmField var context: Context? = null
    @JvmField var appContext: Context? = null
    @JvmField var token: String = ""
    @JvmField val userMeta = UserMeta()
    @JvmField val userInfo = UserInfo()
    @JvmField val appInfo = AppInfo()
    @JvmField val reportMeta = ReportMeta()
    /** Where report records would be stored; none is kept here. */
    class ReportSink {
        fun getStore(): ReportStore? = null
    }

    interface ReportStore {
        fun insert(record: ReportRecord, callback: () -> Int): Int
    }

    @JvmField var reportSink: ReportSink? = null
    @JvmField var publicParams = JSONObject()
    @JvmField var baseJson = JSONObject()

    val sharedPreferences: SharedPreferences?
        get() = (appContext ?: context)?.getSharedPreferences("QAPM_SP", Context.MODE_PRIVATE)

    /** An editor of the settings file; one without a context writes nowhere. */
    val editor: SharedPreferences.Editor
        get() = sharedPreferences?.edit() ?: NoEditor

    private object NoEditor : SharedPreferences.Editor {
        override fun putString(key: String?, value: String?) = this
        override fun putStringSet(key: String?, values: MutableSet<String>?) = this
        override fun putInt(key: String?, value: Int) = this
        override fun putLong(key: String?, value: Long) = this
        override fun putFloat(key: String?, value: Float) = this
        override fun putBoolean(key: String?, value: Boolean) = this
        override fun remove(key: String?) = this
        override fun clear() = this
        override fun commit() = false
        override fun apply() {}
    }
}
