/*
 * Routed activity that hosts a new CooperationFragment as its single fragment.
 */
package com.tencent.qcloud.smh.drive.browse.cooperation

import com.tencent.dcloud.common.widget.arch.BaseFragmentActivity
import com.tencent.qcloud.router.annotation.Route

@Route(path = "/biz_browse_impl/cooperation")
class CooperationActivity : BaseFragmentActivity(CooperationFragment())
