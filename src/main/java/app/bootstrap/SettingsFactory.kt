package app.bootstrap

import app.account.SearchService

/**
 * Supplier whose invoke always returns the shared SearchService.instance.
 */
class SettingsFactory: () -> Any {
    override fun invoke(): Any = SearchService.instance

    companion object{
        val instance = SettingsFactory()
    }
}
