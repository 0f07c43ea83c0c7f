/*
 * Builds a settings screen with three content entries (item1, item2, item4), giving each a title
 * and its own click handler, and hiding entries based on the user's profile and current
 * organization. The titles and listeners are set synchronously. Two lifecycleScope coroutines
 * fetch data and hide views once their results arrive. All view lookups go through findCachedView,
 * which stores findViewById results in viewCache.
 */
package com.tencent.qcloud.smh.drive.setting.privacy

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.dialog.setGone
import app.dialog.setGoneIf
import app.login.NavigationClickListener
import app.service.findBlock
import app.ui.click.ClickDispatcher
import app.ui.click.ViewClickDispatcher
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.getDataOrNull
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.profile.IBProfile
import com.tencent.dcloud.common.protocol.iblock.profile.UserProfile
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.dcloud.common.widget.view.CosToolbar
import kotlinx.coroutines.launch

class ContentManagerActivity : BaseActivity(R.layout.biz_setting_impl_activity_content_manager, false) {

    companion object {
        const val DEFAULT_CODE = 0
    }

    /**
     * 目标id懒加载缓存map
     */
    val viewCache = mutableMapOf<Int, View>()

    /**
     * Starts true and is then set from the fetched profile; if the profile fails to load, it
     * counts as not allowed and item1 is hidden.
     */
    var personalSpaceAllowed = true

    /**
     * Returns the view from viewCache, or looks it up with findViewById and stores it; a missing
     * id returns null without caching, so the next call searches again.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            viewCache[id] = view ?: return null
        }
        return view
    }

    override fun initFragment(bundle: Bundle?) {
        (findCachedView(R.id.cosToolbar) as CosToolbar)
            .setListener(object : CosToolbar.EmptyToolbarListener() {
                override fun onBackClick(view: View) {
                    onBackPressed()
                }
            })
    }

    override fun initData2(bundle: Bundle?) {
        lifecycleScope.launch {
            val userProfile = findBlock(IBProfile::class.java).getUserProfile()
                .getDataOrNull<UserProfile>()
            personalSpaceAllowed = userProfile?.allowPersonalSpace ?: false
            if (!personalSpaceAllowed) {
                findCachedView(R.id.item1)!!.setGone()
            }
        }
        findCachedView(R.id.item1)!!.findViewById<TextView>(R.id.tvTitle).text = "个人空间"

        findCachedView(R.id.item2)!!.findViewById<TextView>(R.id.tvTitle).text = "协作空间"

        findCachedView(R.id.item4)!!.findViewById<TextView>(R.id.tvTitle).text =
            ResourcesUtils.getString(R.string.config_space_enterprise)
        lifecycleScope.launch {
            val organization = findBlock(IBOrganization::class.java).currentOrganization
            // Only a non-null organization whose isPersonal() is true hides item4; a null
            // organization leaves it shown.
            if (organization?.isPersonal() == true) {
                findCachedView(R.id.item4)!!.setGone()
            }

            val userProfile = findBlock(IBProfile::class.java).getUserProfile()
            if (userProfile.isSuccess()) {
                // When the call succeeds and isTemporary is non-null, that one flag drives item1,
                // item4 and the vLine inside item2 together; a null flag leaves all three
                // untouched.
                userProfile.getData().isTemporary?.let {
                    findCachedView(R.id.item1)!!.setGoneIf(it)
                    findCachedView(R.id.item4)!!.setGoneIf(it)
                    findCachedView(R.id.item2)!!.findViewById<View>(R.id.vLine).setGoneIf(it)
                }
            }
        }

        // Each entry gets a different handler: item1 uses the shared mainPage listener, while
        // item2 and item4 pass this activity with codes 13 and 9 to their dispatchers.
        findCachedView(R.id.item1)!!.setOnClickListener(NavigationClickListener.mainPage)
        findCachedView(R.id.item2)!!.setOnClickListener(ViewClickDispatcher(this, 13))
        findCachedView(R.id.item4)!!.setOnClickListener(ClickDispatcher(this, 9))

    }
}
