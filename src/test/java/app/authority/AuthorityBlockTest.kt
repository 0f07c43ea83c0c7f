/*
 * Checks that the folder-authority block lists a folder's grants in the entered organization 8. It
 * also checks that each entry comes back as the right subtype: one granted to a member and one
 * granted to a team. The stub answers one path only, and the request's path and query are then
 * checked. The block is looked up before smsLoginAndEnter, yet the request still uses organization
 * 8 and library lib8.
 */
package app.authority

import android.app.Application
import app.service.findBlock
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.drive.answerByPath
import com.tencent.cloud.smh.drive.registerBlocksAsAppComponent
import com.tencent.cloud.smh.drive.smsLoginAndEnter
import com.tencent.cloud.smh.drive.takeRequest
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cloud.smh.user.model.SMHMediaLocator
import com.tencent.cloud.smh.user.model.SpaceDirectoryAuthority
import com.tencent.cloud.smh.user.model.UserDirectoryAuthority
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Job 112: the IBFileOpt.IAuthority block as AppComponent registers it: a folder's grants in the
// entered organization, to members and to teams.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthorityBlockTest {
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.answerByPath {
            // Two grants: tag 0 with a user and userId 5, and tag 1 with a team and spaceId "sp".
            // Every other path is left to answerByPath.
            if (it.path!!.startsWith("/user/v1/authority/8/directory-authority/")) MockResponse().setBody("""[
                {"name":"A","roleId":2,"tag":0,"userId":5,"user":{"id":"5","countryCode":"86","phoneNumber":"1","nickname":"A"},"isForbidden":false,"isDefault":false},
                {"name":"T","roleId":1,"tag":1,"spaceId":"sp","team":{"id":3,"parentId":0,"name":"T","spaceId":"sp","userCount":1,"path":["T"]},"isForbidden":false,"isDefault":true}]""") else null
        }
        registerBlocksAsAppComponent()
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun folderGrantsOfTheEnteredOrganizationAreListedByMemberAndTeam() = runBlocking {
        val authority = findBlock<IBFileOpt.IAuthority>()
        // Entering organization 8 with library lib8 supplies the 8 in the request path and the
        // dirLibraryId query parameter.
        smsLoginAndEnter(Organization(id = 8, name = "B", libraryId = "lib8"))

        val grants = (authority.getDirectoryAuthorities(SMHMediaLocator("s1", "docs")) as SMHResult.Success).value
        // The tag-0 entry comes back as a UserDirectoryAuthority carrying userId 5.
        assertEquals(5L, (grants[0] as UserDirectoryAuthority).userId)
        // The tag-1 entry comes back as a SpaceDirectoryAuthority carrying spaceId "sp".
        assertEquals("sp", (grants[1] as SpaceDirectoryAuthority).spaceId)
        val path = server.takeRequest("/user/v1/authority/").path!!
        // The folder path "docs" is put in the URL path, with the library and space ids as the
        // first query parameters. startsWith is used because more parameters follow the trailing
        // "&".
        assertTrue(path, path.startsWith("/user/v1/authority/8/directory-authority/docs?dirLibraryId=lib8&dirSpaceId=s1&"))
    }
}
