package com.tencent.cloud.smh.drive

import android.app.Activity
import android.view.View
import app.privacy.PrivacyManager
import app.service.findBlock
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.setting.IBSetting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

// Jobs 1 and 2: the manifest's Application (CoFileApp, which creates DriveApplicationLike) and the
// launcher SplashActivity, with its privacy gate; no organization or account is stored.
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class StartTest {

    @Test
    fun firstStartOpensThePrivacyTerms() {
        assertTrue(RuntimeEnvironment.getApplication() is CoFileApp)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(UserPrivacyActivity::class.java.name, nextStartedActivity()!!.component!!.className)
    }

    @Test
    fun agreeingStoresTheConsentAndGoesOnToLoginSelect() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val request = nextStartedActivity()!!
        val privacy = Robolectric.buildActivity(UserPrivacyActivity::class.java, request).setup().get()
        privacy.findViewById<View>(R.id.tv_agree).performClick()
        assertTrue(privacy.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(privacy).resultCode)

        shadowOf(splash).receiveResult(request, Activity.RESULT_OK, null)
        // Stored, not only remembered: a fresh reader of the store sees it.
        assertTrue(PrivacyManager(RuntimeEnvironment.getApplication()).privacyDialogShown)
        assertEquals(LoginSelectActivity::class.java.name, nextStartedActivity()!!.component!!.className)
    }

    @Test
    fun decliningClosesTheAppAndAsksAgainNextTime() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(splash).receiveResult(nextStartedActivity()!!, Activity.RESULT_CANCELED, null)
        assertTrue(splash.isFinishing)
        assertTrue(findBlock(IBSetting::class.java).shouldShowPrivacyDialog())
    }
}
