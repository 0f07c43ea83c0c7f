/*
 * Supplier exposed through instance; each invoke calls CloudConfigManager() afresh.
 */
package app.bootstrap

import app.account.CloudConfigManager

class UploadFactory : () -> Any {
    override fun invoke(): Any = CloudConfigManager()

    companion object {
        val instance = UploadFactory()
    }
}
