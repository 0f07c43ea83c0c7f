/*
 * Joins the favorites MediaLoader, as the local source, and FavoriteMediaRemoteSource into the
 * generic ListRepository. The loader is cast unchecked to LocalSource with the favorite type
 * arguments, so a type-argument mismatch surfaces only when items are used.
 */
package app.favorite2

import app.directorymedia.MediaLoader
import app.listing.ListRepository
import app.listing.LocalSource
import com.tencent.dcloud.common.protocol.iblock.fileopt.favorite.FavoriteMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.favorite.FavoriteMediaContent
import com.tencent.dcloud.common.protocol.iblock.fileopt.favorite.FavoriteMediaContext

@Suppress("UNCHECKED_CAST")
class FavoriteMediaRepository(mFavoriteMediaLocalSource: MediaLoader, mFavoriteMediaRemoteSource: FavoriteMediaRemoteSource):
    ListRepository<FavoriteMediaContext, FavoriteMedia, FavoriteMediaContent>(
mFavoriteMediaLocalSource as LocalSource<FavoriteMediaContext, FavoriteMedia, FavoriteMediaContent>, mFavoriteMediaRemoteSource) {
}
