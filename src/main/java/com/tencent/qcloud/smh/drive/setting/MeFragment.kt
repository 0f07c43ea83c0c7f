/*
 * Builds the account screen: initView wires click handlers, most of them MeFragmentClickListener
 * instances that differ only by an integer code, and initData starts separate lifecycleScope
 * coroutines that fill in the organization name and logo, the user profile, the expiry date, the
 * cache size and the quota. Profile and cache size arrive as flows collected by ProfileCollector
 * and CacheSizeCollector, which write back into this fragment's views and its cacheSize field.
 * onResume asks for a cache size refresh and a profile load and starts periodic sync, which
 * onPause cancels.
 */
package com.tencent.qcloud.smh.drive.setting

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.activity.FileOpViewModel
import app.config.AppConfig
import app.dialog.setGone
import app.dialog.setGoneIf
import app.dialog.setOnClickListeners
import app.dialog.setVisible
import app.dialog.setVisibleIf
import app.groupselect.ClickHandlers
import app.lag.ServerConfig
import app.service.findBlock
import app.settings.AppViewModelFactory
import app.settings.MeFragmentClickListener
import app.settings.MeFragmentClickListener2
import app.settings.QuotaObserverAction
import app.util3.AppUtils
import com.tencent.cloud.smh.api.data
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.profile.IBProfile
import com.tencent.dcloud.common.protocol.iblock.setting.IBSetting
import com.tencent.dcloud.common.widget.arch.BaseVMFragment
import user.MeViewModel
import kotlinx.android.synthetic.main.biz_setting_impl_fragment_me.*
import kotlinx.coroutines.launch

class MeFragment : BaseVMFragment(R.layout.biz_setting_impl_fragment_me) {
    /**
     * Holds the last value pushed by CacheSizeCollector, and stays 0 until the cache size flow
     * first emits.
     */
    var cacheSize = 0L
    /**
     * A lateinit property, so any read before viewModel() assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mViewModel:MeViewModel
    companion object {
        /**
         * Click code given to MeFragmentClickListener for the name group; the other views pass
         * literal codes 1 to 4.
         */
        const val defaultState = 0
    }

    override fun viewModel(): FileOpViewModel {
        // ViewModelProvider(this) scopes the instance to this fragment, so the same MeViewModel
        // survives configuration changes.
        mViewModel = ViewModelProvider(this).get(MeViewModel::class.java)
        //仅创建该 ViewModel 实例，结果不使用
        val appViewModel = ViewModelProvider(this).get(AppViewModelFactory::class.java)
        return mViewModel
    }

    override fun initView(view: View) {
        super.initView(view)
        cosToolbar.hideTitleLayouts()
        // Passes a reference to the listener's onClick method rather than the listener object
        // itself.
        nameClickGroup.setOnClickListeners(MeFragmentClickListener(this, defaultState)::onClick)
        tvRecycleBin.setOnClickListener(ClickHandlers.recycleBinClick)
        tvCleanCache.setOnClickListener(MeFragmentClickListener(this,1))
        tvManagerLink.setOnClickListener(ClickHandlers.managerLinkClick)
        tvAbout.setOnClickListener(MeFragmentClickListener(this,2))
        tvSettings.setOnClickListener(MeFragmentClickListener2(this,0))
        tvDevSetting.setGone()
        ivAvatar.setOnClickListener(MeFragmentClickListener(this,3))
        tvPcUrl.setGoneIf(false)
        // Shows the server address without its https scheme; a null serverUrl sets the text to
        // null, which leaves the view empty.
        tvPcUrl.text = ServerConfig.serverUrl?.removePrefix("https://")
        tvComeWeb.setGoneIf(false)
        tvComeWeb.setOnClickListener(MeFragmentClickListener2(this,1))
        spaceDetail.setGoneIf(false)
        spaceDetail.setOnClickListener(MeFragmentClickListener(this,4))
        btnExpansion.setVisibleIf(false)
    }

    override fun initData() {
       //团队名称及图片展示
       lifecycleScope.launch {
            // Leaves the coroutine without touching any view when there is no current
            // organization.
            val currentOrganization = findBlock<IBOrganization>().currentOrganization?:return@launch
            tvTeamName.text = currentOrganization.name
            val extensionData = currentOrganization.extensionData
            // Logo visibility depends only on the server type, and the branch below only picks the
            // image.
            team_logo.setGoneIf(AppConfig.hasNonPublicServer())
           // "personal" hides the team name and expiry, "enterprise" shows them and picks a logo
           // by channel, and any other flag, null included, shows them with the team logo.
           when(extensionData?.editionConfig?.editionFlag){
               "personal"->{
                   tvTeamName.setGone()
                   tvOutTime.setGone()
               }
               "enterprise"->{
                   tvTeamName.setVisible()
                   tvOutTime.setVisible()
                   when(extensionData?.channelFlag){
                       "official-free", "meeting", "hiflow"->{
                           // isUpdated is nullable, so comparing it with true treats null as not
                           // updated and shows the meeting logo.
                           if (extensionData?.isUpdated == true){
                               team_logo.setImageResource(R.drawable.enterprise_logo_svg)
                           }else{
                               team_logo.setImageResource(R.drawable.meeting_logo_svg)
                           }
                       }
                       else->{
                           team_logo.setImageResource(R.drawable.enterprise_logo_svg)
                       }
                   }
               }
               else->{
                   tvTeamName.setVisible()
                   tvOutTime.setVisible()
                   team_logo.setImageResource(R.drawable.team_logo_svg)
               }
           }
            // Runs after the edition branch so that non-public servers hide the expiry line even
            // where a branch has made it visible.
            if (AppConfig.hasNonPublicServer()){
                tvOutTime.setGone()
            }
        }
        //获取用户名称及头像
        lifecycleScope.launch {
            // collect suspends for as long as the flow keeps emitting, so it needs its own
            // coroutine and must not share one with the other loaders.
            mViewModel.profileFlow().collect(ProfileCollector(this@MeFragment))
        }
        //服务到期时间
        lifecycleScope.launch {
            // Fetched apart from currentOrganization above; on failure, or when expireTime is
            // null, the expiry text is left as it is.
            val result = findBlock<IBOrganization>().getOrganizationInfo()
            if (result.isSuccess) {
                result.data.extensionData.expireTime
                    ?.let {
                        tvOutTime.text =
                            getString(
                                R.string.expire_time,
                                AppUtils.parseWithPattern(
                                    it,
                                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                )
                                    ?.let { AppUtils.formatUtc(it, "yyyy-MM-dd") })
                    }
            }
        }

        //获取缓存
        lifecycleScope.launch {
            // This collection also suspends while the flow is open, which is why it runs in a
            // separate coroutine.
            findBlock<IBSetting>().cacheSizeFlow().collect(CacheSizeCollector(this@MeFragment))
        }
        lifecycleScope.launch {
            QuotaObserverAction.run(this@MeFragment)
        }
    }

    override fun onResume() {
        super.onResume()
        val profile = findBlock<IBProfile>()

        lifecycleScope.launch {
            // Both calls run in order in one coroutine, so the profile request starts only after
            // refreshCacheSize returns.
            findBlock<IBSetting>().refreshCacheSize()
            profile.getUserProfile(true)
        }
        // Started on every resume and cancelled in onPause, so periodic sync runs only while the
        // fragment is resumed.
        profile.startPeriodicSync()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun onPause() {
        super.onPause()
        findBlock<IBProfile>().cancelPeriodicSync()
    }
}
