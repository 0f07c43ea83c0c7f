package com.tencent.qcloud.smh.drive.browse.file

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.cloud.smh.user.model.Team
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.arch.browser.BrowserActivity
import com.tencent.dcloud.common.widget.arch.browser.BrowserFragment
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qcloud.router.annotation.Route
import com.tencent.qcloud.smh.drive.browse.file.list.CooperationSpaceListFragment
import com.tencent.qcloud.smh.drive.browse.file.list.EnterpriseFileListFragment
import com.tencent.qcloud.smh.drive.browse.file.list.PersonalFileListFragment
import app.share3.SpaceType
import utils.putEnumExtra

@Route(path = "/biz_browse_impl/file")
@QAPMInstrumented
class FileActivity : BrowserActivity(R.layout.activity_browser, false) {

    companion object Launcher {

        /**
         * @param spaceId 必填
         * @param spaceOrgId 选填
         * @param spaceType 必填
         */
        fun start(
                context: Context?,
                spaceId: String,
                directoryPath: String,
                spaceType: SpaceType,
                spaceOrgId: String?,
                authority: MediaAuthority?
        ) {
            // Without a context the launch is silently skipped.
            context ?: return

            val intent = Intent(context, FileActivity::class.java)
            intent.putExtra("spaceId", spaceId)
            intent.putExtra("directoryPath", directoryPath)
            intent.putExtra("isPersonalSpace", false)
            // An absent extra reads back as null, so a missing org id reaches the cooperation and
            // generic list fragments as null.
            if (spaceOrgId != null) {
                intent.putExtra("spaceOrgId", spaceOrgId)
            }
            if (authority != null) {
                intent.putExtra("mediaAuthority", authority)
            }
            // Launches through start are never the home view, so every fragment receives isHome
            // false.
            intent.putExtra("isHome", false)
            intent.putExtra("getTeamData", false)
            intent.putEnumExtra("spaceType", spaceType)
            context.startActivity(intent)
        }

        /**
         * @param spaceId 必填
         * @param spaceType 必填
         */
        fun startDefault(context: Context?, spaceId: String, directoryPath: String, spaceType: SpaceType) {
            // Leaves org id and authority unset, so those extras are absent from the intent.
            start(context, spaceId, directoryPath, spaceType, null, null)
        }


    }

    override fun createHomeFragment(): BrowserFragment {
        // spaceType 以枚举序号存储
        val index = intent.getIntExtra("spaceType", SpaceType.PERSONAL.ordinal)
        // A negative ordinal falls back to PERSONAL. Reordering SpaceType entries changes which
        // fragment an already stored ordinal selects.
        val spaceType = if (index >= 0) SpaceType.values()[index] else SpaceType.PERSONAL
        return when (spaceType) {
            SpaceType.PERSONAL -> {
                PersonalFileListFragment.newInstance(
                    intent.getStringExtra("spaceId"),
                    intent.getBooleanExtra("isHome", false),
                    intent.getStringExtra("directoryPath").orEmpty()
                )
            }
            // start never puts spaceName or team, so when launched through it they arrive as an
            // empty name and a null team.
            SpaceType.COOPERATION -> {
                CooperationSpaceListFragment.newInstance(
                    intent.getStringExtra("spaceId"),
                    intent.getStringExtra("spaceName").orEmpty(),
                    intent.getBooleanExtra("isHome", false),
                    intent.getParcelableExtra<Team>("team"),
                    intent.getStringExtra("directoryPath").orEmpty(),
                    intent.getStringExtra("spaceOrgId")
                )
            }
            SpaceType.COMPANY -> {
                EnterpriseFileListFragment.newInstance(
                    intent.getStringExtra("spaceId"),
                    intent.getBooleanExtra("isHome", false),
                    intent.getParcelableExtra<Team>("team"),
                    intent.getStringExtra("directoryPath").orEmpty()
                )
            }
            else -> {
                intent.getBooleanExtra("getTeamData", false)
                FileListFragment.newInstance(
                    intent.getStringExtra("spaceId"),
                    intent.getStringExtra("directoryPath").orEmpty(),
                    intent.getParcelableExtra<Team>("team"),
                    intent.getBooleanExtra("isHome", false),
                    spaceType,
                    intent.getStringExtra("spaceOrgId"),
                    null,
                    ""
                )
            }
        }
    }

    /**
     * Forwards visibility changes to the current fragment only after the base class has handled
     * the lifecycle step.
     */
    override fun onPause() {
        super.onPause()
        (getCurrentFragment() as? BrowserFragment)?.onBackground()
    }

    override fun onResume() {
        super.onResume()
        (getCurrentFragment() as? BrowserFragment)?.onForeground()
    }


    override fun initData2(intent: Bundle?) {
    }
}
