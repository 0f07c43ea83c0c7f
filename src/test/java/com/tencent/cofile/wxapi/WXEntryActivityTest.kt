/*
 * Tests WeChat sign-in by calling WeChatAuth.login, taking the activity it starts and building
 * WXEntryActivity with that intent. In the first test the intent arrives at creation; in the
 * second it reaches an already set-up instance through onNewIntent. Each test waits on a
 * CompletableDeferred that the login callback fills, so the code's arrival is observed however the
 * callback is scheduled.
 */
package com.tencent.cofile.wxapi

import android.app.Application
import android.content.Intent
import app.service.BlockRegistry
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import wechat.WeChatAuth

// WeChat sign-in: the request goes out through WeChatAuth, and the answer comes back into this
// app's WXEntryActivity, which hands the one-time code to the waiting login callback.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WXEntryActivityTest {
    /**
     * Gives the block registry the application as its context when the test class is built, before
     * either test calls WeChatAuth.
     */
    private val app = RuntimeEnvironment.getApplication().also { BlockRegistry.getInstance().context = it }

    @Test
    fun theSignInAnswerReachesTheLoginCallbackThroughTheEntryActivity() = runBlocking {
        // The callback is a suspend function. The deferred carries its error code and code back to
        // this runBlocking, and withTimeout below limits the wait to 5 s.
        val answer = CompletableDeferred<Pair<Int, String?>>()
        WeChatAuth.getInstance().login(object : IBAccount.WeChatCallback {
            override suspend fun onCallback(errCode: Int, code: String?, countryCode: String?) {
                answer.complete(errCode to code)
            }
        })
        // If login started no activity, this is null and the next line fails with a
        // NullPointerException instead of an assertion.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(WXEntryActivity::class.java.name, intent.component!!.className)

        // Only create() runs, not start or resume, so the answer has to be handled and the
        // activity finished within onCreate.
        val activity = Robolectric.buildActivity(WXEntryActivity::class.java, intent).create().get()
        val (errCode, code) = withTimeout(5_000) { answer.await() }
        assertEquals(0, errCode)
        // Only a non-empty code is required; no particular value is checked.
        assertTrue(!code.isNullOrEmpty())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anAnswerDeliveredToTheOpenEntryActivityReachesTheLoginCallback() = runBlocking {
        val answer = CompletableDeferred<String?>()
        WeChatAuth.getInstance().login(object : IBAccount.WeChatCallback {
            override suspend fun onCallback(errCode: Int, code: String?, countryCode: String?) {
                answer.complete(code)
            }
        })
        val intent = shadowOf(app).nextStartedActivity
        // The entry activity is already open (singleTask) with an earlier intent, so the answer comes in onNewIntent.
        val open = Robolectric.buildActivity(WXEntryActivity::class.java, Intent(app, WXEntryActivity::class.java)).setup()
        // Delivers the login's intent to the set-up activity as a new intent rather than building
        // a second instance.
        open.newIntent(intent)
        assertTrue(!withTimeout(5_000) { answer.await() }.isNullOrEmpty())
        assertTrue(open.get().isFinishing)
    }
}
