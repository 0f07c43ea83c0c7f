/*
 * Lets the user pick a space and then a folder inside it, and returns the chosen path, space id
 * and space name to the caller. startForResult packs a mode flag and the confirm text into the
 * intent. onCreate reads the text before super.onCreate, initData2 decodes the selector mode, and
 * createHomeFragment forwards both extras to the space list fragment. initFragment sets
 * rootSpaceName to an empty string, which puts notifyPageSelected into root mode: page 0 is the
 * all-spaces list, with confirm and create disabled. The lifecycle overrides wrap the base calls
 * in performance tracing hooks.
 */
package com.tencent.qcloud.smh.drive.browse.selector

import app.ui.click.ViewClickDispatcher
import app.ui.click.ClickDispatcher
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.result.ActivityResult
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.dcloud.common.widget.arch.browser.BrowserActivity
import com.tencent.dcloud.common.widget.arch.browser.BrowserFragment
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import directory.IDirectorySelector
import directory.IDirectorySelector.DirectorySelectorMode
import directory.IDirectorySelector.DirectorySelectorMode.UPLOAD
import app.files2.getFileName
import app.files2.getFirstPathSegment
import kotlinx.android.synthetic.main.activity_directory_selector.*
import app.activity.ResultLauncher
import app.log.Logger2
import app.ui.click.SpaceSelectorToolbarListener

