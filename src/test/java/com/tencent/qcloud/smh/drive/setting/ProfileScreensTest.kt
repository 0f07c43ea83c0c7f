/*
 * Drives the profile, phone-number, account-information, developer-options and
 * personal-information screens under Robolectric against a MockWebServer. Its dispatcher both
 * answers requests and updates the fields nickname, phone and wechat, so each test can check what
 * the screen showed and what the server recorded. signIn starts the server and points
 * SMHUserService at it. It then creates the profile block, logs in by SMS code as user u1 and
 * enters organization 8, whose id appears in every user-record path the dispatcher matches. Tests
 * wait with idleUntil for asynchronous loads and pass activity results back by hand.
 */
package com.tencent.qcloud.smh.drive.setting

import android.app.Activity
import com.tencent.cloud.smh.drive.nextStarted
import com.tencent.cloud.smh.drive.idleUntil
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.dialog.ConfirmDialog
import app.dialog.ValidPeriodDialog
import app.login.CaptchaBridge
import app.login.VerificationCodeDialog
import app.service.findBlock
import bitmap.BitmapThreshold
import com.google.gson.JsonParser
import com.tencent.cloud.smh.user.SMHUserService
import com.tencent.cloud.smh.user.model.EditionConfig
import com.tencent.cloud.smh.user.model.ExtensionData
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.profile.IBProfile
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.widget.CommonFragmentActivity
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qcloud.smh.drive.setting.privacy.AccountInfoActivity
import com.tencent.qcloud.smh.drive.setting.privacy.PersonalInfoDownloadActivity
import java.io.File
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

// Jobs 78, 79, 80, 83 and 85: the signed-in user's profile screens against user/v1, whose answers
// follow the user's nickname, phone number and WeChat binding.
@RunWith(RobolectricTestRunner::class)
class ProfileScreensTest {
    /**
     * Server-side state shared by the dispatcher and the assertions: the nickname POST, the phone
     * verify call and the WeChat DELETE overwrite these three fields, and each GET of the user
     * record reads them back, so a later load shows what an earlier request wrote.
     */
    private var nickname = "老王"
    private var phone = "13800000000"
    private var wechat = true
    /**
     * Routes requests by encoded path and method. The POST branch for /user/v1/user/8/u1 must come
     * before the plain branch for the same path, or saving a nickname would be answered as a read.
     */
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val url = request.requestUrl!!
                val path = url.encodedPath
                return when {
                    // Any code sent to the SMS sign-in path is accepted; the answer gives user u1
                    // and token tk with no organizations, so signIn enters organization 8 itself.
                    path.startsWith("/user/v1/sign-in/verify-sms-code/") ->
                        MockResponse().setBody("""{"userId":"u1","userToken":"tk","startTime":0,"expiresIn":3600,"organizations":[]}""")
                    path == "/user/v1/user/8/u1" && request.method == "POST" -> MockResponse().also {
                        // Stores the "nickname" member of the posted JSON body and answers with an
                        // empty 200.
                        nickname = JsonParser.parseString(request.body.readUtf8()).asJsonObject["nickname"].asString
                    }
                    // The current field values are put straight into the JSON, with wechat as a
                    // bare boolean, so the user record always reflects the latest writes.
                    path == "/user/v1/user/8/u1" -> MockResponse().setBody(
                        """{"id":"u1","countryCode":"+86","phoneNumber":"$phone","nickname":"$nickname",""" +
                            """"thirdPartyAuthList":{"wechat":$wechat},"wechatUser":{"nickname":"微信名"}}"""
                    )
                    // A send-code request with no captcha_ticket, or an empty one, fails with 400
                    // GraphicCaptchaNotFound, which is what makes the phone page show its captcha.
                    // With a ticket, the last path segment is echoed back as the new number.
                    path.startsWith("/user/v1/update-phone/send-sms-code/") ->
                        if (url.queryParameter("captcha_ticket").isNullOrEmpty()) {
                            MockResponse().setResponseCode(400).setBody("""{"code":"GraphicCaptchaNotFound","message":"需要验证"}""")
                        } else {
                            MockResponse().setBody("""{"newCountryCode":"+86","newPhoneNumber":"${path.substringAfterLast('/')}"}""")
                        }
                    // In the split, the leading empty string is index 0, so index 6 is the second
                    // segment after verify-sms-code; that segment becomes the stored phone.
                    path.startsWith("/user/v1/update-phone/verify-sms-code/") -> MockResponse().also { phone = path.split('/')[6] }
                    // Only a DELETE clears the binding, so the next read of the user record
                    // reports wechat as false.
                    path == "/user/v1/wechat/8/auth" && request.method == "DELETE" -> MockResponse().also { wechat = false }
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
    }

