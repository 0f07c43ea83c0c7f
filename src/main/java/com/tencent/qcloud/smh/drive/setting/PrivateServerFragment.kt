/*
 * Lets the user enter a private server address, test it and save it, and then moves the app onto
 * that server. The Save button is enabled only while the trimmed input equals the non-empty tag
 * held on the testPassTips view; the text watcher re-checks this on every edit. Saving always
 * writes the address to ServerConfig and to the "server" key of AppEnv.envSp, then reloads
 * LocalConfigManager. After that the app either clears its data and relaunches (type 1),
 * relaunches with data kept, or re-initialises its network clients in place and finishes the
 * activity. The in-place path never kills the process.
 */
package com.tencent.qcloud.smh.drive.setting

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.lifecycleScope
import app.activity.BaseFragment
import app.service.findBlock
import com.tencent.cloud.smh.user.SMHUserService
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.setting.IBSetting
import com.tencent.dcloud.common.widget.view.ClearEditText
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.mmkv.MMKV
import app.config.AppConfig
import app.config3.ConfigRepository
import dns.DnsSdk
import app.env.AppEnv
import app.env.EnvType
import app.dialog.setGone
import app.dialog.setGoneIf
import app.dialog.setVisible
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.localconfig.LocalConfigManager
import app.log.Logger2
import okhttp3.OkHttpClient
import app.lag.ServerConfig
import app.settings.OnlineServiceSpan
import app.settings.ToolbarBackListener
import app.ui.click.ViewClickDispatcher
import app.deviceinfo.StorageUtils
import kotlin.system.exitProcess

/**
 * Screen for choosing the server; the "type" argument decides how a saved address is applied.
 */
class PrivateServerFragment : BaseFragment(R.layout.biz_setting_impl_private_server_fragment) {
    companion object {
        const val DEFAULT_TYPE = 0
    }

    /**
     * Read from the arguments in initView; a value of 1 selects the path in switchServer that
     * wipes app data before relaunching.
     */
    private var type = DEFAULT_TYPE
    var httpClient = OkHttpClient()
    val baseUrl: String

    init {
        Logger2.debugTagged("AppEnv", "envType:4")
        // Maps the constant to the EnvType whose ordinal matches it; a value that matches no
        // listed ordinal gives EnvType.UNKNOWN.
        val envType = when (4) {
            EnvType.DEV.ordinal -> EnvType.DEV
            EnvType.TEST.ordinal -> EnvType.TEST
            EnvType.TEST1.ordinal -> EnvType.TEST1
            EnvType.TEST2.ordinal -> EnvType.TEST2
            EnvType.PRE_RELEASE.ordinal -> EnvType.PRE_RELEASE
            EnvType.RELEASE.ordinal -> EnvType.RELEASE
            else -> EnvType.UNKNOWN
        }
        // Default server host, shown as the input hint
        val host = "drive.cloud.example".ifEmpty { "api.cloud.example" }
        (if (envType == EnvType.RELEASE) "https://static.cloud.example/"
        else "https://static.cloud.example/beta/").removeSuffix("/")
        baseUrl = "https://$host"
    }

