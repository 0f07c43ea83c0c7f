package app.bootstrap

import app.directory.AlteTixRefProvider

/**
 * Supplier that builds a new AlteTixRefProvider on every invoke call.
 */
class StorageFactory: () -> Any {
    override fun invoke(): Any = AlteTixRefProvider()

    companion object{
        val instance = StorageFactory()
    }
}
