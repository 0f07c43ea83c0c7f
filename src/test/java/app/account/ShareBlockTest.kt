/*
 * Checks the share block's extraction-code check and how it builds link URLs. The stub answers
 * only the verify-extraction-code path, with space "s1" and access token "at". buildShareUrl is
 * called on a fixed list of three ShareDomain values. The choice of host follows from the boolean
 * given to ShareDomain, the number given with it, and the first argument of buildShareUrl.
 */
package app.account

import android.app.Application
import app.env.AppEnv
import app.service.findBlock
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.drive.answerByPath
import com.tencent.cloud.smh.drive.registerBlocksAsAppComponent
import com.tencent.cloud.smh.drive.smsLoginAndEnter
import com.tencent.cloud.smh.drive.takeRequest
import com.tencent.cloud.smh.user.model.ShareDomain
import com.tencent.dcloud.common.protocol.iblock.share.IBShare
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Job 105: the IBShare block as AppComponent registers it: a share's extraction code is checked
// with the user's token, and a link's URL takes a usable custom domain first.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShareBlockTest {
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.answerByPath {
            // Every other path is left to answerByPath's own answers.
            if (it.path!!.startsWith("/user/v1/share/verify-extraction-code/")) MockResponse().setBody("""{"spaceId":"s1","accessToken":"at"}""") else null
        }
        registerBlocksAsAppComponent()
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun extractionCodeIsCheckedAndTheLinkUsesAUsableCustomDomain() = runBlocking {
        val share = findBlock<IBShare>()
        smsLoginAndEnter(organization = null)

        // Share "12" is checked with the code "abcd".
        val verified = share.verifyShareExtractionCode("12", "abcd")
        assertEquals("at", (verified as SMHResult.Success).value.accessToken)
        // The code goes in the extractionCode query parameter and the token in user_token.
        assertEquals("/user/v1/share/verify-extraction-code/12?extractionCode=abcd&user_token=tok", server.takeRequest("/user/v1/share/").path)

        val domains = listOf(ShareDomain("a.example", false, 0), ShareDomain("b.example", true, 2), ShareDomain("c.example", true, 0))
        // c.example is the only entry with true and 0, and it is the one used.
        assertEquals("https://c.example/web/share/r1", share.buildShareUrl(false, domains, "r1", null))
        // take(2) drops c.example. The remaining true entry carries 2 instead of 0, and the URL
        // uses a.example.
        assertEquals("https://a.example/web/share/r1", share.buildShareUrl(false, domains.take(2), "r1", null))
        // With true as the first argument, the URL uses AppEnv.resolveServerUrl(), even though
        // c.example is in the list.
        assertEquals("${AppEnv.resolveServerUrl()}/web/share/r1", share.buildShareUrl(true, domains, "r1", null))
    }
}
