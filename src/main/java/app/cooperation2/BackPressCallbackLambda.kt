/*
 * Turns a Boolean callback into back handling for the list fragment: true is logged and passed to
 * onBackPressed, false is ignored.
 */
package app.cooperation2

import app.log.Logger2
import com.tencent.qcloud.smh.drive.browse.file.list.CooperationSpaceListFragment

class BackPressCallbackLambda(private val fragment: CooperationSpaceListFragment) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        if (value) {
            Logger2.debugTagged("CooperationSpaceListFragment", "callBack:$value")
            fragment.onBackPressed()
        }

    }

}
