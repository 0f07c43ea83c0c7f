/*
 * Supplier exposed through instance; each invoke calls CooperationImpl() afresh.
 */
package app.bootstrap

import cooperation.CooperationImpl

class CoroutineFactory: () -> Any {
    override fun invoke(): Any = CooperationImpl()

    companion object{
        val instance = CoroutineFactory()
    }
}