@QAPMInstrumented
class SpaceSelectorActivity : BrowserActivity(
        R.layout.activity_directory_selector, true), IDirectorySelector {
    /**
     * Defaults to UPLOAD; initData2 replaces it with the value from the intent's extra_type_key.
     */
    var mSelectMode: IDirectorySelector.DirectorySelectorMode = UPLOAD
    /**
     * Label for btnOK. onCreate sets it to the upload string, and a non-empty
     * extra_data_string_key then replaces it.
     */
    private var mConfirmText: String? = null

    companion object Launcher {
        /**
         * The listener gets spaceName, which may be null, plus the space id and the path JSON.
         * mode and conformText travel as intent extras that the opened activity reads back.
         */
        fun startForResult(activity: BaseActivity, mode: Boolean, conformText: String, listener: (spaceName: String?, spaceId: String, resultJson: String) -> Unit) {
            val intent = Intent(activity, SpaceSelectorActivity::class.java)
            intent.putExtra("extra_data_boolean_key", mode)
            intent.putExtra("extra_data_string_key", conformText)
            activity.activityLauncher.launch(intent, object : ResultLauncher.ResultCallback<ActivityResult> {
                override fun onActivityResult(result: ActivityResult) {
                    // A cancelled result, or one that lacks the path or the space id, never
                    // reaches the listener; only the name may be missing.
                    if (result.resultCode == Activity.RESULT_OK) {
                        val resultJson = result.data?.getStringExtra("extra_selected_path_key")
                        val spaceId = result.data?.getStringExtra("extra_selected_space_id_key")
                        val spaceName = result.data?.getStringExtra("extra_selected_space_name_key")
                        if (resultJson != null && spaceId != null) {
                            Logger2.debugTagged(
                                "SpaceSelectorActivity",
                                "path=$resultJson spaceId=$spaceId"
                            )
                            listener(spaceName, spaceId, resultJson)
                        }
                    }
                }
            })
        }
    }

    override fun createHomeFragment(): BrowserFragment {
        return SpaceSelectorFragment.newInstance().apply {
            arguments = Bundle().apply {
                // Each extra is copied only when it is present, so a missing flag is not written
                // into the arguments as the default true.
                if (intent.hasExtra("extra_data_boolean_key")) {
                    putBoolean("extra_data_boolean_key", intent.getBooleanExtra("extra_data_boolean_key", true))
                }

                if (intent.hasExtra("extra_data_string_key")) {
                    putString("extra_data_string_key", intent.getStringExtra("extra_data_string_key"))
                }
            }
        }
    }

    override fun notifyPageSelected(index: Int) {
        QAPMActionInstrumentation.onPageSelectedEnter(index, this)
        // The path comes from the current page only when that page is a DirectorySelectorFragment;
        // the space list gives an empty path.
        val currentPath = if (getCurrentFragment() is DirectorySelectorFragment) (getCurrentFragment() as DirectorySelectorFragment).getDirectoryPath() else ""
        // rootSpaceName is non-null once initFragment has run, so this branch is the usual one.
        if (rootSpaceName != null) {
            // 需要根目录
            cosToolbar.setBackVisible(index != 0)
            // Page 0 is the space list, where no folder is chosen yet, so confirm and create are
            // dimmed and disabled there.
            if (index == 0) {
                cosToolbar.setTitleText(R.string.all_space)
                cosToolbar.setLeftTextRes(0, 0)
                cosToolbar.setSubTitleText(0)
                btnOK.isEnabled = false
                btnOK.alpha = 0.7f
                btnCreateDirectory.isEnabled = false
                btnCreateDirectory.alpha = 0.6f
            } else {
                cosToolbar.setTitleText(0)
                cosToolbar.setLeftTextRes(0, 0)
                btnOK.isEnabled = true
                btnOK.alpha = 1.0f
                btnCreateDirectory.isEnabled = true
                btnCreateDirectory.alpha = 1.0f
            }
        } else {
            cosToolbar.setBackVisible(index != 0)
        }
        // Folder titles are set on every page except page 0 in root mode, which keeps the
        // all-spaces title. An empty path shows the generic file title. Otherwise the title is
        // getFileName of the path, and the subtitle is getFileName of its first segment, or the
        // file string when that segment is empty.
        if (rootSpaceName == null || index != 0) {
            if ("" == currentPath) {
                cosToolbar.setSubTitleText(0)
                cosToolbar.setTitleText(R.string.file)
            } else {
                if ("" == currentPath.getFirstPathSegment()) {
                    cosToolbar.setSubTitleText(R.string.file)
                } else {
                    cosToolbar.setSubTitleText(currentPath.getFirstPathSegment().getFileName())
                }
                cosToolbar.setTitleText(currentPath.getFileName())
            }
        }
        QAPMActionInstrumentation.onPageSelectedExit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        QAPMTraceEngine.startTracing(this::class.java.name)
        // Resolved before super.onCreate, so the label is ready for the later setup steps that
        // copy it into btnOK.
        mConfirmText = ResourcesUtils.getString(R.string.upload)
        if (intent.hasExtra("extra_data_string_key")) {
            val text = intent.getStringExtra("extra_data_string_key")
            if (text != null && text != "") {
                mConfirmText = text
            }
        }
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    override fun getDefaultTitle(): String? = null

    private var rootSpaceName: String? = null

    override fun initData2(savedInstanceState: Bundle?) {
        val intent = intent ?: return
        // A negative stored value falls back to UPLOAD. Any other value is used as an index into
        // values(); for example, 0 selects the first declared mode.
        mSelectMode = intent.getIntExtra(
            "extra_type_key",
            UPLOAD.ordinal
        ).let {
            if (it < 0) {
                UPLOAD
            } else {
                DirectorySelectorMode.values()[it]
            }
        }

        // Only UPLOAD mode relabels the confirm button; other modes keep the label set by the
        // layout.
        when (mSelectMode) {
            UPLOAD -> {
                btnOK.text = mConfirmText
            }
            else -> {
            }
        }
    }

    override fun initFragment(savedInstanceState: Bundle?) {
        // An empty string, not null, switches on root mode both for notifyPageSelected and for the
        // toolbar setup below.
        rootSpaceName = ""
        super.initFragment(savedInstanceState)
        if (rootSpaceName != null) {
            cosToolbar.setTitleText("全部空间")
            cosToolbar.setBackVisible(false)
            cosToolbar.setLeftTextRes(0, 0)
        }
        cosToolbar.setListener(SpaceSelectorToolbarListener(this))
        btnCreateDirectory.setOnClickListener {
            // Each click builds a new dispatcher with code 0.
            ViewClickDispatcher(this, 0).onClick(it)
        }
        // Returns the chosen folder with its space id and name, which startForResult's listener
        // needs. In root mode the button is disabled on the space list.
        btnOK.setOnClickListener(ClickDispatcher(this, ClickDispatcher.SPACE_SELECTOR_CONFIRM))
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(
            keyCode,
            this::class.java.name
        )
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(this::class.java.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(this::class.java.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(this::class.java.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(this::class.java.name)
        super.onStop()
    }
}
