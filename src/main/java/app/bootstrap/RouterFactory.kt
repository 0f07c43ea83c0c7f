package app.bootstrap

import app.account.PushService

/**
 * Supplier whose invoke always returns the shared PushService.
 */
class RouterFactory: () -> Any {
    override fun invoke(): Any = PushService

    companion object{
        val instance = RouterFactory()
    }
}
