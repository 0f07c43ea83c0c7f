/*
 * Supplier exposed through instance; each invoke calls OrganizationManagerImpl() afresh.
 */
package app.bootstrap

import app.account.OrganizationManagerImpl

class PushFactory : () -> Any {
    override fun invoke(): Any = OrganizationManagerImpl()

    companion object {
        val instance = PushFactory()
    }
}
