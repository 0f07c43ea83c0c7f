/*
 * Supplier exposed through instance; each invoke calls RecentMediaRepository() afresh.
 */
package app.bootstrap

import app.recent.RecentMediaRepository

class TimerFactory: () -> Any {
    override fun invoke(): Any = RecentMediaRepository()

    companion object{
        val instance = TimerFactory()
    }
}
