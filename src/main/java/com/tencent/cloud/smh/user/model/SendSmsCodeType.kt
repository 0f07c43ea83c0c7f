/*
 * Lists the purposes an SMS code can be sent for. Each constant names its wire string twice: once
 * in @SerializedName for Gson and once as value.
 */
package com.tencent.cloud.smh.user.model

import com.google.gson.annotations.SerializedName

enum class SendSmsCodeType(var value: String) {
    @SerializedName("sign-in")
    SIGN_IN("sign-in"),

    @SerializedName("bind-phone")
    BIND_PHONE("bind-phone"),

    @SerializedName("update-phone")
    UPDATE_PHONE("update-phone"),

    @SerializedName("reset-password")
    RESET_PASSWORD("reset-password"),

    @SerializedName("bind-meeting-phone")
    BIND_MEETING_PHONE("bind-meeting-phone"),

    @SerializedName("bind-wechat-phone")
    BIND_WECHAT_PHONE("bind-wechat-phone"),

    @SerializedName("bind-yufu-phone")
    BIND_YUFU_PHONE("bind-yufu-phone");

    /**
     * Returns value, which matches the annotation text, so string templates and Gson give the same
     * name.
     */
    override fun toString(): String {
        return this.value
    }
}
