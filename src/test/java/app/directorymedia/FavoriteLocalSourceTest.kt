/*
 * Uses MediaLoader directly as the local source of a favourites list. A context for organization 7
 * is stored first, then pages of FavoriteMedia are written through replaceLocal and insertLocal.
 * observe is read once after each step. A replace drops what was stored for the context, while an
 * insert adds to it.
 */
package app.directorymedia

import android.app.Application
import app.db.session.FileDbHolder
import app.listing.LocalSource
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.dcloud.common.protocol.iblock.fileopt.favorite.FavoriteMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.favorite.FavoriteMediaContent
import com.tencent.dcloud.common.protocol.iblock.fileopt.favorite.FavoriteMediaContext
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// Jobs 20 and 107: the favourites list's local store (MediaLoader over the user's favourites table).
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FavoriteLocalSourceTest {

    @Test
    fun aRefreshReplacesTheStoredListAndTheNextPageIsAddedToIt() = runBlocking {
        // Opens the user databases without a login, because only the favourites table is used.
        FileDbHolder.openUserDatabases(RuntimeEnvironment.getApplication(), "42")
        val dao = FileDbHolder.userDb!!.favoriteMediaDao()
        dao.insertContext(FavoriteMediaContext(organizationId = 7))
        // Read back so the context carries its stored id, which the media rows point to.
        val context = dao.getMediaContext(7)!!
        // Typed as FavoriteMediaRepository hands it to ListRepository.
        @Suppress("UNCHECKED_CAST")
        val loader = MediaLoader(context) as LocalSource<FavoriteMediaContext, FavoriteMedia, FavoriteMediaContent>
        // Builds a page for this context; each favoriteId comes from the name's hash, and the
        // one-letter names used here give distinct ids.
        fun page(vararg names: String) = FavoriteMediaContent(context, names.map {
            FavoriteMedia(spaceId = "s", favoriteId = it.hashCode().toLong(), name = it, smhKey = it, visible = true,
                type = MediaType.file, modificationTime = null, contextId = context.id)
        })
        // Sorted names from the first emission; the !! fails if nothing is stored for the context.
        suspend fun stored() = loader.observe().first()!!.items.map { it.name }.sorted()

        // Replaces with a and b, then inserts c, so all three are stored.
        loader.replaceLocal(page("a", "b"))
        loader.insertLocal(page("c"))
        assertEquals(listOf("a", "b", "c"), stored())
        // A second replace leaves only d, dropping both the earlier page and the inserted one.
        loader.replaceLocal(page("d"))
        assertEquals(listOf("d"), stored())
    }
}