    @Before
    fun signIn() {
        BitmapThreshold.enabled = false
        server.start()
        // Called after start(), so hostName and port refer to the bound server.
        SMHUserService.initRetrofit("http://${server.hostName}:${server.port}")
        val extension = ExtensionData(enableShare = true, showOrgNameInUI = true, enableWeworkLogin = false,
            ensurePersonalSpace = true, editionConfig = EditionConfig("enterprise"))
        // Made first: the organization's beacon watcher makes it in the background otherwise, holding the
        // registry while its onCreate waits for the account's lock, which a later token update here holds.
        findBlock<IBProfile>()
        runBlocking {
            // Uses the current phone value with a fixed code, which the sign-in branch accepts.
            findBlock<IBAccount>().loginWithSMSCode("+86", phone, "123456", "phone", null, null)
            // Enters organization 8 with the enterprise edition; that id matches the "/8/" in the
            // dispatcher's user and WeChat paths.
            findBlock(IBOrganization::class.java).loginOrganization(Organization(8, "甲公司", extensionData = extension), false)
        }
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Builds whichever activity class the intent's component names. The cast is unchecked, so the
     * caller's type argument must match that class, or the mismatch surfaces where the result is
     * used.
     */
    private fun <A : Activity> open(intent: Intent): A =
        @Suppress("UNCHECKED_CAST") (Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<A>, intent).setup().get())

