/*
 * Builds the transfer screen's two tabs, download and upload, each a TransportFragment whose
 * "type" argument is 0 for download and 1 for upload. The tab layout's page callback keeps
 * currentFragment pointing at the selected tab. A tap on the toolbar title scrolls that fragment
 * to the top, and the back button finishes the host activity. Each time the fragment resumes, it
 * triggers ErrorToast tracking.
 */
package com.tencent.qcloud.smh.drive.transport

import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.activity.BaseFragment
import report.ErrorToast
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.view.CosTabLayout
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation

class TransmissionMainFragment : BaseFragment(R.layout.biz_transport_impl_fragment_transmission_main) {
    /**
     * Set in initView to the first tab and updated on every page change; reading it before
     * initView throws.
     */
    lateinit var currentFragment: TransportFragment

    override fun initView(view: View) {
        val tabs = mutableListOf<CosTabLayout.FragmentData>(
            CosTabLayout.FragmentData(
                ResourcesUtils.getString(R.string.file_download),
                TransportFragment().apply {
                    arguments = Bundle().apply {
                        putInt("type", 0)
                    }
                }
            ),
            CosTabLayout.FragmentData(
                ResourcesUtils.getString(R.string.file_upload),
                TransportFragment().apply {
                    arguments = Bundle().apply {
                        putInt("type", 1)
                    }
                }
            ),
        )
        // Set to the first tab so that title taps work before any page-change callback fires.
        currentFragment = tabs[0].fragment as TransportFragment
        requireView().findViewById<CosTabLayout>(R.id.cosTabLayout).setOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                QAPMActionInstrumentation.onPageSelectedEnter(position, this)
                super.onPageSelected(position)
                // position indexes the same tabs list, so position 1 selects the upload fragment.
                currentFragment = tabs[position].fragment as TransportFragment
                QAPMActionInstrumentation.onPageSelectedExit()
            }
        })
        requireView().findViewById<CosTabLayout>(R.id.cosTabLayout).setFragments(activity,tabs)
        requireView().findViewById<CosToolbar>(R.id.cosToolbar).setListenerTitle(object : CosToolbar.TitleListener {
            override fun onTitleViewClick(view: View) {
                currentFragment.scrollToTop()
            }
        })
        requireView().findViewById<CosToolbar>(R.id.cosToolbar).setListener(object : CosToolbar.EmptyToolbarListener() {
            override fun onBackClick(view: View) {
                val lastTabIndex = defaultTab
                this@TransmissionMainFragment.activity.finish()
            }
        })
    }



    override fun onResume() {
        super.onResume()
        ErrorToast().track()
    }

    override fun initData() {
    }

    companion object {
        /**
         * 0 is the download tab's index in tabs.
         */
        const val defaultTab = 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
