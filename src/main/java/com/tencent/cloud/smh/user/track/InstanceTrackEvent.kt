/*
 * Carries the outcome of one instance-related request as a tracking event: each constructor
 * argument is stored unchanged in a read-only field whose JSON name is set by Gson's
 * @SerializedName, and eventCode goes to the TrackEvent superclass. The request ids and error
 * fields are nullable so a successful request can leave them empty, while name, timing, result and
 * app version are always present.
 */
package com.tencent.cloud.smh.user.track

import com.google.gson.annotations.SerializedName
import com.tencent.cloud.smh.track.TrackEvent

/**
 * 实例相关请求数据埋点
 */
open class InstanceTrackEvent(
    requestName: String,
    organizationId: String?,
    spaceId: String?,
    smhPath: String?,
    tookTime: Long,
    requestResult: String,
    requestId: String?,
    smhRequestId: String?,
    errorType: String?,
    errorMessage: String?,
    errorCode: String?,
    versionCode: Int,
    versionName: String,
    eventCode: String
) : TrackEvent(eventCode) {
    /**
     * 接口名
     */
    @SerializedName("request_name")
    val requestName: String = requestName

    /**
     * 组织id
     */
    @SerializedName("organization_id")
    val organizationId: String? = organizationId

    /**
     * 空间id
     */
    @SerializedName("space_id")
    val spaceId: String? = spaceId

    /**
     * SMH 路径
     */
    @SerializedName("smh_path")
    val smhPath: String? = smhPath

    /**
     * 请求耗时，ms
     */
    @SerializedName("took_time")
    val tookTime: Long = tookTime

    /**
     * 请求结果 (固定值：成功：Success，错误：Failure)
     */
    @SerializedName("request_result")
    val requestResult: String = requestResult

    /**
     * request id，腾讯云 CloudAPI 请求的唯一id
     */
    @SerializedName("request_id")
    val requestId: String? = requestId

    /**
     * SMH Request Id
     */
    @SerializedName("smh_request_id")
    val smhRequestId: String? = smhRequestId

    /**
     * 错误类型
     */
    @SerializedName("error_type")
    val errorType: String? = errorType

    /**
     * 错误消息
     */
    @SerializedName("error_message")
    val errorMessage: String? = errorMessage

    /**
     * 错误码
     */
    @SerializedName("error_code")
    val errorCode: String? = errorCode

    /**
     * SMH Android App 版本号 code
     */
    @SerializedName("smh_version_code")
    val versionCode: Int = versionCode

    /**
     * SMH Android App 版本号 name
     */
    @SerializedName("smh_version_name")
    val versionName: String = versionName

    /**
     * Returns the same fixed beacon key for every instance, whatever the event code.
     */
    override fun getBeaconKey(): String = "YOUR_BEACON_APP_KEY"

    /**
     * No extra shared parameters are added to this event; everything it carries is in the fields
     * above.
     */
    override fun commonParams(): Map<String, String> {
        return emptyMap()
    }
}
