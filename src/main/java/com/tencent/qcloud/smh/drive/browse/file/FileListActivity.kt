/*
 * Hosts any CommonFileListFragment subclass chosen by the caller. start packs the caller's bundle
 * and the fragment Class into the intent. createHomeFragment instantiates that class by reflection
 * and gives it a copy of the same extras as its arguments. Pause and resume are forwarded to the
 * current BrowserFragment, and pendingUris are handed to a shared callback on destroy.
 */
package com.tencent.qcloud.smh.drive.browse.file

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.dcloud.common.widget.arch.CommonFileListFragment
import com.tencent.dcloud.common.widget.arch.browser.BrowserActivity
import com.tencent.dcloud.common.widget.arch.browser.BrowserFragment
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented

@QAPMInstrumented
class FileListActivity : BrowserActivity(R.layout.activity_browser, false) {

    companion object Launcher {
        /**
         * 启动模块中的文件列表
         */
        fun <T : CommonFileListFragment> start(context: Context?, clazz: Class<T>, bundle: Bundle?) {
            context ?: return
            val intent = Intent(context, FileListActivity::class.java)
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            // This is put after the caller's extras, so a "className" key in the bundle is
            // overwritten; a Class is Serializable, which lets createHomeFragment read it back
            // with getSerializableExtra.
            intent.putExtra("className", clazz)
            context.startActivity(intent)
        }
    }

    override fun initData2(intent: Bundle?) {
    }

    override fun createHomeFragment(): BrowserFragment {
        val clazz = intent.getSerializableExtra("className")
        // The class needs a public no-argument constructor and must extend BrowserFragment,
        // otherwise newInstance or the cast throws.
        val fragment = (clazz as Class<*>).newInstance() as BrowserFragment
        val bundle = intent.extras
        if (bundle != null) {
            // Cloned so the fragment does not share the intent's Bundle; the copy still contains
            // the className entry.
            fragment.arguments = bundle.clone() as Bundle
        }
        // The fragment is marked foreground before it is returned, ahead of the first onResume
        // forwarding.
        fragment.onForeground()
        return fragment
    }

    override fun onDestroy() {
        BaseActivity.defaultUriCallback(this, pendingUris)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        (getCurrentFragment() as? BrowserFragment)?.onBackground()
    }

    override fun onResume() {
        super.onResume()
        (getCurrentFragment() as? BrowserFragment)?.onForeground()
    }
}
