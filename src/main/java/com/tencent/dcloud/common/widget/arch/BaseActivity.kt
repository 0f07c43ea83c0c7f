package com.tencent.dcloud.common.widget.arch

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.Choreographer
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.activity.ActivityResultHandler
import app.activity.FrameCallbackHandler
import app.activity.ResultLauncher
import app.deviceinfo.ActivityStack
import app.deviceinfo.NetworkStateTracker
import app.dialog.DialogCallback
import app.dialog.LoadingDialog
import app.dialog.TipDialog
import app.dialog.ValidPeriodDialog
import app.dialog.dismissDialogSafely
import app.dialog.showDialogSafely
import app.files2.restartApp
import app.files2.showToastText
import app.log.Logger2
import app.permission.PermissionSettings
import app.store.CollectionStore
import bitmap.BitmapThreshold
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.view.CosToolbar
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Subclasses pass their layout here; when finishWithAnimation is true, opening and closing both
 * use the bottom slide transitions.
 */
abstract class BaseActivity(
    @LayoutRes private val layoutResId: Int,
    protected val finishWithAnimation: Boolean
) : AppCompatActivity() {
    companion object {
        const val EXTRA_KEY_IGNORE_RESTART = "extra_key_ignore_restart"

        @JvmField
        var defaultUriCallback: ((Activity, ArrayList<Uri>) -> Unit) = { _, _ -> }

        // Forces the Chinese locale whenever the current language is not Chinese.
        @JvmStatic
        fun applyChineseLocale(resources: Resources) {
            // Any failure is swallowed, so locale handling never breaks the caller.
            try {
                val cfg = resources.configuration
                val primary = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val list = cfg.locales
                    // An empty locale list gives no primary locale, and the configuration is then
                    // left unchanged.
                    if (list.isEmpty) null else list[0]
                } else {
                    @Suppress("DEPRECATION")
                    cfg.locale
                }
                // The match is on the language code only, so any Chinese regional variant is left
                // as it is.
                if (primary != null && !primary.language.contains(Locale.CHINESE.language)) {
                    cfg.setLocale(Locale.CHINESE)
                    @Suppress("DEPRECATION")
                    resources.updateConfiguration(cfg, resources.displayMetrics)
                }
            } catch (ignored: Exception) {
            }
        }
    }

    lateinit var installApkLauncher: ActivityResultLauncher<Intent>
    lateinit var activityLauncher: ResultLauncher<Intent, ActivityResult>
    protected lateinit var permissionMultipleLauncher: ResultLauncher<Array<String>, Map<String, @JvmSuppressWildcards Boolean>>
    protected lateinit var permissionLauncher: ResultLauncher<String, Boolean>
    private var loadingHelper: LoadingDialog? = null
    var apkUri: Uri? = null
    var pendingFlag = false
    val createdTime = System.currentTimeMillis()
    var pendingUris = ArrayList<Uri>()
    protected var requestPortrait = true

    /**
     * Does nothing before onCreate creates loadingHelper, or once the activity is finishing.
     */
    @Synchronized
    fun toggleLoading(
        visible: Boolean,
        content: String = ResourcesUtils.getString(R.string.please_wait),
        cancelableOnBack: Boolean = false,
        backListener: LoadingDialog.OnBackPressedListener? = null
    ) {
        if (!isFinishing) {
            if (visible) {
                loadingHelper?.showSafely(content, cancelableOnBack, backListener)
            } else {
                loadingHelper?.dismissDelayed()
            }
        }
    }

    fun requestPermissions(
        permissions: Array<String>,
        permissionTip: String? = null,
        activeRequest: Boolean? = false,
        callback: (Map<String, Boolean>) -> Unit
    ) {
        requestPermissionsInternal(permissions, permissionTip, activeRequest) { result, _ -> callback(result) }
    }

    open fun getLayoutResId(): Int = layoutResId

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT < 23) window.statusBarColor = Color.TRANSPARENT

        // Registered before super.onCreate so the first frame is observed.
        Choreographer.getInstance().postFrameCallback(FrameCallbackHandler(this, 0))

        // Must come before super.onCreate to apply to this activity's opening transition.
        if (finishWithAnimation) overridePendingTransition(
            R.anim.bottom_in,
            R.anim.bottom_silent
        )
        super.onCreate(savedInstanceState)

        Logger2.warnTagged(javaClass.name, "setContentView start ")
        // The layout must be set before initFragment, which places fragments into views from it.
        setContentView(getLayoutResId())
        Logger2.warnTagged(javaClass.name, "setContentView end ")

        // Restarts unless the intent carries EXTRA_KEY_IGNORE_RESTART as true; a missing intent or
        // extra still restarts.
        if (BitmapThreshold.enabled && intent?.getBooleanExtra(EXTRA_KEY_IGNORE_RESTART, false) != true) {
            this.restartApp()
        }

        if (requestPortrait)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        activityLauncher = ResultLauncher(this, ActivityResultContracts.StartActivityForResult())
        permissionLauncher = ResultLauncher(this, ActivityResultContracts.RequestPermission())
        permissionMultipleLauncher = ResultLauncher(this, ActivityResultContracts.RequestMultiplePermissions())
        // AndroidX requires registerForActivityResult before the activity reaches STARTED, which
        // is why it is done in onCreate.
        installApkLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ActivityResultHandler(this, 0)::onActivityResult
        )

        loadingHelper = LoadingDialog(supportFragmentManager)
        initFragment(savedInstanceState)
        initData2(savedInstanceState)
        // lifecycleScope cancels this collection when the activity is destroyed. Screens without a
        // cosToolbar ignore updates.
        lifecycleScope.launch {
            NetworkStateTracker.stateFlow.collect { state ->
                findViewById<CosToolbar>(R.id.cosToolbar)?.setPoorNetworkVisible(state.isAvailable())
            }
        }
    }

    fun requestPermissionsWithTip(
        tipDialog: TipDialog?,
        permissions: List<String>,
        refusedMap: MutableMap<String, Boolean>,
        callback: (Map<String, Boolean>, Boolean) -> Unit,
        store: CollectionStore
    ) {
        // One permission uses the single launcher; any other count uses the multiple launcher.
        // Only single-permission refusals are recorded in the store.
        if (permissions.size == 1) {
            permissionLauncher.launch(permissions[0], object : ResultLauncher.ResultCallback<Boolean> {
                override fun onActivityResult(value: Boolean) {
                    tipDialog?.dismissDialogSafely(supportFragmentManager, "PermissionTipDialog")
                    // Remember the refusal so the tip is skipped next time
                    if (!value) store.prefs.putBoolean(permissions[0], true)
                    refusedMap[permissions[0]] = value
                    callback(refusedMap, false)
                }
            })
        } else {
            permissionMultipleLauncher.launch(permissions.toTypedArray(), object : ResultLauncher.ResultCallback<Map<String, Boolean>> {
                override fun onActivityResult(value: Map<String, Boolean>) {
                    tipDialog?.dismissDialogSafely(supportFragmentManager, "PermissionTipDialog")
                    // Results overwrite the pre-check entries; permissions missing from the result
                    // keep their earlier value.
                    value.forEach { refusedMap[it.key] = it.value }
                    callback(refusedMap, false)
                }
            })
        }
    }

    // Immersive full screen with transparent system bars.
    fun setTransparentBars() {
        val w = window
        w.decorView.systemUiVisibility = 5890
        w.addFlags(Int.MIN_VALUE)
        w.navigationBarColor = Color.TRANSPARENT
        w.statusBarColor = Color.TRANSPARENT
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The Uri is saved as a string under "apkUri" and restored in onRestoreInstanceState.
        apkUri?.let { outState.putString("apkUri", it.toString()) }
    }

    override fun onResume() {
        super.onResume()
        ActivityStack.enabled = false
        // Reapplied on every resume because the locale may have been reset while the activity was
        // in the background.
        applyLocaleToResources(this)
        // The flow collector only sees later changes, so the current state is read again here.
        val state = NetworkStateTracker.getCurrentState()
        findViewById<CosToolbar>(R.id.cosToolbar)?.setPoorNetworkVisible(state.isAvailable())
    }

    /**
     * Application and activity resources each hold their own configuration, so both are updated.
     */
    fun applyLocaleToResources(activity: FragmentActivity) {
        try {
            val app = application
            applyChineseLocale(app.resources)
            applyChineseLocale(activity.resources)
        } catch (ignored: Exception) {
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        savedInstanceState.getString("apkUri")?.let { apkUri = Uri.parse(it) }
    }

    /**
     * Final so the closing animation cannot be skipped. The platform applies the transition only
     * when it is called right after finish().
     */
    final override fun finish() {
        super.finish()
        if (finishWithAnimation) overridePendingTransition(
            R.anim.bottom_silent,
            R.anim.bottom_out
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyLocaleToResources(this)
    }

    fun requestPermissionsInternal(
        permissions: Array<String>,
        permissionTip: String? = null,
        activeRequest: Boolean? = false,
        callback: (Map<String, Boolean>, Boolean) -> Unit
    ) {
        // An empty array returns without ever calling callback.
        if (permissions.isEmpty()) return
        // Values are true when the permission is already granted. Insertion order follows the
        // permissions array.
        val refusedMap = LinkedHashMap<String, Boolean>()
        val store = CollectionStore("denied_permission_map")

        for (permission in permissions) {
            refusedMap[permission] = if (activeRequest == false && permission == Manifest.permission.CAMERA) {
                true
            } else {
                ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
            }
            // A granted permission is no longer recorded as denied
            if (store.prefs.contains(permission) && refusedMap[permission] == true) {
                store.prefs.remove(permission)
            }
        }

        // Callback's second argument is true only when a previously refused single permission is
        // reported without asking.
        val needRequest = refusedMap.filter { !it.value }.keys.toList()
        if (needRequest.isEmpty()) {
            callback(refusedMap, false)
            return
        }

        // A caller-supplied tip takes priority over the generated one.
        val tip = buildTip(permissionTip, needRequest)
        if (tip.isNotEmpty()) {
            val spannableTip = SpannableString(tip)
            // Only the first occurrence of each title is bolded. End indexes are exclusive.
            val storageRange = findHighlightRange(tip, ResourcesUtils.getString(R.string.permission_storage_dialog_title))
            val cameraRange = findHighlightRange(tip, ResourcesUtils.getString(R.string.permission_camera_dialog_title))
            if (storageRange != null) {
                spannableTip.setSpan(StyleSpan(Typeface.BOLD), storageRange[0], storageRange[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            if (cameraRange != null) {
                spannableTip.setSpan(StyleSpan(Typeface.BOLD), cameraRange[0], cameraRange[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            // A single permission refused before is reported right away without asking again
            if (needRequest.size == 1 && store.getBoolean(needRequest[0])) {
                refusedMap[needRequest[0]] = false
                callback(refusedMap, true)
                return
            }

            val dialog = TipDialog().apply { this.content = spannableTip }
            dialog.showDialogSafely(supportFragmentManager, "PermissionTipDialog")
            requestPermissionsWithTip(dialog, needRequest, refusedMap, callback, store)
        } else {
            requestPermissionsWithTip(null, needRequest, refusedMap, callback, store)
        }
    }

    /**
     * Builds one block per known permission, joined by blank lines. Example: CAMERA and
     * READ_EXTERNAL_STORAGE give "camera title\r\ncamera content\r\n\r\nstorage title\r\nstorage
     * content". Permissions outside these three add no text, so the result can be empty.
     */
    private fun buildTip(
        permissionTip: String?,
        permissions: List<String>
    ): String {
        return buildString {
            if (permissionTip != null) {
                append(permissionTip)
            } else {
                for (permission in permissions) {
                    if (isNotEmpty()) append("\r\n\r\n")
                    when (permission) {
                        Manifest.permission.CAMERA -> {
                            append(ResourcesUtils.getString(R.string.permission_camera_dialog_title))
                            append("\r\n")
                            append(ResourcesUtils.getString(R.string.permission_camera_dialog_content))
                        }
                        Manifest.permission.READ_EXTERNAL_STORAGE -> {
                            append(ResourcesUtils.getString(R.string.permission_storage_dialog_title))
                            append("\r\n")
                            append(ResourcesUtils.getString(R.string.permission_storage_dialog_content))
                        }
                        Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                            append(ResourcesUtils.getString(R.string.permission_storage_dialog_title))
                            append("\r\n")
                            append(ResourcesUtils.getString(R.string.permission_write_storage_dialog_content))
                        }
                    }
                }
            }
        }
    }

    fun showPermissionDeniedDialog(permissionName: String, shouldShowRationale: Boolean) {
        // When no rationale should be shown, only a toast appears and no settings dialog opens.
        if (!shouldShowRationale) {
            this.showToastText("权限获取失败，功能无法开启，请稍后尝试")
            return
        }

        val dialog = ValidPeriodDialog().apply {
            ValidPeriodDialog.setup(this,
                "缺少权限提示",
                "该功能需要使用${permissionName}权限,请到系统设置中开启，以便正常使用该功能",
                "不开启",
                "去开启"
            )
        }
        dialog.show2(supportFragmentManager, "PermissionDialog", object : DialogCallback {
            override fun onConfirm() {
                // The shown flag is recorded before dismissing the dialog.
                PermissionSettings.setDialogShown(dialog, true)
                dialog.dismiss()
            }

            override fun onCancel(fromBackPressed: Boolean) {
                dialog.dismiss()
            }
        })
    }

    /**
     * Returns [start, end) of the first match, or null when txt is absent. Example: "ab Camera"
     * and "Camera" give [3, 9].
     */
    fun findHighlightRange(content: String, txt: String): IntArray? {
        val start = content.indexOf(txt)
        return if (start == -1) null else intArrayOf(start, start + txt.length)
    }

    abstract fun initFragment(savedInstanceState: Bundle?)
    abstract fun initData2(savedInstanceState: Bundle?)
}
