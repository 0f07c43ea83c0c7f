/*
 * Supplier exposed through instance; each invoke calls ProfileRepository() afresh.
 */
package app.bootstrap

import app.account.ProfileRepository

class SessionFactory: () -> Any {
    override fun invoke(): Any = ProfileRepository()

    companion object{
        val instance = SessionFactory()
    }
}
