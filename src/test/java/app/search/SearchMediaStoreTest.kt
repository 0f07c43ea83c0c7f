/*
 * Exercises the search stores through their DAOs on in-memory Room databases: one holds search
 * results keyed by a context id, the other keyword history. A context with only the All type and
 * keyword "a" is stored with id 5, and a file and a folder are attached to it as results. One test
 * hands the result DAO to SearchMediaService through its static field. It then checks that moves,
 * favourite updates and deletes by locator rewrite the stored rows. The history tests each open
 * their own database and close it at the end.
 */
package app.search

import android.app.Application
import androidx.room.Room
import app.account.SearchMediaService
import com.tencent.cloud.smh.api.model.InitSearchMedia
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.api.model.SearchType
import com.tencent.cloud.smh.user.model.SMHMediaLocator
import com.tencent.dcloud.block.search.db.SearchDB
import com.tencent.dcloud.block.search.db.SearchMediaDB
import com.tencent.dcloud.common.protocol.iblock.search.entities.SearchMediaHistory
import com.tencent.dcloud.common.protocol.iblock.search.media.SearchMedia
import com.tencent.dcloud.common.protocol.iblock.search.media.SearchMediaContent
import com.tencent.dcloud.common.protocol.iblock.search.media.SearchMediaContext
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// File search (job 46): results and history in their Room stores, and results kept in step with
// file changes through SearchMediaService (IBSearch.IMedia).
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SearchMediaStoreTest {

    private val app = RuntimeEnvironment.getApplication()
    private val db = Room.inMemoryDatabaseBuilder(app, SearchMediaDB::class.java).allowMainThreadQueries().build()
    /**
     * JUnit makes a new test-class instance per test, so each test gets a fresh database and DAO.
     */
    private val dao = db.searchMediaDao()

    // A search without creator, extension or tag filters, whose results include a folder (no file type).
    private val context = SearchMediaContext.newBrokenSearchContext("lib", "s1", InitSearchMedia(listOf(SearchType.All), "a"))
        .copy(id = 5)

    /**
     * The name is the part after the last slash, so "a/x.txt" gives "x.txt" and "b" stays "b";
     * contextId 5 ties each row to the stored context.
     */
    private fun media(path: String, type: MediaType) = SearchMedia(
        spaceId = "s1", name = path.substringAfterLast('/'), type = type, creationTime = "", modificationTime = "",
        path = path, highLight = emptyList(), contextId = 5
    )

    @After
    fun close() = db.close()

    @Test
    fun resultsOfASearchWithoutFiltersReadBack() = runBlocking {
        dao.insertSearchMediaContent(SearchMediaContent(context, listOf(media("a/x.txt", MediaType.file), media("b", MediaType.dir))))

        val content = dao.observeSearchMediaContent(5).first()!!

        // The context read back keeps its creator filter as null.
        assertNull(content.context.creators)
        // The paths are sorted before comparing, since the DAO's row order is not part of the
        // check.
        assertEquals(listOf("a/x.txt", "b"), content.items.map { it.path }.sorted())
        // An unknown context id gives null rather than empty content.
        assertNull(dao.observeSearchMediaContent(6).first())
    }

    @Test
    fun resultsFollowMovesFavouritesAndDeletes() = runBlocking {
        dao.insertSearchMediaContent(SearchMediaContent(context, listOf(media("a/x.txt", MediaType.file), media("b", MediaType.dir))))
        // The service gets its DAO through this static field, so the field is set before the
        // service calls below.
        SearchMediaService.mediaDatabase = dao
        val service = SearchMediaService()

        service.moveSearchMedia(mapOf(SMHMediaLocator("s1", "a/x.txt") to SMHMediaLocator("s1", "c/y.txt")))
        // The row is found by its new path, so this update depends on the move above having
        // happened first.
        service.updateSearchMediaFavoriteId("c/y.txt", 9)
        service.deleteSearchMediasByLocator(listOf(SMHMediaLocator("s1", "b")))

        // single() also shows that folder b is gone after the delete.
        val moved = dao.observeSearchMediaContent(5).first()!!.items.single()
        // The move rewrote the name as well, taking the part after the last slash.
        assertEquals("c/y.txt" to "y.txt", moved.path to moved.name)
        assertEquals(9L, moved.favoriteId)
    }

    @Test
    fun historyIsClearedAtOnce() = runBlocking {
        val history = Room.inMemoryDatabaseBuilder(app, SearchDB::class.java).allowMainThreadQueries().build()
        val searchDao = history.searchDao()
        searchDao.insertHistory(SearchMediaHistory(keyword = "a", scope = null, types = listOf(SearchType.All)))
        searchDao.insertHistory(SearchMediaHistory(keyword = "b", scope = null, types = listOf(SearchType.Image)))
        // The later insert comes first.
        assertEquals(listOf("b", "a"), searchDao.observeSearch(6).first().map { it.keyword })

        // A single call removes every history row.
        searchDao.clearHistory()

        assertEquals(emptyList<SearchMediaHistory>(), searchDao.observeSearch(6).first())
        history.close()
    }

    @Test
    fun aHistoryWithoutTypesReadsBack() = runBlocking {
        val history = Room.inMemoryDatabaseBuilder(app, SearchDB::class.java).allowMainThreadQueries().build()
        history.searchDao().insertHistory(SearchMediaHistory(keyword = "a", scope = null, types = emptyList()))
        // An empty types list reads back as an empty list.
        assertEquals(emptyList<SearchType>(), history.searchDao().observeSearch(6).first().single().types)
        history.close()
    }
}
