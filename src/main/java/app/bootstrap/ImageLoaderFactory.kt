package app.bootstrap

import upgrade.UpgradeChecker

/**
 * Supplier that builds a new UpgradeChecker on every invoke call.
 */
class ImageLoaderFactory: () -> Any {
    override fun invoke(): Any = UpgradeChecker()

    companion object{
        val instance = ImageLoaderFactory()
    }
}