    /**
     * Reads a TextView by id as a String, for comparing against plain literals.
     */
    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    // Job 78: the new nickname from the editor is saved on the server and shown; switching organization opens the list.
    @Test
    fun theProfileSavesANewNicknameAndOpensTheOrganizationList() {
        val profile = Robolectric.buildActivity(UserProfileActivity::class.java).setup().get()
        // The first load comes from the GET branch, which still holds the initial nickname.
        assertTrue(idleUntil { text(profile, R.id.tvNickName) == "老王" })
        profile.findViewById<View>(R.id.groupNickName).performClick()
        val editorIntent = nextStarted()
        val editor = open<EditNickNameActivity>(editorIntent)
        editor.findViewById<EditText>(R.id.etNickname).setText("小李")
        editor.findViewById<View>(R.id.btnSave).performClick()
        // Robolectric does not deliver the editor's result to the profile, so the test hands it
        // over with the editor's own result code and intent.
        shadowOf(profile).receiveResult(editorIntent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        assertTrue(idleUntil { text(profile, R.id.tvNickName) == "小李" })
        // Checks that the save reached the server, not just that the screen shows the new name.
        assertEquals("小李", nickname)

        profile.findViewById<View>(R.id.switch_org).performClick()
        assertEquals(ManagementEnterpriseActivity::class.java.name, nextStarted().component!!.className)
    }

    // Job 79: the server asks for the captcha; its ticket goes with the retry, and the code binds the new number.
    @Test
    fun aNewPhoneNumberIsBoundAfterTheCaptcha() {
        // The page starts from the current number and country code passed as extras.
        val intent = Intent(RuntimeEnvironment.getApplication(), PhoneNumberActivity::class.java)
            .putExtra("phoneNumber", phone).putExtra("countryCode", "+86")
        val page = Robolectric.buildActivity(PhoneNumberActivity::class.java, intent).setup().get()
        page.findViewById<EditText>(R.id.etPhone).setText("13900000000")
        // This first send carries no ticket and gets the 400, which should bring up the captcha
        // dialog tagged "verificationPhoneNumber".
        page.findViewById<View>(R.id.btnOK).performClick()
        assertTrue(idleUntil { page.supportFragmentManager.findFragmentByTag("verificationPhoneNumber") != null })
        val captcha = page.supportFragmentManager.findFragmentByTag("verificationPhoneNumber") as VerificationCodeDialog
        (shadowOf(captcha.webView).getJavascriptInterface("jsBridge") as CaptchaBridge).verification(0, "rand", "ticket1")
        assertTrue(idleUntil { page.step == 1 })

        page.findViewById<EditText>(R.id.etCaptcha).setText("123456")
        page.findViewById<View>(R.id.btnOK).performClick()
        assertTrue(idleUntil { page.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        // The verify branch wrote the new number into phone, so the binding really went through
        // the server.
        assertEquals("13900000000", phone)
    }

    // Job 80: on the account page, a bound WeChat is unbound after the confirm and shows as unbound.
    @Test
    fun aBoundWechatIsUnboundAfterTheConfirm() {
        val account = Robolectric.buildActivity(AccountInfoActivity::class.java).setup().get()
        // Waits until the load has reported the bound WeChat and shown the wechatUser nickname.
        assertTrue(idleUntil { account.wechatBound && text(account, R.id.tvWeChatName) == "微信名" })
        account.findViewById<View>(R.id.llWechat).performClick()
        assertTrue(idleUntil { account.supportFragmentManager.findFragmentByTag("ConfirmLoginWechat") != null })
        (account.supportFragmentManager.findFragmentByTag("ConfirmLoginWechat") as ConfirmDialog)
            .requireDialog().findViewById<View>(R.id.tvConfirm).performClick()
        assertTrue(idleUntil { !account.wechatBound })
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast())
        // Once unbound, the name row shows the unbind string resource in place of the WeChat
        // nickname.
        assertEquals(account.getString(R.string.unbind), text(account, R.id.tvWeChatName))
        assertEquals(false, wechat)
    }

    // Job 83: developer options show the app information, and "复制" copies it.
    @Test
    fun developerOptionsShowAndCopyTheAppInformation() {
        // CommonFragmentActivity hosts the fragment class passed in the "className" extra.
        val intent = Intent(RuntimeEnvironment.getApplication(), CommonFragmentActivity::class.java)
            .putExtra("className", DevSettingFragment::class.java)
        val page = Robolectric.buildActivity(CommonFragmentActivity::class.java, intent).setup().get()
        page.findViewById<View>(R.id.tvDevShowInfo).performClick()
        // The dialog is shown through posted main-thread work, so the looper is drained before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = page.supportFragmentManager.findFragmentByTag("EasterEgg") as ValidPeriodDialog
        val info = dialog.requireDialog().findViewById<TextView>(R.id.tvContent).text.toString()
        // The text is passed as the failure message, so a mismatch prints the whole information
        // block.
        assertTrue(info, info.startsWith("versionName:2.6.7\n") && "userId:u1\n" in info && "organizationId:8\n" in info)
        // The dialog's confirm button is what copies the text; the clipboard must then hold
        // exactly what was shown.
        dialog.requireDialog().findViewById<View>(R.id.tvConfirm).performClick()
        val clipboard = page.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(info, clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    // Job 85: "下载" writes the shown personal information, with the app's version, to Documents/PersonalInfo.txt.
    @Test
    fun downloadWritesThePersonalInformationWithTheAppVersion() {
        val page = Robolectric.buildActivity(PersonalInfoDownloadActivity::class.java).setup().get()
        val toolbar = page.findViewById<CosToolbar>(R.id.cosToolbar)
        // The toolbar's right view becomes visible only after the information has loaded, so the
        // test waits for it before tapping.
        assertTrue(idleUntil { toolbar.rightView.visibility == View.VISIBLE })
        toolbar.rightView.performClick()
        // The file is expected in the app-specific external Documents directory, which needs no
        // storage permission.
        val file = File(page.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "PersonalInfo.txt")
        val written = file.readText()
        // The file content must equal the shown text exactly, so any added header or trimming
        // would fail here.
        assertEquals(text(page, R.id.tvContent), written)
        assertTrue(written, "昵称：老王\n" in written && "应用版本：2.6.7\n" in written)
        // The tip line ends with the file's absolute path.
        assertTrue(text(page, R.id.tvTip).endsWith(file.absolutePath))
    }
}
