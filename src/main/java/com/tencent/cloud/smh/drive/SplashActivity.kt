/*
 * Decides where the app goes after launch. It gates startup on a privacy consent screen, starts
 * service blocks, reports launch metrics, and then routes to a deep-link target, the main screen
 * or the login screen. initData2 calls init either at once or after UserPrivacyActivity returns
 * RESULT_OK. init then branches on MainActivity.isForeground; in that branch a non-"cofile" intent
 * runs ensureOrganizationLogin and then ensureAccountLogin, and the outcome picks
 * startMainActivity or startLoginSelectActivity. Both forward a cofile VIEW uri as "route" or a
 * save-as intent built by resolveSharedIntent. Timestamps gathered in the shared startTimings map
 * are sent by reportStartupTimings, which then empties the map.
 */
package com.tencent.cloud.smh.drive

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.WindowManager
import androidx.activity.result.ActivityResult
import androidx.lifecycle.lifecycleScope
import app.activity.ResultLauncher
import app.activity.handleError
import app.base.LaunchTracker
import app.bootstrap.TaskScheduler
import app.config.AppConfig
import app.config2.StartupTimings
import app.deviceinfo.NetworkStateTracker
import app.dialog.DialogCallback
import app.dialog.LoadingDialog
import app.dialog.ConfirmDialog
import app.env.AppEnv
import app.files2.showToastRes
import app.localconfig.LocalConfigManager
import app.log.Logger2
import app.login.copyUrisToSandbox
import app.login.launchSplash
import app.service.BeaconReporter
import app.service.BlockRegistry
import app.service.findBlock
import app.util3.AppUtils
import bitmap.BitmapThreshold
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.IBMonitor
import com.tencent.dcloud.common.protocol.iblock.IBPush
import com.tencent.dcloud.common.protocol.iblock.IBTinker
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.cloudconfig.IBCloudConfig
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.setting.IBSetting
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.mmkv.MMKV
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.qcloud.router.core.Postcard
import com.tencent.qcloud.router.core.QRouter
import com.tencent.qcloud.smh.drive.browse.saveas.FileSaveAsActivity
import dns.DnsSdk
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Entry activity shown at launch. Every lifecycle override only wraps the base call with
 * performance-monitoring hooks, and the real work starts from initData2.
 */
@SuppressLint("CustomSplashScreen")
@QAPMInstrumented
class SplashActivity : BaseActivity(R.layout.activity_splash, false) {
    /**
     * This is the same map object that StartupTimings holds, so entries written elsewhere before
     * this activity starts are reported with these. LinkedHashMap keeps insertion order, so the
     * report lists steps in the order they were reached. Each value is epoch milliseconds stored
     * as text and parsed back with toLong when reported.
     */
    val startTimings: LinkedHashMap<String, String> = StartupTimings.timings

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing begins before super.onCreate and the end hook runs after it, so the base class
        // setup falls inside the measured creation span.
        QAPMTraceEngine.startTracing(SplashActivity::class.java.getName())
        BitmapThreshold.enabled = false
        if (getIntent() != null) {
            // The extra is put on the launching intent before super.onCreate, so it is already
            // present for anything read during base creation.
            getIntent().putExtra("extra_key_ignore_restart", true)
        }
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    override fun initFragment(savedInstanceState: Bundle?) {
        // Only makes the system bars transparent; no fragment is attached here.
        setTransparentBars()
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // A local config entry can bypass the consent screen. toBooleanStrictOrNull accepts only
        // "true" or "false", so a missing key or any other text counts as false.
        val hidePrivacyAgreement = LocalConfigManager.getValue(
            AppConfig.application,
            "hidePrivacyAgreement")?.toBooleanStrictOrNull() ?: false
        // init runs at once when consent is bypassed or the setting block says the dialog is not
        // needed; otherwise it waits for UserPrivacyActivity.
        if (hidePrivacyAgreement || !findBlock(IBSetting::class.java).shouldShowPrivacyDialog()) {
            init()
        } else {
            val intent = Intent(this, UserPrivacyActivity::class.java)
            activityLauncher.launch(intent, object : ResultLauncher.ResultCallback<ActivityResult> {
                override fun onActivityResult(result: ActivityResult) {
                    // Only RESULT_OK records consent and continues. Any other result, including
                    // the user backing out, finishes the splash without starting the app.
                    if (result.resultCode == Activity.RESULT_OK) {
                        findBlock(IBSetting::class.java).setHasShowPrivacyDialog(true)
                        init()
                    } else {
                        finish()
                    }
                }
            })
        }
    }

