/*
 * Builds a ReportRecord from the report's uin, params JSON and real-time flag, together with the
 * app id, system info, app version and current time.
 */
package com.tencent.qapmsdk.base.reporter.upload

import com.tencent.qapmsdk.base.db.table.ReportRecord
import com.tencent.qapmsdk.base.meta.BaseInfo
import com.tencent.qapmsdk.base.reporter.upload.result.ReportResult
import com.tencent.qapmsdk.common.util.SystemInfoUtil

/**
 * 把上报结果写成ReportRecord记录下来
 */
class ReportRecordRunnable(private val resultObject: ReportResult
) : Runnable {
    override fun run() {
        val nowTime = System.currentTimeMillis()
        // Nothing is stored when reportSink or its store is null. The lambda passed to insert just
        // returns 0.
        BaseInfo.reportSink?.getStore()?.insert(ReportRecord(
                BaseInfo.userMeta.appId,
                SystemInfoUtil.getSystemInfo(BaseInfo.context),
                BaseInfo.userMeta.version,
                resultObject.getUin(),
                resultObject.getParams().toString(), // params是一个JSONObject，str一下转一下string
                resultObject.isRealTime(),
                nowTime
        ), { 0 })
    }
}
