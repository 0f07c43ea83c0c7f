/*
 * Turns personal, share and team lookups into SMHSpace objects and caches each one by spaceId in a
 * concurrent map, so getSpaceById can later answer from memory. Each getter first makes a
 * CollectionManager call, then resolves the space through the organization block. Personal lookups
 * prefer the held personalSpace and save its ids to the store. Team lookups try stored
 * TeamConstParas first and save a new record after fetching.
 */
package app.space2

import app.collection.CollectionManager
import app.log.Logger2
import app.service.findBlock
import app.store.CollectionStore
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.dcloud.common.protocol.iblock.fileopt.space.SMHSpace
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.organization.TeamConstParas
import java.util.concurrent.ConcurrentHashMap

class SpaceRepository {

    /**
     * Once set, getPersonalSpace returns this directly for any collectionId, skipping the lookup,
     * cache and store writes.
     */
    var personalSpace: SMHSpace? = null

    val spaceStore = CollectionStore("spaceCollectionStore")
    val spaceCache: ConcurrentHashMap<String, SMHSpace> = ConcurrentHashMap()

    //this function is used to get a personal space
    suspend fun getPersonalSpace(collectionId: Long): SMHSpace {
        val personalCollection: SMHResult<*> =
            CollectionManager.instance.getPersonalCollection(collectionId)

        // The elvis binds looser than the call chain, so the apply block runs only on a freshly
        // fetched space.
        return personalSpace ?: findBlock(IBOrganization::class.java).getPersonalSpaceUser(collectionId)
            ?.getSpace().apply {
                if (this == null) {
                    Logger2.errorTagged("Space", "space is null!!!")
                    // This returns from getPersonalSpace itself, giving a placeholder that is
                    // neither cached nor stored.
                    return SMHSpace("","")
                }
                spaceCache[this.spaceId] = this
                // Store keys are prefixed with the collectionId, for example 42 gives
                // "42/personalSpaceId".
                if (this.spaceId != personalSpace?.spaceId) {
                    personalSpace = this
                    spaceStore.putString("$collectionId/personalSpaceId", this.spaceId)
                    spaceStore.putString("$collectionId/libraryId", this.libraryId)
                }
            }!!
    }

    suspend fun getShareSpace(userId: String, spaceId: String): SMHSpace {
        CollectionManager.instance.getShareCollection(userId, spaceId)

        return CollectionManager.organizationLazy.value.getShareSpaceUser(userId,spaceId).getSpace()!!.also { spaceCache[it.spaceId] = it }
    }

    suspend fun getTeamSpace(teamId: Long, workGroupId: Long): SMHSpace {
        // Stored parameters avoid the organization call; the space is built from their ids plus
        // workGroupId.
        findBlock(IBOrganization.ITeam::class.java).getTeamConstParas(teamId, workGroupId).also {
            if (it != null) {
                val result = SMHSpace.newSpace(it.libraryId,it.spaceId, workGroupId)
                spaceCache[result.spaceId] = result
                return result
            }
        }

        return CollectionManager.organizationLazy.value.getTeamSpaceUser(teamId, workGroupId)
            .getSpace()!!.let {
                findBlock(IBOrganization.ITeam::class.java).insertTeamConstParas(
                    TeamConstParas(0, teamId,it.teamId?:workGroupId,it.libraryId,it.spaceId) )
                spaceCache[it.spaceId] = it
                it
            }
    }

    /** A space not met yet (a group's) is taken in the current organization's library. */
    fun getSpaceById(spaceId: String): SMHSpace? = spaceCache[spaceId]
        ?: findBlock(IBOrganization::class.java).currentOrganization?.libraryId?.let { SMHSpace.newSpace(it, spaceId).also { space -> spaceCache[spaceId] = space } }
}
