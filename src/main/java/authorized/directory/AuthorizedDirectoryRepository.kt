/*
 * Joins one local authorized-directory source with one remote fetcher into a list repository, and
 * the remote fetcher's type picks which constructor runs.
 */
package authorized.directory

import app.listing.ListRepository
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AuthorizedDirectory
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AuthorizedDirectoryContent
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AuthorizedDirectoryContext

class AuthorizedDirectoryRepository :
    ListRepository<AuthorizedDirectoryContext, AuthorizedDirectory, AuthorizedDirectoryContent> {

    /**
     * Observed rows follow the local source's mode while fetched pages carry MyAuthorized, so a
     * mode-0 local source keeps both in one direction.
     */
    constructor(
        mAuthorizedDirectoryLocalDataSource: AuthorizedDirectoryLocalDataSource,
        mMyAuthorizedDirectoryRemoteDataSource: MyAuthorizedDirectoryRemoteDataSource
    ) : super(mAuthorizedDirectoryLocalDataSource, mMyAuthorizedDirectoryRemoteDataSource)

    /**
     * Here a nonzero mode matches the AuthorizedToMe pages.
     */
    constructor(
        mReceivedAuthorizedDirectoryLocalDataSource: AuthorizedDirectoryLocalDataSource,
        mReceivedAuthorizedDirectoryRemoteDataSource: ReceivedAuthorizedDirectoryRemoteDataSource
    ) : super(mReceivedAuthorizedDirectoryLocalDataSource, mReceivedAuthorizedDirectoryRemoteDataSource)
}
