/*
 * Abstract BrowserActivity base on the org-structure layout, whose viewPager getter calls
 * findViewById on every access rather than caching.
 */
package com.tencent.dcloud.block.organization.addmember

import android.view.View
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.arch.browser.BrowserActivity

/**
 * 成员
 */
abstract class BaseMemberActivity : BrowserActivity(R.layout.activity_org_structure, false) {

   val viewPager :View
        get() = findViewById<View>(R.id.viewPager)



}
