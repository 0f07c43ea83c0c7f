/*
 * Supplier exposed through instance; each invoke calls DirectoryMediaRefProvider() afresh.
 */
package app.bootstrap

import app.directory.DirectoryMediaRefProvider

class StorageFactory: () -> Any {
    override fun invoke(): Any = DirectoryMediaRefProvider()

    companion object{
        val instance = StorageFactory()
    }
}