    override fun initView(view: View) {
        // A missing arguments bundle and a missing "type" key both fall back to DEFAULT_TYPE (0).
        type = arguments?.getInt("type", DEFAULT_TYPE) ?: DEFAULT_TYPE
        requireView().findViewById<CosToolbar>(R.id.cosToolbar).setTitleText(
            "服务器设置")

        requireView().findViewById<CosToolbar>(R.id.cosToolbar)
            .setListener(ToolbarBackListener(this))
        val tips2 = requireView().findViewById<TextView>(R.id.tv_content_desc2)
        val tips2All = ResourcesUtils.getString(R.string.biz_setting_impl_private_server_desc1)
        val tips2Online = ResourcesUtils.getString(R.string.biz_setting_impl_sales_consultation)
        val tips2Spanned = SpannableString(tips2All).apply {
            setSpan(
                ForegroundColorSpan(resources.getColor(R.color.colorTextNormal)),
                0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Finds the sales-consultation phrase inside the description; when it is absent, r is
            // null and the whole text keeps only the normal colour.
            val start = tips2All.indexOf(tips2Online)
            // Holds the span range as [start, end). For example, a phrase of length 4 found at
            // index 10 gives r = [10, 14].
            val r = if (start == -1) null else intArrayOf(start, start + tips2Online.length)
            if (r != null) {
                setSpan(OnlineServiceSpan(this@PrivateServerFragment, tips2Online),
                    r[0], r[1],
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The blue colour is set over the same range as the clickable span, so the link
                // stands out from the normal-coloured text set first.
                setSpan(ForegroundColorSpan(resources.getColor(R.color.font_blue)),
                    r[0], r[1],
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        tips2.text = tips2Spanned
        // Without LinkMovementMethod, taps on the TextView would not reach the OnlineServiceSpan.
        requireView().findViewById<TextView>(R.id.tv_content_desc2).movementMethod =
            LinkMovementMethod.getInstance()
        val editText = requireView().findViewById<ClearEditText>(R.id.etServerIp)
        // Loads the saved address on first use only. If nothing was ever saved, it becomes ""
        // rather than staying null, so later calls skip this read.
        if (ServerConfig.serverUrl == null) {
            ServerConfig.serverUrl = AppEnv.envSp.getString("server", "")
        }
        editText.setText(ServerConfig.serverUrl ?: "")
        val serverText = requireView().findViewById<TextView>(R.id.serverTest)
        val content = requireView().findViewById<Group>(R.id.privateContent)
        content.setGoneIf(false)
        requireView().findViewById<ClearEditText>(R.id.etServerIp).hint = baseUrl
        // Save starts disabled; only the text watcher below enables it, after an address has
        // passed the test.
        updateSaveButton(false)
        serverText.setOnClickListener(ViewClickDispatcher(this, 10))

        requireView().findViewById<TextView>(R.id.serverSave).setOnClickListener {
            // The test strips one trailing "/", so the address saved is the one that was tested.
            switchServer(requireView().findViewById<ClearEditText>(R.id.etServerIp).text.toString().trim().removeSuffix("/"))
        }

        requireView().findViewById<ClearEditText>(R.id.etServerIp).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Save is only allowed for the address that passed the test
                val editText = s.toString().trim()
                val passedServer = requireView().findViewById<TextView>(R.id.testPassTips).tag?.toString()
                if (!passedServer.isNullOrEmpty() && passedServer == editText) {
                    requireView().findViewById<TextView>(R.id.testPassTips).setVisible()
                    updateSaveButton(true)
                } else {
                    requireView().findViewById<TextView>(R.id.testPassTips).setGone()
                    updateSaveButton(false)
                }
            }
        })
    }

    override fun initData() {

    }

    override fun onDestroy() {
        super.onDestroy()

        view?.findViewById<View>(R.id.etServerIp)?.let {
            val imm = it.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    override fun onDestroyView() {
        // Hides the soft keyboard while the view and its window token still exist, which is why
        // this runs before super.onDestroyView().
        view?.findViewById<View>(R.id.etServerIp)?.let {
            val imm = it.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        }
        super.onDestroyView()
    }

    /**
     * Besides disabling clicks, a disabled button is dimmed to 30% opacity so the state is
     * visible.
     */
    fun updateSaveButton(enable: Boolean) {
        requireView().findViewById<TextView>(R.id.serverSave).isEnabled = enable
        requireView().findViewById<TextView>(R.id.serverSave).alpha = if (enable) 1f else 0.3f
    }

    fun switchServer(server: String) {
        if (type == 1) {
            // Clears local data and restarts the app on the new server
            lifecycleScope.launch {
                // The privacy flag is read before clearAppData, so the stored value reflects the
                // state from before the wipe.
                val showPrivacyDialog = findBlock(IBSetting::class.java).shouldShowPrivacyDialog()
                StorageUtils.clearAppData(requireActivity().applicationContext)
                ServerConfig.serverUrl = server
                // commit() writes synchronously, so the address reaches storage before the process
                // is killed below; apply() would write in the background and could be lost.
                AppEnv.envSp.edit().putString("server", server).commit()
                LocalConfigManager.loadConfig(
                    AppConfig.application
                )
                // Stores the inverse of the value read before the wipe under "show_privacy".
                AppEnv.envSp.edit().putBoolean("show_privacy", !showPrivacyDialog).commit()
                delay(1000)
                val intent = requireActivity().applicationContext.packageManager.getLaunchIntentForPackage(
                    requireActivity().applicationContext
                        .packageName
                )
                if (intent != null) {
                    // NEW_TASK is required when starting an activity from an application context.
                    // CLEAR_TASK and CLEAR_TOP drop the existing activity stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    requireActivity().applicationContext.startActivity(intent)
                }
                // Ends this process after the launch intent is sent, so the relaunched app starts
                // in a new process and reads the saved server from preferences.
                android.os.Process.killProcess(android.os.Process.myPid())
                exitProcess(0)
            }
        } else {
            lifecycleScope.launch {
                // Before the main page was entered the switch happens in place, otherwise the app restarts
                val enterMain = MMKV.d("default_name_mmkv").getBoolean("new_version_01", true) &&
                            !MMKV.d("default_name_mmkv").getBoolean("enter_main", false)
                if (!enterMain) {
                    ServerConfig.serverUrl = server
                    // Written with commit() for the same reason as above: the process is killed
                    // shortly afterwards.
                    AppEnv.envSp.edit().putString("server", server).commit()
                    LocalConfigManager.loadConfig(
                        AppConfig.application
                    )
                    delay(1000)
                    val intent =
                        requireActivity().applicationContext.packageManager.getLaunchIntentForPackage(
                            requireActivity()
                                .applicationContext
                                .packageName
                        )
                    if (intent != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                    Intent.FLAG_ACTIVITY_NEW_TASK or
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        requireActivity().applicationContext.startActivity(intent)
                    }
                    android.os.Process.killProcess(android.os.Process.myPid())
                    exitProcess(0)
                } else {
                    ServerConfig.serverUrl = server
                    AppEnv.envSp.edit().putString("server", server).commit()
                    // Config is reloaded before the clients below are rebuilt, so
                    // AppEnv.resolveHost() is called after the new address has been written.
                    LocalConfigManager.loadConfig(
                        AppConfig.application
                    )
                    // No restart happens on this path, so the account client, DNS and the config
                    // client (a new ConfigRepository rebuilds the shared one) are re-initialised
                    // here with the host resolved from the new server.
                    SMHUserService.initRetrofit(
                        AppEnv.resolveHost().apiHost, AppEnv.resolveHost().wsHost)
                    DnsSdk.init(requireActivity().application, AppEnv.resolveHost().apiHost)
                    ConfigRepository(requireContext())
                    // Closes the host activity. The process keeps running with the re-initialised
                    // clients, unlike the other two paths, which kill it.
                    requireActivity().finish()
                }
            }
        }
    }

}
