/*
 * When the captcha passes, sends its ticket and random string, with the SMS mode flag, to
 * sendVerifyCode. A failed captcha is dropped.
 */
package com.tencent.qcloud.smh.drive.setting

class PhoneNumberCaptchaCallback(
    private val activity: PhoneNumberActivity,
    private val smsMode: Boolean
) : Function3<Boolean, String, String, Unit> {
    override fun invoke(success: Boolean, randStr: String, ticket: String) {
        if (success) {
            activity.sendVerifyCode(smsMode, ticket, randStr)
        }
    }
}
