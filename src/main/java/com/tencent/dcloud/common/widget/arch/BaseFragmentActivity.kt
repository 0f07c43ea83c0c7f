/*
 * Hosts one BaseFragment in the activity_fragment container, giving it the intent extras as
 * arguments and letting a MultiSelectFragment handle back presses first.
 */
package com.tencent.dcloud.common.widget.arch

import android.os.Bundle
import app.activity.BaseFragment
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.arch.list.MultiSelectFragment

open class BaseFragmentActivity(private val fragment: BaseFragment) :
    BaseActivity(R.layout.activity_fragment, false) {

    override fun onBackPressed() {
        if (fragment is MultiSelectFragment && fragment.onBackPressed()) return
        super.onBackPressed()
    }

    /**
     * Runs on every onCreate, so the same constructor fragment instance is committed again after
     * recreation.
     */
    final override fun initFragment(savedInstanceState: Bundle?) {
        fragment.arguments = intent.extras
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainerView, fragment)
            .commit()
    }

    override fun initData2(savedInstanceState: Bundle?) {}
}
