/*
 * Checks that the profile block fetches the user's profile within the entered organization 8 and
 * updates the nickname. Both the fetch and the update use /user/v1/user/8/42, with organization 8
 * and user 42, and the stub tells them apart by HTTP method. The block is looked up before
 * smsLoginAndEnter, yet the fetch still uses organization 8.
 */
package app.account

import android.app.Application
import app.service.findBlock
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.drive.answerByPath
import com.tencent.cloud.smh.drive.registerBlocksAsAppComponent
import com.tencent.cloud.smh.drive.smsLoginAndEnter
import com.tencent.cloud.smh.drive.takeRequest
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.dcloud.common.protocol.iblock.profile.IBProfile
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

// Job 117: the IBProfile block as AppComponent registers it: the profile of the user in the
// entered organization, then a new nickname.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileBlockTest {
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.answerByPath {
            when {
                // Any other path returns null and is left to answerByPath's own answers.
                !it.path!!.startsWith("/user/v1/user/8/42") -> null
                // GET returns the profile with nickname "A". Any other method, which is the
                // nickname update here, gets an empty default response.
                it.method == "GET" -> MockResponse().setBody("""{"id":"42","countryCode":"86","phoneNumber":"13800000000","nickname":"A"}""")
                else -> MockResponse()
            }
        }
        registerBlocksAsAppComponent()
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun profileOfTheEnteredOrganizationIsFetchedAndItsNicknameChanged() = runBlocking {
        val profile = findBlock<IBProfile>()
        smsLoginAndEnter(Organization(id = 8, name = "B", libraryId = "lib8"))

        val fetched = profile.getUserProfile(true)
        assertEquals("A" to 8L, (fetched as SMHResult.Success).value.nickname to fetched.value.organizationId)
        server.takeRequest("/user/v1/user/8/42")

        assertTrue(profile.updateNickname("B") is SMHResult.Success)
        // The update goes to the same path, with the token as the user_token query parameter.
        assertEquals("/user/v1/user/8/42?user_token=tok", server.takeRequest("/user/v1/user/8/42").path)
        // The update's response body is empty, so the "B" kept in userProfileIn comes from the
        // argument to updateNickname.
        assertEquals("B", profile.userProfileIn?.nickname)
    }
}
