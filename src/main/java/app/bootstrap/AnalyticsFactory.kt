/*
 * Supplier exposed through instance; each invoke calls AuthorityManager() afresh.
 */
package app.bootstrap

import app.authority.AuthorityManager

class AnalyticsFactory: () -> Any {
    override fun invoke(): Any = AuthorityManager()

    companion object{
        val instance = AnalyticsFactory()
    }
}
