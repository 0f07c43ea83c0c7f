/*
 * Tracks whether the privacy policy dialog has been shown, keeping the flag in a named collection
 * store and reading it once at construction.
 */
package app.privacy

import android.content.Context
import app.store.CollectionStore
import app.env.AppEnv

class PrivacyManager(
    context: Context
) {
    val store = CollectionStore(COLLECTION)

    /**
     * 隐私政策对话框是否已展示过
     */
    var privacyDialogShown: Boolean

    init {
        val sp = AppEnv.envSp
        // A true show_privacy preference is written into the store first, so the read below
        // returns true.
        if (sp.getBoolean("show_privacy", false)) {
            store.setBoolean(KEY_PRIVACY_DIALOG_SHOWN, true)
            privacyDialogShown = true
        }
        privacyDialogShown = store.getBoolean(KEY_PRIVACY_DIALOG_SHOWN)
    }

    companion object {

        private const val COLLECTION: String = "privacyManagerDataStore"

        private const val KEY_PRIVACY_DIALOG_SHOWN: String = "hasShowPrivacyDialog"

    }
}
