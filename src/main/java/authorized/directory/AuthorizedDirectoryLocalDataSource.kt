/*
 * Reads and writes authorized-directory list content in the per-user database through its
 * authorized-directory DAO. Reads watch one organization's rows in one direction, chosen by mode,
 * while writes hand content straight to the DAO's insert or replace call. Every call reaches the
 * database through FileDbHolder.userDb with !!, so that database must be set before any method
 * runs or a NullPointerException is thrown.
 */
package authorized.directory

import app.db.session.FileDbHolder
import app.listing.LocalSource
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AuthorizedDirection
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AuthorizedDirectory
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AuthorizedDirectoryContent
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AuthorizedDirectoryContext
import kotlinx.coroutines.flow.Flow

// mode 0 stores the directories I authorized, any other mode those authorized to me
class AuthorizedDirectoryLocalDataSource(
    val mAuthorizedDirectoryContext: AuthorizedDirectoryContext,
    val mode: Int
) : LocalSource<AuthorizedDirectoryContext, AuthorizedDirectory, AuthorizedDirectoryContent>(mAuthorizedDirectoryContext) {
    /**
     * Only mode 0 observes MyAuthorized; mode 1 or 7 alike observes AuthorizedToMe, in both cases
     * for the organization id of the context given at construction.
     */
    override fun observe(): Flow<AuthorizedDirectoryContent?> {
        return when (mode) {
            0 -> FileDbHolder.userDb!!.authorizedDirectoryDao().observeContents(
                mAuthorizedDirectoryContext.organizationId,
                AuthorizedDirection.MyAuthorized
            )
            else -> FileDbHolder.userDb!!.authorizedDirectoryDao().observeContents(
                mAuthorizedDirectoryContext.organizationId,
                AuthorizedDirection.AuthorizedToMe
            )
        }
    }

    /**
     * Both branches make the same call, so what gets stored does not depend on mode.
     */
    override suspend fun insertLocal(i: AuthorizedDirectoryContent) {
        return when (mode) {
            0 -> insertContent(i)
            else -> insertContent(i)
        }
    }

    /**
     * Like insertLocal, but the content goes to the DAO's replace call instead of its insert call.
     */
    override suspend fun replaceLocal(i: AuthorizedDirectoryContent) {
        return when (mode) {
            0 -> updateContent(i)
            else -> updateContent(i)
        }
    }

    /**
     * Called by insertLocal; the content goes to the DAO as it is, with whatever direction its own
     * context carries.
     */
    suspend fun insertContent(contextualItemsHolder: AuthorizedDirectoryContent) {
        when (mode) {
            0 -> FileDbHolder.userDb!!.authorizedDirectoryDao().insertContent(
                contextualItemsHolder
            )
            else -> FileDbHolder.userDb!!.authorizedDirectoryDao().insertContent(
                contextualItemsHolder
            )
        }
    }

    /**
     * Called by replaceLocal; as in insertContent, mode only picks between identical calls.
     */
    suspend fun updateContent(contextualItemsHolder: AuthorizedDirectoryContent) {
        when (mode) {
            0 -> FileDbHolder.userDb!!.authorizedDirectoryDao().replaceContent(
                contextualItemsHolder
            )
            else -> FileDbHolder.userDb!!.authorizedDirectoryDao().replaceContent(
                contextualItemsHolder
            )
        }
    }

}
