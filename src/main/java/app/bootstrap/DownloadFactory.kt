/*
 * Supplier exposed through instance; each invoke calls AccountImpl() afresh.
 */
package app.bootstrap

import app.account.AccountImpl

class DownloadFactory: () -> Any {
    override fun invoke(): Any = AccountImpl()

    companion object{
        val instance = DownloadFactory()
    }
}
