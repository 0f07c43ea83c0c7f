/*
 * Fills a static space-use explanation screen with fixed values; nothing is loaded, and initData
 * is empty. Two copies of the same included layout, progress1 and progress2, get the same usage
 * text, and only the first shows its progress bar. The AppConfig.hasNonPublicServer() check
 * decides the block heights, whether the validity line is shown, and the wording placed into three
 * description templates.
 */
package com.tencent.qcloud.smh.drive.setting

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.view.CosToolbar

import app.activity.BaseFragment
import app.config.AppConfig
import app.dialog.setGone
import app.dialog.setVisible
import app.files2.dpToPxInt

class SpaceUseDescFragment : BaseFragment(R.layout.biz_setting_impl_fragment_space_use_desc) {

    override fun initView(view: View) {
        // The toolbar title is set in code from a fixed string, not from resources.
        requireView().findViewById<CosToolbar>(R.id.cosToolbar).setTitleText("空间使用说明")
        requireView().findViewById<CosToolbar>(R.id.cosToolbar).setListener(object : CosToolbar.EmptyToolbarListener() {
            override fun onBackClick(v: View) {
                // activity!! throws if the fragment is detached; back finishes the whole host
                // activity instead of popping this fragment.
                activity!!.finish()
            }
        })

        // Both includes hold the same child ids, so each lookup goes through its include root
        // first; a lookup from the fragment root would only find the first match.
        requireView().findViewById<View>(R.id.progress1).findViewById<ProgressBar>(R.id.pbCapacity).progress=40
        requireView().findViewById<View>(R.id.progress1).findViewById<View>(R.id.pbCapacity).setVisible()
        requireView().findViewById<View>(R.id.progress2).findViewById<View>(R.id.pbCapacity).setGone()

        requireView().findViewById<View>(R.id.progress1).findViewById<TextView>(R.id.tv_personal_use).text = "已用 400 GB | 剩余600 GB"
        requireView().findViewById<View>(R.id.progress2).findViewById<TextView>(R.id.tv_personal_use).text = "已用 400 GB | 剩余600 GB"

        val containLayout1 = requireView().findViewById<View>(R.id.progress1).findViewById<View>(R.id.sizeContent)
        val containLayout2 = requireView().findViewById<View>(R.id.progress2).findViewById<View>(R.id.sizeContent)
        // These params objects are changed in place and then set back on their views below.
        val mLayoutParams1 = containLayout1.layoutParams
        val mLayoutParams2 = containLayout2.layoutParams

        // Non-public server: the blocks are 90 and 70 dp and the validity line is hidden;
        // otherwise they are 120 and 100 dp, with fixed validity text in each block.
        if (AppConfig.hasNonPublicServer()) {
            mLayoutParams1.height = 90.dpToPxInt
            mLayoutParams2.height = 70.dpToPxInt
            requireView().findViewById<View>(R.id.progress1).findViewById<View>(R.id.tvOutTime).setGone()
            requireView().findViewById<View>(R.id.progress2).findViewById<View>(R.id.tvOutTime).setGone()


        } else {
            mLayoutParams1.height = 120.dpToPxInt
            mLayoutParams2.height = 100.dpToPxInt
            requireView().findViewById<View>(R.id.progress1).findViewById<TextView>(R.id.tvOutTime).text = "账号有效期：2023-12-29"
            requireView().findViewById<View>(R.id.progress2).findViewById<TextView>(R.id.tvOutTime).text = "账号有效期：2023-12-29"
        }
        // Assigning layoutParams again makes the view request a new layout; changing the height
        // field alone would not.
        containLayout1.layoutParams = mLayoutParams1
        containLayout2.layoutParams = mLayoutParams2

        // desc1 and desc3 take the same org-or-enterprise phrase from resources, while desc6 gets
        // a literal phrase written inline.
        requireView().findViewById<TextView>(R.id.desc1).text = if (AppConfig.hasNonPublicServer()) {
            String.format(
                ResourcesUtils.getString(R.string.biz_setting_impl_space_use_desc1),
                ResourcesUtils.getString(R.string.biz_setting_impl_space_share_org_space)
            )
        } else {
            String.format(
                ResourcesUtils.getString(R.string.biz_setting_impl_space_use_desc1),
                ResourcesUtils.getString(R.string.biz_setting_impl_space_share_enterpres_space)
            )
        }
        requireView().findViewById<TextView>(R.id.desc6).text = if (AppConfig.hasNonPublicServer()) {
            String.format(
                ResourcesUtils.getString(R.string.biz_setting_impl_space_use_desc6),
                "总存储额度"
            )
        } else {
            String.format(
                ResourcesUtils.getString(R.string.biz_setting_impl_space_use_desc6),
                "企业总购买存储额度"
            )
        }
        requireView().findViewById<TextView>(R.id.desc3).text = if (AppConfig.hasNonPublicServer()) {
            String.format(
                ResourcesUtils.getString(R.string.biz_setting_impl_space_use_desc3),
                ResourcesUtils.getString(R.string.biz_setting_impl_space_share_org_space)
            )
        } else {
            String.format(
                ResourcesUtils.getString(R.string.biz_setting_impl_space_use_desc3),
                ResourcesUtils.getString(R.string.biz_setting_impl_space_share_enterpres_space)
            )
        }
    }

    /**
     * Nothing to load: everything on this screen is set in initView.
     */
    override fun initData() {

    }


}
