/*
 * Hosts a single NotificationFragment, which is passed to BaseFragmentActivity and kept in
 * listDelegate, and in onStart binds the toolbar's back and first action buttons.
 */
package com.tencent.qcloud.smh.drive.common.biz.message

import android.view.View
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.arch.BaseFragmentActivity
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qcloud.router.annotation.Route
import message.notify.LaunchClearLambda

/**
 * 消息中心：路由 /biz_common_impl/message 打开，承载一个 NotificationFragment，标题栏右侧按钮清空消息。
 */
@Route(path = "/biz_common_impl/message")
class MessageActivity(val listDelegate: NotificationFragment = NotificationFragment()) :
    BaseFragmentActivity(listDelegate) {

    /**
     * Runs on every start, so the listener is replaced each time; if the layout has no cosToolbar,
     * the ?. skips it and no toolbar button responds.
     */
    override fun onStart() {
        super.onStart()
        findViewById<CosToolbar>(R.id.cosToolbar)?.listener = object : CosToolbar.EmptyToolbarListener() {
            override fun onBackClick(view: View) = finish()
            // A new LaunchClearLambda is built on each click around listDelegate, the same
            // fragment instance handed to the base class.
            override fun onAction1Click(view: View) = LaunchClearLambda(listDelegate).invoke()
        }
    }
}
