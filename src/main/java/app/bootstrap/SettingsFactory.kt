package app.bootstrap

import app.account.SearchService

/**
 * Supplier whose invoke always returns the shared SearchService.
 */
class SettingsFactory: () -> Any {
    override fun invoke(): Any = SearchService

    companion object{
        val instance = SettingsFactory()
    }
}
