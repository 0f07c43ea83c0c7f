/*
 * Builds a UserSettingRepository per call; registered as the IBSetting factory.
 */
package app.bootstrap

import app.account.UserSettingRepository

object SetUserIdCoroutine : ()-> Any {
    override fun invoke(): Any {
        return UserSettingRepository()
    }
}
