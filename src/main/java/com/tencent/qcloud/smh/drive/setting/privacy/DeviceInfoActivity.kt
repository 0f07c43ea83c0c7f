/*
 * Fills four text views with device details and attaches a long-click listener to each. Each
 * listener is a hardware or software copy listener, built with this activity and the index 0 or 1.
 * View lookups go through findCachedView, which stores findViewById results in viewCache, and
 * initFragment routes the toolbar's back click to onBackPressed.
 */
package com.tencent.qcloud.smh.drive.setting.privacy

import android.os.Build
import android.os.Bundle
import android.text.format.Formatter
import android.view.View
import android.widget.TextView
import accountprivacy.DeviceHardwareCopyListener
import accountprivacy.DeviceSoftwareCopyListener
import com.tencent.cofile.R
import com.tencent.dcloud.base.DeviceUtils
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.dcloud.base.sensitive.SensitiveInfoHolder

class DeviceInfoActivity : BaseActivity(R.layout.activity_device_info, false) {

    companion object {
        const val DEFAULT_CODE = 0
    }

    /**
     * 目标id懒加载缓存map
     */
    val viewCache = mutableMapOf<Int, View>()

    /**
     * Cache hits skip findViewById; a missing id returns null and is not stored, so a later call
     * retries the lookup.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            viewCache[id] = view ?: return null
        }
        return view
    }

    override fun initFragment(bundle: Bundle?) {
        (findCachedView(R.id.cosToolbar) as CosToolbar)
            .setListener(object : CosToolbar.EmptyToolbarListener() {
                override fun onBackClick(view: View) {
                    onBackPressed()
                }
            })
    }

    /**
     * Hardware listeners get 0 for tvModel and 1 for tvResolution, and software listeners get 0
     * for tvSystemVersion and 1 for tvLanguage, so within each listener type the index tells the
     * two views apart. tvLanguage shows the byte count from getTotalMemorySize, which
     * Formatter.formatFileSize turns into a sized string with a unit.
     */
    override fun initData2(bundle: Bundle?) {
        (findCachedView(R.id.tvModel) as TextView).text = SensitiveInfoHolder.instance.getModel()
        (findCachedView(R.id.tvModel) as TextView).setOnLongClickListener(
            DeviceHardwareCopyListener(this, 0)
        )


        (findCachedView(R.id.tvSystemVersion) as TextView).text = Build.BRAND
        (findCachedView(R.id.tvSystemVersion) as TextView).setOnLongClickListener(
            DeviceSoftwareCopyListener(this, 0)
        )

        (findCachedView(R.id.tvResolution) as TextView).text = DeviceUtils.getManufacturerRomVersion()
        (findCachedView(R.id.tvResolution) as TextView).setOnLongClickListener(
            DeviceHardwareCopyListener(
                this,
                1
            )
        )

        (findCachedView(R.id.tvLanguage) as TextView).text =
            Formatter.formatFileSize(this, DeviceUtils.getTotalMemorySize())
        (findCachedView(R.id.tvLanguage) as TextView)
            .setOnLongClickListener(DeviceSoftwareCopyListener(this, 1))
    }
}
