/*
 * Loads the activity's sharing settings, showing its loading indicator first and hiding it once
 * loadSettings returns.
 */
package com.tencent.qcloud.smh.drive.common.biz.sharing

class SharingSettingsLoadJob(
    private val activity: SharingSettingsActivity
) {

    suspend fun execute() {
        activity.apply {
            toggleLoading(true)

            loadSettings()

            toggleLoading(false)
        }
    }
}
