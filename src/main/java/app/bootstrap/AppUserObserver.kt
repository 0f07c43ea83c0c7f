/*
 * Keeps app blocks in step with the signed-in user. On login it asks the cloud-config block for
 * the user config and hands the new user id to the file-operation block. On logout it clears that
 * id, then on the shared async scope sends the user to the login-select route with the task
 * cleared, provided a current activity exists.
 */
package app.bootstrap

import app.deviceinfo.ActivityStack
import app.service.AsyncExecutors
import app.service.findBlock
import app.service.getCurrentActivity
import com.tencent.cloud.smh.drive.LoginActivity
import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.dcloud.common.protocol.iblock.account.UserObserver
import com.tencent.dcloud.common.protocol.iblock.cloudconfig.IBCloudConfig
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.qcloud.router.core.QRouter
import kotlinx.coroutines.launch

internal class AppUserObserver(private val host: AppComponent) : UserObserver {

    override fun onUserLogin(userToken: UserToken) {
        findBlock<IBCloudConfig>().getUserConfig()
        findBlock<IBFileOpt>().setUserId(userToken.userId)
    }

    override fun onUserLogout() {
        findBlock<IBFileOpt>().setUserId(null)
        AsyncExecutors.scope.launch {
            val top = ActivityStack.getTopActivity()
            // Navigation is skipped when LoginActivity is already on top; a null top activity
            // still passes this check and then depends on getCurrentActivity returning non-null.
            if(top?.javaClass!= LoginActivity::class.java) {
                val curActivity = getCurrentActivity()
                if(curActivity != null){
                    QRouter.getInstance()
                        .build("/app/loginselect")
                        .clearTask()
                        .finishSrc(curActivity)
                        .navigation()
                }
            }
        }
    }
}
