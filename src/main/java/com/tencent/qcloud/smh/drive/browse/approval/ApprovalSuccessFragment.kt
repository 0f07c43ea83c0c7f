/*
 * Confirms a submitted approval request by showing the requested permission and the request number
 * from the arguments. It then offers to close the screen or to open the approval lists in
 * ApprovalMainFragment.
 */
package com.tencent.qcloud.smh.drive.browse.approval

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.activity.BaseFragment
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.CommonFragmentActivity

class ApprovalSuccessFragment : BaseFragment(R.layout.biz_browse_impl_approval_success) {

    override fun initView(view: View) {
        requireView().findViewById<TextView>(R.id.tvKnow)
            .setOnClickListener {
                requireActivity().finish()
            }

        // A missing key yields an empty string, but with no arguments bundle at all the safe call
        // gives null and the text reads "null".
        requireView().findViewById<TextView>(R.id.tvDesc)
            .setText(
                "已申请${arguments?.getString("permission", "")}\n" +
                        "单号为${arguments?.getString("id", "")}，请耐心等待审批。"
            )

        requireView().findViewById<TextView>(R.id.tvTips2)
            .setOnClickListener {
                val intent = Intent(requireActivity(), CommonFragmentActivity::class.java)
                intent.putExtra("className", ApprovalMainFragment::class.java)
                requireActivity().startActivity(intent)
            }

    }

    override fun initData() {}
}
