/*
 * Supplier exposed through instance; each invoke calls MessageManager() afresh.
 */
package app.bootstrap

import app.account.MessageManager

class CacheFactory : () -> Any {
    override fun invoke(): Any = MessageManager()

    companion object {
        val instance = CacheFactory()
    }
}
