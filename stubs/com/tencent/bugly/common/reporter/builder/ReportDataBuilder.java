// Stand-in for the Bugly crash/performance SDK (com.tencent.bugly): plain stand-in that collects and sends nothing.
package com.tencent.bugly.common.reporter.builder;

import android.content.Context;

import com.tencent.bugly.common.meta.UserMeta;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportDataBuilder {
    private ReportDataBuilder() {
    }

    /** The common fields of a report. */
    public static JSONObject makeParam(Context context, String category, String subCategory, UserMeta userMeta) throws JSONException {
        return new JSONObject()
                .put("base_type", category)
                .put("sub_type", subCategory)
                .put("app_id", userMeta.appId)
                .put("uin", userMeta.uin)
                .put("app_version", userMeta.appVersion);
    }
}
