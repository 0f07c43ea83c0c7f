/*
 * On a successful captcha, forwards its ticket and random string to the activity's SMS-code login;
 * a failed captcha does nothing.
 */
package com.tencent.cloud.smh.drive

class CaptchaTicketLoginCallback(
    private val activity: LoginActivity
) : (Boolean, String, String) -> Unit {
    override fun invoke(success: Boolean, randStr: String, ticket: String) {
        if (success) {
            activity.loginWithSmsCode(
                gcTicket = ticket,
                gcRandStr = randStr
            )
        }
    }
}
