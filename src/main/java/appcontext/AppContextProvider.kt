package appcontext

import android.content.Context
import app.service.BlockRegistry

/**
 * Hands out the application context for callers that got none, such as DnsSdk when the given
 * context is not the Application: it is the one that BlockRegistry holds.
 */
class AppContextProvider private constructor() {
    fun getContext(): Context = BlockRegistry.getInstance().context

    companion object {
        val instance = AppContextProvider()
    }
}
