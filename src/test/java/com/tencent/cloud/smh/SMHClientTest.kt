/*
 * Checks the SMH client over HTTP against a MockWebServer started before each test and shut down
 * after it. The user API test uses a provider that records each refresh reason. The file API and
 * download tests use a fixed user space source (library lib, space space1, access token at), so
 * each expected path can be written out in full. The download test is served file info pointing
 * back at the same server, then the bytes, and checks the written file and its CRC64.
 */
package com.tencent.cloud.smh

import android.app.Application
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.model.AccessToken
import com.tencent.cloud.smh.api.model.Directory
import com.tencent.cloud.smh.api.model.UserSpace
import com.tencent.cloud.smh.api.model.UserSpaceState
import com.tencent.cloud.smh.transfer.CRC64
import com.tencent.cloud.smh.transfer.DownloadFileRequest
import com.tencent.cloud.smh.transfer.DownloadFileResult
import com.tencent.cloud.smh.transfer.SMHDownloadTask
import com.tencent.cloud.smh.user.SMHUserCollection
import com.tencent.cloud.smh.user.SMHUserService
import com.tencent.cloud.smh.user.UserTokenProvider
import com.tencent.cloud.smh.user.model.RefreshTokenReason
import com.tencent.cloud.smh.user.model.UserToken
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

// The SMH client against a local MockWebServer: user API with token refresh, file API and download.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SMHClientTest {

    private val server = MockWebServer()
    /**
     * A getter, so it is read only after start has given the server its host and port.
     */
    private val host get() = "http://${server.hostName}:${server.port}"

    private val space = object : UserSpaceSource {
        override val libraryId = "lib"
        override val userSpace = UserSpace("u1", "space1")
        // Throws, so any test path that asks for the space state fails.
        override suspend fun getSpaceState(): SMHResult<UserSpaceState> = throw UnsupportedOperationException()
        override suspend fun provideAccessToken() = AccessToken("at", System.currentTimeMillis(), 3600)
        override suspend fun refreshAccessToken() = AccessToken("at2", System.currentTimeMillis(), 3600)
    }

    @Before
    fun start() = server.start()

    @After
    fun stop() = server.shutdown()

    @Test
    fun userApiRetriesOnceWithTheRefreshedUserToken() = runBlocking {
        SMHUserService.initRetrofit(host)
        val reasons = mutableListOf<RefreshTokenReason>()
        val provider = object : UserTokenProvider {
            override suspend fun provideUserToken() = UserToken("u1", "old", System.currentTimeMillis(), 3600)
            // Records why each refresh happened and always returns token "new".
            override suspend fun refreshUserToken(invalidUserToken: UserToken, reason: RefreshTokenReason): UserToken {
                reasons.add(reason)
                return UserToken("u1", "new", System.currentTimeMillis(), 3600)
            }
        }
        // The first call is refused with 401 InvalidUserToken; the retry gets the organization's
        // space.
        server.enqueue(MockResponse().setResponseCode(401).setBody("""{"code":"InvalidUserToken","message":"expired"}"""))
        server.enqueue(MockResponse().setBody("""{"hasPersonalSpace":true,"capacity":"100","size":"10"}"""))

        val contents = SMHUserCollection(RuntimeEnvironment.getApplication(), provider).getOrganization(7)

        assertEquals("100", contents.capacity)
        // Exactly one refresh took place, and it carried the server's error code.
        assertEquals("InvalidUserToken", reasons.single().exception.code)
        assertEquals("/user/v1/space/7?user_token=old", server.takeRequest().path)
        // The same request is sent again with the refreshed token in place of the old one.
        assertEquals("/user/v1/space/7?user_token=new", server.takeRequest().path)
    }

    @Test
    fun fileApiListsWithEncodedPathAndReportsServerErrors() = runBlocking {
        val collection = SMHCollection(RuntimeEnvironment.getApplication(), space, host = host)
        server.enqueue(MockResponse().setBody("""{"totalNum":1,"contents":[{"name":"a.txt","type":"file"}]}"""))
        server.enqueue(MockResponse().setResponseCode(409).setBody("""{"code":"SameNameDirectoryOrFileExists","message":"exists"}"""))

        // The space in "docs/my dir" is percent-encoded in the path, and the limit 20 appears as
        // limit=20.
        val list = collection.listWithMarker(Directory("docs/my dir"), null, 20, null, null, null, null, false, false)
        assertEquals("a.txt", list.contents.single().name)
        assertEquals("/api/v1/directory/lib/space1/docs/my%20dir?access_token=at&limit=20&with_favorite_status=0&with_path=0",
            server.takeRequest().path)

        // The 409 surfaces as an SMHException carrying the server's code and HTTP status.
        try {
            collection.createDirectory(Directory("docs/new"))
            fail()
        } catch (e: SMHException) {
            assertEquals("SameNameDirectoryOrFileExists", e.c)
            assertEquals(409, e.statusCode)
        }
    }

    @Test
    fun downloadWritesTheFileAndChecksItsCrc64() = runBlocking {
        val content = "hello smh".toByteArray()
        // The checksum is computed from 0 over the content and written as an unsigned decimal,
        // because the Long may be negative.
        val crc = java.lang.Long.toUnsignedString(CRC64.update(0L, content))
        // The info response points cosUrl back at this server, so the second queued response
        // serves the file's bytes.
        server.enqueue(MockResponse().setBody("""{"cosUrl":"$host/object","size":${content.size},"crc64":"$crc"}"""))
        server.enqueue(MockResponse().setBody(String(content)))
        val target = File(RuntimeEnvironment.getApplication().cacheDir, "d/hello.txt")

        val task = SMHDownloadTask(RuntimeEnvironment.getApplication(), SMHCollection(RuntimeEnvironment.getApplication(), space, host = host),
            DownloadFileRequest("docs/hello.txt", null, target.path))
        task.start()
        task.checkIfSuccess()

        // The CRC64 the task reports matches the one computed over the content.
        assertEquals(crc, (task.transferResult as DownloadFileResult).crc64)
        assertEquals("hello smh", target.readText())
        // The first request is the file info call, made with access token "at".
        assertTrue(server.takeRequest().path!!.startsWith("/api/v1/file/lib/space1/docs/hello.txt?info&access_token=at"))
    }
}
