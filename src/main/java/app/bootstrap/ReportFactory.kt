/*
 * Supplier exposed through instance; each invoke calls FeedProvider() afresh.
 */
package app.bootstrap

import app.feed.FeedProvider

class ReportFactory: () -> Any {
    override fun invoke(): Any = FeedProvider()

    companion object{
        val instance = ReportFactory()
    }
}
