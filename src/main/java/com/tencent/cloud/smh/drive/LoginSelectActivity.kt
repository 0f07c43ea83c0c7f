/*
 * Binds the login choice screen's views to click listeners and keeps a class-wide flag telling
 * whether an instance is alive. initFragment gives six views each a listener class and an index;
 * initData2 raises the flag and onDestroy lowers it.
 */
package com.tencent.cloud.smh.drive

import android.os.Bundle
import android.view.View
import app.login.LoginOptionClickListener
import app.login.LoginSelectClickListener
import app.login.wechatLoginCoroutine
import com.tencent.cofile.R
import com.tencent.qcloud.router.annotation.Route

/**
 * 登录方式选择页：私有化服务器设置、用户协议勾选、微信登录、手机号登录、更多登录方式
 */
@Route(path = "/app/loginselect")
class LoginSelectActivity : BaseLoginActivity(R.layout.activity_login_select) {

    /**
     * Runs the WeChat login coroutine on whichever activity is passed in, not necessarily this
     * one.
     */
    val loginCoroutine: suspend (BaseLoginActivity) -> Unit = { it.wechatLoginCoroutine() }

    override fun initFragment(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.tvPrivateServer).setOnClickListener(LoginSelectClickListener(this, 0))
        findViewById<View>(R.id.ivReadAgree).setOnClickListener(LoginSelectClickListener(this, 1))
        findViewById<View>(R.id.btnWechatLogin).setOnClickListener(LoginSelectClickListener(this, 2))
        findViewById<View>(R.id.btnPhoneLogin).setOnClickListener(LoginOptionClickListener(this, 1))
        findViewById<View>(R.id.tvMoreLogin).setOnClickListener(LoginOptionClickListener(this, 2))
        findViewById<View>(R.id.custom_ivReadAgree).setOnClickListener(LoginOptionClickListener(this, 0))
    }

    override fun initData2(savedInstanceState: Bundle?) {
        isActive = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // The flag is one value for all instances, so destroying any instance sets it to false.
        isActive = false
    }

    companion object {
        /**
         * Whether a LoginSelectActivity instance is alive.
         */
        var isActive = false
    }
}
