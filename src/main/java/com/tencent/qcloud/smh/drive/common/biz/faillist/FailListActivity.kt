/*
 * Hosts BatchTaskListFragment in an activity that the router opens by the path declared on it.
 */
package com.tencent.qcloud.smh.drive.common.biz.faillist

import com.tencent.dcloud.common.widget.arch.BaseFragmentActivity
import com.tencent.qcloud.router.annotation.Route

@Route(path = "/biz_common_impl/faillist")
class FailListActivity : BaseFragmentActivity(BatchTaskListFragment())