    private fun init() {
        startTimings["init"] = System.currentTimeMillis().toString()
        // The registry is marked initialized before the findBlock lookups that follow. The monitor
        // and push results are discarded, so those two calls matter only for what findBlock does
        // while resolving them.
        BlockRegistry.getInstance().initialized = true
        findBlock(IBMonitor::class.java)
        findBlock(IBPush::class.java)
        findBlock(IBTinker::class.java).checkHotfixPatch()

        // Share and file-open intents skip the delayed startup report
        val isNotIllegalIntent = intent != null &&
                (Intent.ACTION_VIEW == intent.action && (intent.data != null) && "cofile" != intent.data?.scheme ||
                        (Intent.ACTION_SEND == intent.action || Intent.ACTION_SEND_MULTIPLE == intent.action))
        // The flag is true for a VIEW intent whose data is non-null and not "cofile", and for any
        // SEND or SEND_MULTIPLE intent, because && binds tighter than ||. A plain launcher start
        // or a cofile link leaves it false and schedules the report.
        if (!isNotIllegalIntent) {
            // This is a one-shot 5000 ms timer on a background thread that cancels itself and then
            // switches to the UI thread. The report is skipped if the splash is finishing or
            // destroyed by then, and in that case the collected timings stay in the map.
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    timer.cancel()
                    runOnUiThread {
                        if (!isFinishing && !isDestroyed) {
                            reportStartupTimings()
                        }
                    }
                }
            }, 5000)
        }
        LaunchTracker().track()
        BeaconReporter()
            .sendEvent("cloud_app_launch", 0)
        // Per-task startup durations are logged and turned into a name-to-text map, where a
        // repeated task name keeps its last value. They are sent as one android_app_launch event
        // and then cleared, so a later launch in the same process does not resend them.
        TaskScheduler.taskDurations
            .associate {
                Logger2.info("app_launch,task:" + it.first + ", cost:" + it.second)
                it.first to it.second.toString()
            }
            .also { data ->
                BeaconReporter()
                    .addAll(data)
                    .sendEvent("android_app_launch", 0)
                TaskScheduler.taskDurations.clear()
            }
        // The locally stored HTTP DNS switch is applied first, defaulting to false. The
        // remote-config coroutine at the end of init sets the switch again once the cloud config
        // is returned.
        DnsSdk.setDnsEnabled(MMKV.mmkvWithID("default_name_mmkv")
            .getBoolean("ENABLE_HTTP_DNS", false))
        // With MainActivity already in the foreground, routing is decided here; otherwise
        // launchSplash takes over the whole dispatch in a coroutine.
        if (MainActivity.isForeground) {
            startTimings["dispatch_in_main"] = System.currentTimeMillis().toString()
            intent?.let { intent ->
                if (Intent.ACTION_VIEW == intent.action &&
                    (intent.data != null) && "cofile" == intent.data?.scheme
                ) {
                    val path = intent.data?.getQueryParameter("path")?.lowercase(Locale.getDefault())
                        ?: return@let
                    val postcard = QRouter.getInstance()
                        .build(path)
                    if (null != intent.data?.queryParameterNames) {
                        for (key in intent.data!!.queryParameterNames) {
                            postcard.withString(key.lowercase(Locale.getDefault()), intent.data!!.getQueryParameter(key))
                        }
                    }
                    window.setFlags(
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                    )
                    postcard.finishSrc(this).navigation()
                } else {
                    // Organization login comes first. If it fails, the account is never restored
                    // and login selection opens directly.
                    lifecycleScope.launch {
                        val organizationResult = ensureOrganizationLogin()
                        val isLoginOrganization = organizationResult.isSuccess()
                        if (isLoginOrganization) {
                            if (ensureAccountLogin()) {
                                startMainActivity()
                            } else {
                                startLoginSelectActivity()
                            }
                        } else {
                            startLoginSelectActivity()
                        }
                    }
                }
            }
        } else {
            startTimings["dispatch_not_main"] = System.currentTimeMillis().toString()
            lifecycleScope.launch {
                launchSplash(this@SplashActivity)
            }
        }
        // This runs independently of the routing above. A null cloud config passes null to
        // setDnsEnabled and leaves useOldPlayer false, because only an exact true counts.
        lifecycleScope.launch {
            val remoteConfig = findBlock(IBCloudConfig::class.java).getCloudConfig()
            DnsSdk.setDnsEnabled(remoteConfig?.enableHttpDns)
            val useOldPlayer = remoteConfig?.defaultVideoPlayer == true
            if (TextUtils.isEmpty("media_play_config")) {
                throw IllegalArgumentException("file name is null, please check your code")
            }
            MMKV.mmkvWithID("media_play_config").putBoolean("isUseOldPlayer", useOldPlayer)
            Logger2.debugTagged("MainActivity", "set isUseOldPlayer $useOldPlayer")
        }
    }

    /**
     * Returns Success(true) at once when an organization is already logged in. Otherwise it
     * restores the organization from local storage, passing whether the network is currently
     * available, and rewraps a failure as Failure with the original error.
     */
    suspend fun ensureOrganizationLogin(): SMHResult<Boolean> {
        val iborg = findBlock(IBOrganization::class.java)
        val isLoginOrganization = iborg.isLoggedOrganization()
        Logger2.debugTagged(TAG, "isLoginOrganization=$isLoginOrganization")
        return if (isLoginOrganization) {
            SMHResult.Success(true)
        } else {
            val isConnected = NetworkStateTracker.getCurrentState().isAvailable()
            val result = iborg.loginOrganizationWithLocalStore(isConnected)
            if (!result.isSuccess()) {
                Logger2.debugTagged(TAG, "loginOrganizationWithLocalStore=false")
                SMHResult.Failure(result.error()!!)
            } else {
                Logger2.debugTagged(TAG, "loginOrganizationWithLocalStore=true")
                SMHResult.Success(true)
            }
        }
    }

    /**
     * Restores the account from local storage and then reads isLoggedIn. The return value of the
     * restore call is not used.
     */
    suspend fun ensureAccountLogin(): Boolean {
        val iAccount = findBlock(IBAccount::class.java)
        iAccount.loginWithLocalStore()
        return iAccount.isLoggedIn
    }

    suspend fun startLoginSelectActivity() {
        // If LoginSelectActivity is already active, this activity's own launching intent is
        // started again instead of opening a second login screen.
        if (LoginSelectActivity.isActive) {
            startActivity(this.intent)
        } else {
            startTimings["not_login_organization"] = System.currentTimeMillis().toString()
            // 跳转到登录页
            val intent = Intent(
                this@SplashActivity,
                LoginSelectActivity::class.java
            )
            // 传递已经弹出了隐私协议给LoginSelectActivity
            intent.putExtra("alreadyPrivacyDialog", true)
            // Forwarding follows the same three cases as startMainActivity: no intent, a cofile
            // link passed as "route", or any other intent handed to resolveSharedIntent. A null
            // result from resolveSharedIntent still opens the login screen, just without
            // "extra_intent".
            if (getIntent() == null) {
                startTimings["start_2"] = System.currentTimeMillis().toString()
                startActivity(intent)
            } else {
                if (Intent.ACTION_VIEW == getIntent().action &&
                    (getIntent().data != null) &&
                    "cofile" == getIntent().data?.scheme
                ) {
                    intent.putExtra("route", getIntent().data)
                    startTimings["start_2"] = System.currentTimeMillis().toString()
                    startActivity(intent)
                } else {
                    val resolvedIntent = resolveSharedIntent(getIntent())
                    if (resolvedIntent != null) {
                        intent.putExtra("extra_intent", resolvedIntent)
                    }
                    startTimings["start_2"] = System.currentTimeMillis().toString()
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Opens MainActivity. A cofile VIEW uri travels as "route". Any other launching intent goes
     * through resolveSharedIntent, which may first copy shared files behind a loading dialog, and
     * the resulting save-as intent, if there is one, travels as "extra_intent".
     */
    suspend fun startMainActivity() {
        Logger2.debugTagged(TAG, "user login org")
        startTimings["has_login_organization"] = System.currentTimeMillis().toString()

        val intent = Intent(this@SplashActivity, MainActivity::class.java)
        if (getIntent() == null) {
            startTimings["start_1"] = System.currentTimeMillis().toString()
            startActivity(intent)
        } else {
            if (Intent.ACTION_VIEW == getIntent().action &&
                (getIntent().data != null) &&
                "cofile" == getIntent().data?.scheme
            ) {
                intent.putExtra("route", getIntent().data)
                startTimings["start_1"] = System.currentTimeMillis().toString()
                startActivity(intent)
            } else {
                val resolvedIntent = resolveSharedIntent(getIntent())
                if (resolvedIntent != null) {
                    intent.putExtra("extra_intent", resolvedIntent)
                }
                startTimings["start_1"] = System.currentTimeMillis().toString()
                startActivity(intent)
            }
        }
    }

    /**
     * Logs in the chosen organization and reports the role from editionFlag: "personal" and
     * "enterprise" map to their own events, while any other value or a missing flag counts as
     * team. On failure only handleError runs and nothing navigates.
     */
    suspend fun onOrganizationLoggedIn(org: Organization) {
        val result = findBlock(IBOrganization::class.java).loginOrganization(org)
        if (result.isSuccess()) {
            org.extensionData?.editionConfig?.editionFlag?.let { editionFlag ->
                if (editionFlag == "personal") {
                    BeaconReporter().withPageAction("login_role", "loginpersonal").sendEvent("login_role_personal")
                } else if (editionFlag == "enterprise") {
                    BeaconReporter().withPageAction("login_role", "loginenterprise").sendEvent("login_role_enterprise")
                } else {
                    BeaconReporter().withPageAction("login_role", "loginteam").sendEvent("login_role_team")
                }
            } ?: run {
                BeaconReporter().withPageAction("login_role", "loginteam").sendEvent("login_role_team")
            }
            BeaconReporter().withPageAction("login", "loginsuccess").sendEvent("login_detail_success")
            // Consent is stored in a separate coroutine, so navigation does not wait for the
            // write.
            lifecycleScope.launch {
                findBlock(IBSetting::class.java).setHasShowPrivacyDialog(true)
            }
            // 登录成功后跳转到主界面
            val bundle = Bundle()
            // All extras given to the splash are copied into the bundle for the main route.
            getIntent().extras?.let {
                bundle.putAll(it)
            }
            Postcard("/app/main", bundle)
                .navigation()
        } else {
            handleError(result.error())
        }
    }

    /**
     * Returns early on an empty map, so a call after clearing sends nothing. In non-release builds
     * each step is logged with its value formatted as a date. A value that fails toLong ends that
     * logging loop silently, but the event is still sent.
     */
    fun reportStartupTimings() {
        if (startTimings.isEmpty()) {
            return
        }
        if (AppEnv.isNotRelease()) {
            try {
                for ((k, v) in startTimings) {
                    val timeStr = AppUtils.formatTime(
                        v.toLong(), "yyyy-MM-dd HH:mm:ss.SSS"
                    )
                    Logger2.info("start step:$k time:$timeStr")
                }
            } catch (e: Exception) {
            }
        }

        BeaconReporter()
            .addAll(startTimings)
            .sendEvent("android_app_launch", 0)

        // Clearing after sending means each timing is reported once.
        startTimings.clear()
    }


    /**
     * Uris come from VIEW data, from a single SEND stream, or from a SEND_MULTIPLE list with
     * non-Uri items dropped. An unrelated action leaves the list empty.
     */
    suspend fun resolveSharedIntent(intent: Intent): Intent? {
        // 从 Intent 中提取 URI
        val sourceUris = mutableListOf<Uri>()
        when (intent.action) {
            Intent.ACTION_VIEW -> intent.data?.let {
                sourceUris.add(it)
            }

            Intent.ACTION_SEND -> (intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri)
                ?.let {
                    sourceUris.add(it)
                }

            Intent.ACTION_SEND_MULTIPLE -> sourceUris.addAll(
                intent.getParcelableArrayListExtra<Parcelable>(Intent.EXTRA_STREAM)
                    ?.filterIsInstance<Uri>() ?: emptyList()
            )
        }
        // Pressing back while the loading dialog is up finishes the splash itself, which abandons
        // the routing in progress.
        toggleLoading(true, backListener = object : LoadingDialog.OnBackPressedListener {
            override fun onBackPressed() {
                finish()
            }
        })
        // An empty uri list skips the IO dispatcher entirely. Otherwise copyUrisToSandbox runs off
        // the main thread, and its result becomes the local path list passed on to
        // FileSaveAsActivity.
        val localPaths =
            if (sourceUris.isEmpty()) ArrayList<String>()
            else withContext(Dispatchers.IO) {
                ArrayList(copyUrisToSandbox(sourceUris, this@SplashActivity))
            }
        toggleLoading(false)
        if (localPaths.isNotEmpty()) {
            return Intent(this@SplashActivity, FileSaveAsActivity::class.java).apply {
                putStringArrayListExtra("extra_paths", localPaths)
            }
        } else if (intent.categories == null || intent.categories.size == 1 && intent.categories.contains(Intent.CATEGORY_DEFAULT)) {
            // With no files, the toast appears only when the intent has no categories or exactly
            // CATEGORY_DEFAULT. A launcher start carries CATEGORY_LAUNCHER, so it returns null
            // without a toast.
            showToastRes(R.string.operation_not_supported)
        }
        return null
    }

    /**
     * Shows a fixed frozen-account message. Confirm clears the stored login before finishing;
     * onResult also finishes, without clearing anything.
     */
    fun showFrozenAccountDialog() {
        val dialog = ConfirmDialog()
        dialog.configure(
            resources.getString(R.string.warm_tip),
            "当前账号已被冻结，请联系管理员",
            resources.getString(R.string.cancel),
            resources.getString(R.string.confirm),
            titleVisible = true,
            contentVisible = true,
            cancelColor = R.color.ps_color_black_90,
            confirmColor = R.color.color_cloud_blue
        )
        dialog.showWithListener(supportFragmentManager, "exit", object : DialogCallback {
            override fun onConfirm() {
                findBlock(IBAccount::class.java).clearLoginLocalStore()
                finish()
            }

            override fun onResult(cancelByClick: Boolean) {
                finish()
            }
        })
    }

    companion object {
        private const val TAG = "SplashActivity"
    }

    /**
     * Each override below only brackets the base call: begin hooks run before super and end hooks
     * after, so new logic belongs between them to stay inside the measured span.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, SplashActivity::class.java.getName())
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(SplashActivity::class.java.getName())
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(SplashActivity::class.java.getName())
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(SplashActivity::class.java.getName())
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(SplashActivity::class.java.getName())
        super.onStop()
    }
}
