package authorized.directory

import app.data.ContextualItemsHolder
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
     * FileDbHolder.userDb must be open before this is called, or the !! throws. Only rows of this
     * organization in the direction chosen by mode are emitted.
     */
    override fun observe(): Flow<List<AuthorizedDirectory>> {
        return when (mode) {
            0 -> FileDbHolder.userDb!!.transferTaskDao().observeAuthorizedDirectories(
                mAuthorizedDirectoryContext.organizationId,
                AuthorizedDirection.MyAuthorized
            )
            else -> FileDbHolder.userDb!!.transferTaskDao().observeAuthorizedDirectories(
                mAuthorizedDirectoryContext.organizationId,
                AuthorizedDirection.AuthorizedToMe
            )
        }
    }

    /**
     * The holder must be an AuthorizedDirectoryContent; any other ContextualItemsHolder fails the
     * cast with ClassCastException.
     */
    override suspend fun insertLocal(i: ContextualItemsHolder) {
        return when (mode) {
            0 -> insertContent(i as AuthorizedDirectoryContent)
            else -> insertContent(i as AuthorizedDirectoryContent)
        }
    }

    /**
     * Same cast rule as insertLocal, but the content goes to the DAO's update call instead of its
     * insert call.
     */
    override suspend fun replaceLocal(i: ContextualItemsHolder) {
        return when (mode) {
            0 -> updateContent(i as AuthorizedDirectoryContent)
            else -> updateContent(i as AuthorizedDirectoryContent)
        }
    }

    /**
     * Writes through the same DAO as observe, so userDb must also be open here.
     */
    suspend fun insertContent(contextualItemsHolder: AuthorizedDirectoryContent) {
        when (mode) {
            0 -> FileDbHolder.userDb!!.transferTaskDao().insertAuthorizedDirectoryContent(
                contextualItemsHolder
            )
            else -> FileDbHolder.userDb!!.transferTaskDao().insertAuthorizedDirectoryContent(
                contextualItemsHolder
            )
        }
    }

    suspend fun updateContent(contextualItemsHolder: AuthorizedDirectoryContent) {
        when (mode) {
            0 -> FileDbHolder.userDb!!.transferTaskDao().updateAuthorizedDirectoryContent(
                contextualItemsHolder
            )
            else -> FileDbHolder.userDb!!.transferTaskDao().updateAuthorizedDirectoryContent(
                contextualItemsHolder
            )
        }
    }

}
