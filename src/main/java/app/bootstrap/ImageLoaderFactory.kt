/*
 * Each invoke reads BlockRegistry's current context and passes it to UpgradeChecker.
 */
package app.bootstrap

import app.service.BlockRegistry
import upgrade.UpgradeChecker

class ImageLoaderFactory: () -> Any {
    override fun invoke(): Any = UpgradeChecker(BlockRegistry.getInstance().context)

    companion object{
        val instance = ImageLoaderFactory()
    }
}
