/*
 * Hosts the directory picker and hands the chosen destination back through the directory fragment
 * it creates. initData2 reads the selector mode, tip text and pending media list, and sets the
 * confirm button label for the mode. initFragment stores the current path and space name and
 * configures the toolbar. createHomeFragment turns the intent extras into the first
 * DirectorySelectorFragment. notifyPageSelected rebuilds the toolbar whenever the visible page
 * changes, and the fragment reads the mode and tip text back from this activity through
 * IDirectorySelector.
 */
package com.tencent.qcloud.smh.drive.browse.selector

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.cloud.smh.user.model.SMHMediaInfo
import com.tencent.cloud.smh.user.model.Team
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.arch.browser.BrowserActivity
import com.tencent.dcloud.common.widget.arch.browser.BrowserFragment
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import kotlinx.android.synthetic.main.activity_directory_selector.*
import app.files2.getFileName
import app.media.status.FileOptUtils
import app.ui.click.ToolbarListener
import app.listener.ClickDispatcher
import app.ui.clicks.ClickDispatcher as ClickHandler
import directory.IDirectorySelector
import directory.IDirectorySelector.DirectorySelectorMode

@QAPMInstrumented
class DirectorySelectorActivity :
    BrowserActivity(
        layoutId = R.layout.activity_directory_selector,
        enableSwipeBack = true
    ),
    IDirectorySelector {

    companion object IntentBuilder {
        @JvmStatic
        fun buildIntent(
            context: Context?,
            spaceId: String,
            currentDirectoryPath: String? = null,
            directoryPath: String = "",

            team: Team? = null,
            spaceName: String? = null,
            teamPath: ArrayList<String>? = null
        ): Intent {
            // The extra keys written here are the ones createHomeFragment and initFragment read
            // back; the mode and tip extras are not set here, so initData2 falls back to UPLOAD
            // and a null tip unless the caller adds them.
            return Intent(context, DirectorySelectorActivity::class.java).apply {
                putExtra("spaceId", spaceId)
                putExtra("currentDirectoryPath", currentDirectoryPath)
                putExtra("directoryPath", directoryPath)
                putExtra("team", team)
                putExtra("spaceName", spaceName)
                putExtra("teamPath", teamPath)
            }
        }
    }

    /**
     * Filled from the tip extra in initData2; getTipText returns it to the fragment, which shows
     * it instead of the built path tip when it is non-null.
     */
    private var tipText: String? = null
    /**
     * Decoded from the transaction store in initData2; stays an empty list when nothing was
     * stored.
     */
    var mediaInfos: List<SMHMediaInfo> = listOf()
    /**
     * When non-null, the toolbar switches to the root layout: no back button on page 0, and a left
     * action unless the space is the shared-files one.
     */
    private var currentDirectoryPath: String? = null

    private var spaceName: String?=null

    override fun createHomeFragment(): BrowserFragment {
        // The path comes from currentDirectoryPath, then the directoryPath extra, then "". For
        // example, an intent with only directoryPath "a/b" gives "a/b". The spaceId extra must be
        // present, because the !! throws otherwise.
        return DirectorySelectorFragment.newInstance(
            intent.getStringExtra("spaceId")!!,
            currentDirectoryPath?:intent.getStringExtra("directoryPath") ?: "",
            intent.getParcelableExtra("team"),
            intent.getStringExtra("spaceName")?:"",
            teamPath = intent.getStringArrayListExtra("teamPath")
        )
    }

    /**
     * Position 0 is the home page; the back button is shown only on deeper pages.
     */
    override fun notifyPageSelected(position: Int) {
        val directorySelectorFragmnet = getCurrentFragment() as? DirectorySelectorFragment
        val path = directorySelectorFragmnet?.getDirectoryPath()
        if(currentDirectoryPath!=null){
           cosToolbar.setBackVisible(position!=0)
            if(position==0){
                cosToolbar.titleText= currentDirectoryPath?.let { getFileName(it) }.toString()
                // The left "select path" action is hidden when the space name is exactly the
                // shared-files label, in this branch and again in initFragment.
                if(spaceName=="共享文件"){
                    cosToolbar.setLeftTextRes(0, 0)
                }
                else{
                    cosToolbar.setLeftTextRes(R.string.select_path, R.color.colorAccent)
                }
                cosToolbar.setSubTitleText(0)
            }else{
                cosToolbar.setTitleText(0)
                cosToolbar.setLeftTextRes(0, 0)
            }
        }
        else{
            cosToolbar.setBackVisible(position!=0)
        }
        // These run on every branch, so the subtitle is cleared and the title follows the mode.
        cosToolbar.setSubTitleText(0)
        // MOVE and COPY get their own titles; UPLOAD and any other mode get the literal upload
        // title.
        when (mode) {
            DirectorySelectorMode.MOVE -> cosToolbar.setTitleText(R.string.select_move_to)
            DirectorySelectorMode.COPY -> cosToolbar.setTitleText(R.string.select_copy_to)
            else -> cosToolbar.titleText = "上传文件"
        }
    }

    override fun initData2(savedInstanceState: Bundle?) {
        intent?.let {
            val value = DirectorySelectorMode.UPLOAD
            // The mode arrives as an ordinal int. A missing extra gives UPLOAD's ordinal, and a
            // negative value also falls back to UPLOAD.
            val typeOrdinal = it.getIntExtra("extra_type_key", value.ordinal)
            mode = if (typeOrdinal >= 0) {
                DirectorySelectorMode.values()[typeOrdinal]
            } else {
                value
            }

            tipText = it.getStringExtra("extra_tip_key")
            val json = FileOptUtils.getTransactionValue(this, "extra_mediainfos_key")
            // The media list is passed as JSON in FileOptUtils' transaction store rather than in
            // the intent. A null entry gives an empty list.
            mediaInfos = (if (null == json) null else Gson().fromJson<List<SMHMediaInfo>>(json, object : TypeToken<List<SMHMediaInfo>>() {}.type)) ?: listOf()
            // Clearing the entry after reading means the stored list is consumed once.
            FileOptUtils.putTransactionValue(this, "extra_mediainfos_key", null)
            val selectorMode = mode
            when(selectorMode){
                DirectorySelectorMode.UPLOAD-> btnOK.text=ResourcesUtils.getString(R.string.upload)
                DirectorySelectorMode.MOVE -> {
                    cosToolbar.setTitleText(R.string.select_move_to)
                    btnOK.text=ResourcesUtils.getString(R.string.move_here)
                } DirectorySelectorMode.COPY-> {
                cosToolbar.setTitleText(R.string.select_copy_to)
                btnOK.text=ResourcesUtils.getString(R.string.copy_here)
            }
                else->{}
            }
        }
    }
    /**
     * The initializer runs at construction, so mode is UPLOAD until initData2 assigns it, even
     * though it is declared below that method.
     */
    var mode: DirectorySelectorMode = DirectorySelectorMode.UPLOAD

    override fun initFragment(savedInstanceState: Bundle?) {
        // These fields are assigned before the superclass call so they are already set if that
        // call builds the home fragment through createHomeFragment, which reads
        // currentDirectoryPath.
        currentDirectoryPath=intent.getStringExtra("currentDirectoryPath")
        spaceName=intent.getStringExtra("spaceName")
        super.initFragment(savedInstanceState)
        if(currentDirectoryPath!=null){

            cosToolbar.setSubTitleText(0)
            cosToolbar.titleText = "上传文件"

            cosToolbar.setBackVisible(false)
            if(spaceName=="共享文件"){
                cosToolbar.setLeftTextRes(0, 0)
            }
            else{
                cosToolbar.setLeftTextRes(R.string.select_path, R.color.colorAccent)
            }

        }
        // The toolbar and both buttons route their events through dispatcher objects that receive
        // this activity.
        cosToolbar.setListener(ToolbarListener(this))
        btnCreateDirectory.setOnClickListener(ClickDispatcher(this, 29))
        btnOK.setOnClickListener(ClickHandler(this, 29))
    }

    /**
     * The fragment calls this from its initData to decide which tip to show.
     */
    override fun getTipText() = tipText
}
