/*
 * Supplier whose invoke hands every caller the same SpaceManager object.
 */
package app.bootstrap

import app.share2.SpaceManager

class ConfigProviderFactory: () -> Any{
    override fun invoke(): Any = SpaceManager

    companion object{
        val instance = ConfigProviderFactory()
    }
}
