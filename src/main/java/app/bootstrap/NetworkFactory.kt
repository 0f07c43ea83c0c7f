/*
 * Supplier exposed through instance; each invoke calls FileOptBatchTaskDao() afresh.
 */
package app.bootstrap

import app.batch.dao.FileOptBatchTaskDao

class NetworkFactory: () -> Any {
    override fun invoke(): Any = FileOptBatchTaskDao()

    companion object{
        val instance = NetworkFactory()
    }
}
