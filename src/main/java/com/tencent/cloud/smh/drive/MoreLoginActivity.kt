/*
 * Offers two alternative sign-in routes: tapping either row opens its own login screen, SSO or
 * Yufu, and this screen stays beneath it on the back stack.
 */
package com.tencent.cloud.smh.drive

import android.content.Intent
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented

/**
 * 其他登录方式页面.
 */
@QAPMInstrumented
class MoreLoginActivity : BaseActivity(R.layout.activity_more_login, false) {

    override fun initData2(savedInstanceState: Bundle?) {
        // NOP
    }

    /**
     * Clicks are wired here because initData2 is empty; each tap launches its target with a plain
     * intent.
     */
    override fun initFragment(savedInstanceState: Bundle?) {
        findViewById<ConstraintLayout>(R.id.clSso).setOnClickListener {
            startActivity(Intent(this, SSOLoginActivity::class.java))
        }
        findViewById<ConstraintLayout>(R.id.clYufu).setOnClickListener {
            startActivity(Intent(this, YufuLoginActivity::class.java))
        }
    }
}
