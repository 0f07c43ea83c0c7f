/*
 * Supplier exposed through instance; each invoke calls ApprovalRepository() afresh.
 */
package app.bootstrap

import approval.ApprovalRepository

class LoggerFactory: () -> Any {
    override fun invoke(): Any = ApprovalRepository()

    companion object{
        val instance = LoggerFactory()
    }
}
