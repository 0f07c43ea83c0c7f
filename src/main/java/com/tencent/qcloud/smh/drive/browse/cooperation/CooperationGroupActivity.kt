/*
 * Hosts the cooperation-group creation screen: launch packs a space name, space id and path into
 * intent extras, and initFragment copies each non-null extra under the same key into a
 * CooperationGroupFragment's arguments before adding it. The caller's callback fires when this
 * activity returns, whatever its result.
 */
package com.tencent.qcloud.smh.drive.browse.cooperation

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import app.activity.ResultLauncher
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented

@QAPMInstrumented
class CooperationGroupActivity : BaseActivity(R.layout.activity_cooperation_group, false) {

    companion object {
        /** 新建协作群组（可导入 path 所指的文件夹）；页面关闭后回调 callback */
        fun launch(activity: BaseActivity, spaceName: String, spaceId: String, path: String, callback: () -> Unit) {
            val intent = Intent(activity, CooperationGroupActivity::class.java)
                .putExtra("arguments_space_name_key", spaceName)
                .putExtra("arguments_space_id_key", spaceId)
                .putExtra("arguments_space_path_key", path)
            // The result is ignored, so callback runs on any result code, including a cancel.
            activity.activityLauncher.launch(intent, object : ResultLauncher.ResultCallback<ActivityResult> {
                override fun onActivityResult(result: ActivityResult) = callback()
            })
        }
    }

    override fun onBackPressed() {
        // Finishing directly closes the screen in one press instead of first popping the
        // fragment's back-stack entry.
        finish()
    }

    override fun initData2(savedInstanceState: Bundle?) {

    }

    override fun initFragment(savedInstanceState: Bundle?) {
        val spaceName = intent.getStringExtra("arguments_space_name_key")
        val spaceId = intent.getStringExtra("arguments_space_id_key")
        val spacePath = intent.getStringExtra("arguments_space_path_key")
        val f = CooperationGroupFragment().apply {
            arguments = Bundle().apply {
                // Absent extras are left out of the arguments rather than stored as null.
                spaceName?.also { putString("arguments_space_name_key", it) }
                spaceId?.also { putString("arguments_space_id_key", it) }
                spacePath?.also { putString("arguments_space_path_key", it) }
            }
        }
        // commitAllowingStateLoss lets the commit go ahead even if instance state has already been
        // saved.
        supportFragmentManager.beginTransaction().add(
            R.id.fragment_container, f, "create_group"
        ).addToBackStack("create_group").commitAllowingStateLoss()

    }


}
