/*
 * On a successful captcha, forwards its ticket and random string to the activity so it sends the
 * bind-phone SMS code; a failed captcha does nothing.
 */
package com.tencent.cloud.smh.drive

class CaptchaTicketRetryCallback(
    private val activity: LoginActivity
) : (Boolean, String, String) -> Unit {
    override fun invoke(success: Boolean, randStr: String, ticket: String) {
        if (success) {
            activity.sendBindPhoneSmsCode(
                gcTicket = ticket,
                gcRandStr = randStr
            )
        }
    }
}
