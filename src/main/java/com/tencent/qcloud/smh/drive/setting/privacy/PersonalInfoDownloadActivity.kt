/*
 * Shows a text summary of the signed-in user's profile plus device details, and lets the user save
 * that text to a file. initData2 collects the profile flow from the IBProfile block. Each non-null
 * profile goes to ProfileInfoEmitter, which formats the summary into tvContent and labels the
 * toolbar's right action. initFragment wires that right action to write whatever tvContent
 * currently holds into PersonalInfo.txt and to show the path in tvTip. The lifecycle overrides
 * only add QAPM instrumentation around the framework calls.
 */
package com.tencent.qcloud.smh.drive.setting.privacy

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.profile.IBProfile
import com.tencent.dcloud.common.protocol.iblock.profile.UserProfile
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import app.files2.showToastText
import app.service.findBlock
import app.config.AppConfig
import java.io.File
import java.io.FileOutputStream
import java.nio.charset.StandardCharsets
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

@QAPMInstrumented
class PersonalInfoDownloadActivity : BaseActivity(R.layout.activity_personal_download, false) {

    /**
     * Looked up once when the activity is constructed, and typed nullable.
     */
    private val ibProfile: IBProfile? = findBlock(IBProfile::class.java)

    /**
     * Collection runs in lifecycleScope, so it stops when the activity is destroyed. Every profile
     * that passes filterNotNull re-renders the text, so a later update replaces earlier output.
     */
    override fun initData2(savedInstanceState: Bundle?) {
        lifecycleScope.launch {
            ibProfile?.userProfileFlow!!.filterNotNull().collect(ProfileInfoEmitter(this@PersonalInfoDownloadActivity))
        }
    }

    // Fills the info text from the user's profile and the device's details.
    class ProfileInfoEmitter(private val activity: PersonalInfoDownloadActivity) : FlowCollector<UserProfile> {

        override suspend fun emit(value: UserProfile) {
            // A null nickname becomes an empty string so the text never prints "null" for it;
            // phone number and avatar are passed as they are.
            val nickname = value.nickname ?: ""
            val phoneNumber = value.phoneNumber
            val avatar = value.avatar
            // Despite its name, this holds the display size in pixels from WindowManager,
            // formatted as width x height: a 1080 by 2340 display gives "1080x2340".
            val appVer = activity.let {
                val point = Point()
                val wm = it.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                wm.defaultDisplay.getSize(point)
                point
            }.let {
                String.format("%dx%d", it.x, it.y)
            }

            // Maps the default locale's language code to a localized name for "zh" and "en"; any
            // other code, such as "fr", is shown raw.
            val lan = Locale.getDefault().language.let {
                when (it) {
                    "zh" -> ResourcesUtils.getString(R.string.chinese)
                    "en" -> ResourcesUtils.getString(R.string.english)
                    else -> Locale.getDefault().language
                }
            }

            // Arguments are positional, so their order must match the placeholders in
            // R.string.personal_info_download.
            val text = activity.getString(
                R.string.personal_info_download,
                nickname,
                phoneNumber,
                avatar,
                AppConfig.getVersionName(activity),
                ResourcesUtils.getString(R.string.android),
                Build.VERSION.RELEASE,
                appVer,
                lan
            )
            activity.findViewById<TextView>(R.id.tvContent).text = text
            // The right toolbar label appears only after a profile has been rendered.
            activity.findViewById<CosToolbar>(R.id.cosToolbar).setRightText(R.string.download)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        QAPMTraceEngine.startTracing(PersonalInfoDownloadActivity::class.java.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this@PersonalInfoDownloadActivity)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode,PersonalInfoDownloadActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(PersonalInfoDownloadActivity::class.java.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(PersonalInfoDownloadActivity::class.java.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(PersonalInfoDownloadActivity::class.java.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(PersonalInfoDownloadActivity::class.java.name)
        super.onStop()
    }

    override fun initFragment(savedInstanceState: Bundle?) {
        findViewById<CosToolbar>(R.id.cosToolbar).setListener(object : CosToolbar.EmptyToolbarListener() {
            override fun onBackClick(view: View) {
                onBackPressed()
            }

            // Writes the current tvContent text as UTF-8 to PersonalInfo.txt in the app's external
            // documents directory, replacing any earlier export.
            override fun onRightClick(view: View) {
                try {
                    val file = File(
                        this@PersonalInfoDownloadActivity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),
                        "PersonalInfo.txt"
                    )
                    // Deleting first lets createNewFile return true; if it still returns false,
                    // nothing is written and tvTip stays unchanged.
                    if (file.exists()) {
                        file.delete()
                    }

                    val created = file.createNewFile()
                    if (created) {
                        FileOutputStream(file).apply { use {
                            val fileText = findViewById<TextView>(R.id.tvContent)
                                .text.toString().toByteArray(StandardCharsets.UTF_8)
                            write(fileText)
                            close()
                            // The tip with the absolute path is set only after the bytes were
                            // written without an exception.
                            findViewById<TextView>(R.id.tvTip).text =
                                ResourcesUtils.getString(R.string.file_download_to, file.absolutePath)
                        } }
                    }
                } catch (e: Exception) {
                    // Any failure during export shows its message as a toast; an exception without
                    // a message shows nothing.
                    e.message?.let { showToastText(this@PersonalInfoDownloadActivity, it) }
                }
            }
        })
    }

}
