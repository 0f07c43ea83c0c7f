/*
 * Toolbar listener whose back arrow closes the login screen; other toolbar events keep the empty
 * base behaviour.
 */
package app.login

import android.view.View
import com.tencent.cloud.smh.drive.LoginActivity
import com.tencent.dcloud.common.widget.view.CosToolbar

/**
 * 登录页-左上角返回按钮监听器
 */
internal class ToolbarBackListener(private val activity: LoginActivity) : CosToolbar.EmptyToolbarListener() {
    override fun onBackClick(view: View) {
        activity.finish()
    }
}
