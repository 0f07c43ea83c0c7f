/*
 * Keeps the current user token in memory and writes its fields into a preferences-backed
 * CollectionStore.
 */
package app.usertoken

import com.google.gson.Gson
import com.tencent.cloud.smh.user.model.UserToken
import app.store.CollectionStore

class UserTokenStore {
    val store: CollectionStore = CollectionStore("lastUserTokenStore")
    /**
     * Starts null on each new instance.
     */
    var currentUserToken: UserToken? = null
    fun saveUserToken(userToken: UserToken) {
        currentUserToken = userToken
        store.prefs.putString("userid", userToken.userId)
        store.prefs.putString("token", userToken.token)
        store.prefs.putLong("startTime", userToken.startTime)
        store.prefs.putInt("expiredIn", userToken.expiresIn)
        // Capacity and spaces are written only when present, with spaces as JSON and only if
        // non-empty. Otherwise this call leaves those keys untouched.
        userToken.capacity?.let { store.putString("capacity", it) }
        if (userToken.spaces?.isNotEmpty() == true) {
            store.putString("spaces", Gson().toJson(userToken.spaces))
        }
    }
}
