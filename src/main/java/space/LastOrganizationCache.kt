/*
 * Keeps the user's last organization. Setting it updates the field and writes JSON to a store
 * under userId. Getting it parses only the stored JSON and ignores the field.
 */
package space

import com.google.gson.Gson
import com.tencent.cloud.smh.user.model.Organization
import app.store.CollectionStore
import kotlin.jvm.Volatile

class LastOrganizationCache() {

    @Volatile
    var organization: Organization? = null


    val store = CollectionStore("lastOrganizationStore")

    /**
     * Must be assigned before setLastOrganization; get catches an unset read and returns null.
     */
    lateinit var userId:String

    fun getLastOrganization(): Organization? {
        return try {
            Gson().fromJson(
                store.getValue(userId),
                Organization::class.java
            )
        } catch (e: Exception) {
            null
        }
    }

    fun setLastOrganization(organization: Organization) {
        this.organization = organization
        store.setValue(userId, Gson().toJson(organization, Organization::class.java))
    }
}
