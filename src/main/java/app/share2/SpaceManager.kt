/*
 * Serves space lookups for the file-operation block. Space extensions are stored in and read from
 * the user database, while SMHSpace objects come from a SpaceRepository cache. onCreate registers
 * SpaceAccountObserver, so a logout calls clean, which empties that repository and swaps in a
 * fresh one. Lookups of extensions and of personal and team spaces are scoped by the current
 * organization id, or by 0 when there is none. Database errors are printed and returned as -1, an
 * empty list or null.
 */
package app.share2

import android.content.Context
import app.collection.CollectionManager
import app.db.session.FileDbHolder
import app.service.findBlock
import app.space2.SpaceRepository
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.space.SMHSpace
import com.tencent.dcloud.common.protocol.iblock.fileopt.space.SpaceExt
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization

object SpaceManager : IBFileOpt.ISpace {

    override suspend fun addSpaceExt(ext: SpaceExt): Long {
        try {
            // An extension that fails isValidate is not stored and falls through to -1, the same
            // result as a failed insert or a null user database.
            if (ext.isValidate())
                return FileDbHolder.userDb!!.spaceExtDao().addSpaceExt(ext)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return -1
    }

    override suspend fun addSpaceExt(exts: List<SpaceExt>): List<Long> {
        try {
            val l = ArrayList<SpaceExt>().apply {
                for (space in exts) {
                    if (space.isValidate())
                        add(space)
                }
            }
            // Skips the insert when no entry passed isValidate, so empty or fully invalid input
            // yields an empty list.
            if (l.isEmpty())
                return ArrayList()
            return FileDbHolder.userDb!!.spaceExtDao().insertAll(l)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ArrayList()
    }

    override suspend fun getSpaceExt(key: String): SpaceExt? {
        try {
            val organizationId = findBlock(IBOrganization::class.java).currentOrganization?.id ?: 0L
            return FileDbHolder.userDb!!.spaceExtDao().findByOrgAndSpace(
                organizationId,
                key
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    override fun onCreate(context: Context) {
        super.onCreate(context)

        findBlock(IBAccount::class.java).registerAccountObserver(SpaceAccountObserver())

    }

    /**
     * clean replaces this field, so read it through SpaceManager on each call instead of keeping a
     * reference.
     */
    var spaceCache: SpaceRepository = SpaceRepository()

    override fun clean() {
        // Empties the old repository before the swap, so a caller still holding it finds no stale
        // spaces.
        spaceCache.run {
            personalSpace = null
            spaceCache.clear()
            spaceStore.clear()
        }
        spaceCache = SpaceRepository()
    }

    override suspend fun getPersonalSpace(): SMHSpace? {
        return spaceCache.getPersonalSpace(
            findBlock(IBOrganization::class.java).currentOrganization?.id ?: 0L
        )
    }

    override suspend fun getTeamSpace(teamId: Long): SMHSpace? {
        // Reads the field once, so a clean that runs during this call does not change which
        // repository answers it.
        val spaceRepository = spaceCache
        val organizationId =
            CollectionManager.organizationLazy.value.currentOrganization?.id ?: 0L
        return spaceRepository.getTeamSpace(organizationId, teamId)
    }

    override fun getSpaceById(spaceId: String): SMHSpace? {
        return spaceCache.getSpaceById(spaceId)
    }
}
