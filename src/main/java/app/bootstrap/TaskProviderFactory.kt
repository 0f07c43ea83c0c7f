/*
 * Supplier exposed through instance; each invoke calls TransferManager() afresh.
 */
package app.bootstrap

import app.transfer.TransferManager

class TaskProviderFactory: () -> Any {
    override fun invoke(): Any = TransferManager()

    companion object{
        val instance = TaskProviderFactory()
    }
}
