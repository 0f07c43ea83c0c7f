/*
 * Displays three read-only rows describing the account: a name, an account type and a membership
 * tier. initData2 sets static titles, then launches two independent coroutines in lifecycleScope
 * that fill the values from the profile and organization blocks. These can finish in either order
 * and are cancelled when the activity is destroyed. Errors in either lookup are swallowed, so the
 * affected row keeps its laid-out text.
 */
package com.tencent.qcloud.smh.drive.setting.privacy

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.tencent.cloud.smh.api.getData
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.profile.IBProfile
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.dcloud.common.widget.view.CosToolbar

import kotlinx.android.synthetic.main.biz_setting_impl_activity_vip_manager.*
import kotlinx.coroutines.launch

import app.service.findBlock

import app.dialog.setGone
import app.dialog.setVisible

/**
 * VIP 管理页
 */
class VipManagerActivity : BaseActivity(R.layout.biz_setting_impl_activity_vip_manager, false) {

    override fun initData2(savedInstanceState: Bundle?) {
        item1.findViewById<TextView>(R.id.tvTitle).text = "开通账号"
        // Hiding the arrow and showing tvModel turns each row from a navigation item into a
        // title/value pair.
        item1.findViewById<View>(R.id.ivRight).setGone()
        item1.findViewById<View>(R.id.tvModel).setVisible()

        item2.findViewById<TextView>(R.id.tvTitle).text = "账号类型"
        item2.findViewById<View>(R.id.ivRight).setGone()
        item2.findViewById<View>(R.id.tvModel).setVisible()

        item3.findViewById<TextView>(R.id.tvTitle).text = "会员类型"
        item3.findViewById<View>(R.id.ivRight).setGone()
        item3.findViewById<View>(R.id.tvModel).setVisible()
        lifecycleScope.launch {
            try {
                // Any exception from the block lookup, the profile call or getData is caught
                // below.
                findBlock(IBProfile::class.java).getUserProfile(false).getData().run {
                    // Falls back to privacyPhoneNumber when nickname is null; item2's value is
                    // fixed regardless of the profile contents.
                    item1.findViewById<TextView>(R.id.tvModel).text = this.nickname ?: this.privacyPhoneNumber
                    item2.findViewById<TextView>(R.id.tvModel).text = "手机号"
                }
            } catch (e: Exception) {
                // on failure the fields keep their current text
            }
        }


        lifecycleScope.launch {
            try {
                // With no current organization the run block is skipped. Otherwise enterprise is
                // checked before team, so an organization matching both shows the enterprise
                // label.
                findBlock(IBOrganization::class.java).currentOrganization?.run {
                    item3.findViewById<TextView>(R.id.tvModel).text  =
                        if(this.isEnterprise()){
                            "企业版"
                        }else if(this.isTeam()){
                            "团队版"
                        }else {
                            "未开通"
                        }
                }
            } catch (e: Exception) {
                // on failure the field keeps its current text
            }
        }
    }

    override fun initFragment(savedInstanceState: Bundle?) {
        cosToolbar.setListener(object : CosToolbar.EmptyToolbarListener(){
            override fun onBackClick(view: View) {
                onBackPressed()
            }
        })
    }

}
