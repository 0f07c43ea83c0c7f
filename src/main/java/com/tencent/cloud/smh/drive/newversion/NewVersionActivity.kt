/*
 * Runs a swipeable guide of feature pages in a ViewPager and keeps a title, a description and four
 * indicator dots in step with the selected page. initFragment sets the pager adapter, fills in the
 * first page's text and sends an exposure event. initData2 registers the page listener and the
 * skip and enter click handlers. The enter button is usable only on page 3, back needs two presses
 * to leave, and the remaining lifecycle overrides wrap their super calls with QAPM
 * instrumentation.
 */
package com.tencent.cloud.smh.drive.newversion

import android.os.Bundle
import android.view.KeyEvent
import androidx.viewpager.widget.ViewPager
import app.deviceinfo.ActivityStack
import app.dialog.setVisibleIf
import app.listener.ClickDispatcher as ClickHandler
import app.ui.clicks.ClickDispatcher
import app.service.BeaconReporter
import app.newversion.TipPagerAdapter
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import kotlinx.android.synthetic.main.app_activity_new_version.*
import app.files2.showToastText

@QAPMInstrumented
class NewVersionActivity : BaseActivity(R.layout.app_activity_new_version, false) {

    companion object {
        const val FIRST_PAGE_INDEX = 0
    }

    /**
     * Remembers that the warning toast has already been shown, so the next back press takes the
     * exit branch instead.
     */
    private var backPressedOnce = false

    override fun onBackPressed() {
        // The first press only warns; the second one leaves the app
        if (!backPressedOnce) {
            backPressedOnce = true
            showToastText("再次点击返回退出应用")
        } else {
            // Finishes the other activities tracked by ActivityStack and then this one, rather
            // than only popping this screen as default back handling would.
            ActivityStack.finishAllExcept(this)
            finish()
        }
    }

    override fun initData2(savedInstanceState: Bundle?) {
        vpContent.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Every branch sets all four dots, not just the new active one, so the dot from the
            // previous page is reset; swiping from 1 to 2 turns vTip2 inactive and vTip3 active. A
            // position outside 0 to 3 matches no branch and leaves text and dots unchanged.
            override fun onPageSelected(position: Int) {
                // This enter call and the exit call at the end bracket the whole handler, so new
                // code belongs between them.
                QAPMActionInstrumentation.onPageSelectedEnter(position, this)
                // Index 3 is the last page the when handles; on any other page, such as 2, the
                // enter button is both disabled and hidden.
                tvEnter.isEnabled = position == 3
                tvEnter.setVisibleIf(position == 3)

                when (position) {
                    0 -> {
                        tvTitle.text = "多端数据同步"
                        tvDesc.text = "文件单端上传，多端随时查看"
                        vTip1.setBackgroundResource(R.drawable.app_new_version_tip_active)
                        vTip2.setBackgroundResource(R.drawable.app_new_version_tip_no_active)
                        vTip3.setBackgroundResource(R.drawable.app_new_version_tip_no_active)
                        vTip4.setBackgroundResource(R.drawable.app_new_version_tip_no_active)
                    }
                    1 -> {
                        tvTitle.text = "轻松多人协作"
                        tvDesc.text = "邀请同事和合作伙伴共享协作，项目效率轻易翻倍"
                        vTip1.setBackgroundResource(R.drawable.app_new_version_tip_no_active)
                        vTip2.setBackgroundResource(R.drawable.app_new_version_tip_active)
                        vTip3.setBackgroundResource(R.drawable.app_new_version_tip_no_active)
                        vTip4.setBackgroundResource(R.drawable.app_new_version_tip_no_active)
                    }
                    2 -> {
                        tvTitle.text = "文件实时动态"
                        tvDesc.text = "文件操作动态全记录，提供企业级文件安全服务"
                        vTip1.setBackgroundResource(R.drawable.app_new_version_tip_no_active)
                        vTip2.setBackgroundResource(R.drawable.app_new_version_tip_no_active)
                        vTip3.setBackgroundResource(R.drawable.app_new_version_tip_active)
                        vTip4.setBackgroundResource(R.drawable.app_new_version_tip_no_active)
                    }
                    3 -> {
                        tvTitle.text = "安全外链分享"
                        tvDesc.text = "分享链接多级权限设置，守护你的每一次分享"
                        vTip1.setBackgroundResource(R.drawable.app_new_version_tip_no_active)
                        vTip2.setBackgroundResource(R.drawable.app_new_version_tip_no_active)
                        vTip3.setBackgroundResource(R.drawable.app_new_version_tip_no_active)
                        vTip4.setBackgroundResource(R.drawable.app_new_version_tip_active)
                    }
                }
                QAPMActionInstrumentation.onPageSelectedExit()
            }

            // Both scroll callbacks are required by the interface and deliberately do nothing.
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        })
        // Skip and enter use two different handler classes, imported from separate packages, each
        // given this activity and its own number.
        tvSkip.setOnClickListener(ClickHandler(this, 7))
        tvEnter.setOnClickListener(ClickDispatcher(this, 6))
    }

    override fun initFragment(savedInstanceState: Bundle?) {
        vpContent.adapter = TipPagerAdapter(vMark)
        // ViewPager does not call onPageSelected for the page shown initially, so page 0's text is
        // set here and must match case 0 in the listener.
        tvTitle.text = "多端数据同步"
        tvDesc.text = "文件单端上传，多端随时查看"

        // Sends the new_guide event with action exposure each time initFragment runs.
        val beacon = BeaconReporter()
        beacon.putParam("action", "exposure")
        beacon.sendEvent("new_guide", 0L)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {

        // Tracing starts before super.onCreate so it covers the base class setup; the two calls
        // after it run once that setup has finished.
        QAPMTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    public override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The key is recorded, then passed on unchanged to the default handling.
        QAPMActionInstrumentation.onKeyDownAction(keyCode, this.javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    public override fun onRestart() {

        // Begin and end calls wrap super so the measured span is the base restart work.
        QAPMAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    public override fun onResume() {

        // Same begin and end bracketing as in onRestart, around the base resume.
        QAPMAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    public override fun onStart() {
        // The start and stop reports go to the state monitor before the base lifecycle call runs.
        QAPMApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

}
