/*
 * Turns an activity result into a four-string callback: on RESULT_OK it reads the path, space id,
 * space name and group name extras and passes them on in the order name, spaceId, path, groupName.
 */
package com.tencent.qcloud.smh.drive.browse.cooperation

import android.app.Activity
import androidx.activity.result.ActivityResult
import app.activity.ResultLauncher
import app.log.Logger2

 class CooperationResultListener constructor(private val callback: (String?, String?, String?, String?) ->
Unit) : ResultLauncher.ResultCallback<ActivityResult> {
    /**
     * Only RESULT_OK results are handled.
     */
    override fun onActivityResult(result: ActivityResult) {
        result.takeIf { it.resultCode == Activity.RESULT_OK }?.apply {
            val path: String? = data?.getStringExtra("result_space_path_key")
            val spaceId: String? = data?.getStringExtra("result_space_id_key")
            val name: String? = data?.getStringExtra("result_space_name_key")
            val groupName: String? = data?.getStringExtra("result_group_name_key")
            // Nothing is called unless path and spaceId are both present; name and groupName may
            // be null.
            if (path != null && spaceId != null) {
                Logger2.debugTagged("CooperationGroupFragment", "path=$path spaceId=$spaceId groupName=$groupName")
                callback(name, spaceId, path, groupName)
            }
        }
    }
}
