/*
 * Loads the customer configuration from the shared user service, keyed by the app's package name,
 * and returns the unwrapped body.
 */
package com.tencent.cloud.smh.user

import android.content.Context
import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.PaaSCustomerConfig

suspend fun paasCustomerConfig(
    context: Context
): PaaSCustomerConfig {
    // The package name is read through applicationContext, so an Activity or Service context gives
    // the same key as the application.
    val pkgName = context.applicationContext.packageName
    return SMHUserService.shared.paasCustomerConfig(pkgName).data
}
