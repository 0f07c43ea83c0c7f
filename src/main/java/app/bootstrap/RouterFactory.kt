package app.bootstrap

import app.account.PushService

/**
 * Supplier whose invoke always returns the shared PushService.instance.
 */
class RouterFactory: () -> Any {
    override fun invoke(): Any = PushService.instance

    companion object{
        val instance = RouterFactory()
    }
}
