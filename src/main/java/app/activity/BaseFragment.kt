/*
 * Binds the fragment to its BaseActivity host on attach, reports page loading time once, passes
 * loading-dialog requests to the host and keeps a toolbar's poor-network indicator in line with
 * network state. onViewCreated calls initView, then initData, then starts collecting network state
 * through NetworkStateCollector, which sets isNetAvailable and calls onNetWorkChanged. setLoading
 * needs onAttach to have run first; before that it only logs a warning.
 */
package app.activity

import android.content.Context
import android.os.Bundle
import android.view.Choreographer
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.deviceinfo.NetworkStateTracker
import app.log.Logger2
import app.service.BeaconReporter
import app.share5.DefaultCallbacks
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.dcloud.common.widget.view.CosToolbar
import kotlinx.coroutines.launch

abstract class BaseFragment(@LayoutRes open val contentLayoutId: Int) : Fragment(contentLayoutId) {

    /**
     * Never reset, so later frame callbacks, such as after the view is recreated, send nothing.
     */
    private var report: Boolean = false

    // Reports the page loading time only once per fragment instance.
    internal fun reportTime() {
        if (!report) {
            val t2 = System.currentTimeMillis()
            Logger2.debugTagged("search","time=${t2-loadingTime} ${pageIdentify()}")
            BeaconReporter().apply {
                putParam("time", (t2 - loadingTime).toString())
                putParam("type", "fragment")
                putParam("name", pageIdentify())
                sendEvent("page_loading", 0.toLong())
            }
            report = true
        }
    }

    open fun pageIdentify(): String = javaClass.simpleName

    /**
     * Reset in onAttach, so the reported time runs from attach to the first frame; for example,
     * attach at 1000 ms and frame at 1350 ms reports 350.
     */
    private var loadingTime: Long = System.currentTimeMillis()

    // Fragment.getActivity() is final: the JVM names keep this property from clashing with it.
    @get:JvmName("getBaseActivity") @set:JvmName("setBaseActivity")
    lateinit var activity: BaseActivity

    // Callers in other files read the host under this name.
    val hostActivity: BaseActivity get() = activity

    /**
     * Locks on the fragment instance, so concurrent calls change the host's loading state one at a
     * time.
     */
    @Synchronized
    open fun setLoading(
        loading: Boolean, message: String = ResourcesUtils.getString(R.string.please_wait),
        cancelable: Boolean = false
    ) {
        if (this::activity.isInitialized) {
            activity.toggleLoading(loading, message, cancelable)
        } else {
            Logger2.warnTagged("NXLog", "activity not initialized")
        }
    }

    /**
     * Starts true until NetworkStateCollector writes the first emitted state.
     */
    internal var isNetAvailable = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        loadingTime = System.currentTimeMillis()
        // A host that is not a BaseActivity fails the attach.
        activity = context as? BaseActivity
            ?: throw ClassCastException("$context must extends BaseActivity")
    }

    override fun onPause() {
        super.onPause()
        DefaultCallbacks.defaultCallback(2, this::class.java.simpleName)
    }


    override fun onResume() {
        super.onResume()
        DefaultCallbacks.defaultCallback(1, this::class.java.simpleName)

        // Refreshes the indicator on each resume; getView is null when no view was created.
        val state = NetworkStateTracker.getCurrentState()
        if(getView()!=null){
            getView()!!.findViewById<CosToolbar>(R.id.cosToolbar)?.apply { setPoorNetworkVisible(state.isAvailable()) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first frame after the view is created marks the end of page loading.
        Choreographer.getInstance().postFrameCallback { reportTime() }
        initView(view)
        initData()
        handleFlow(view)

    }

    abstract fun initView(view: View)

    abstract fun initData()

    override fun onStart() {
        super.onStart()
    }

    private fun handleFlow(view: View) {
        // Scoped to the view lifecycle, so collection ends with the view and each onViewCreated
        // starts a new one.
        viewLifecycleOwner.lifecycleScope.launch {
            NetworkStateTracker.observeState().collect(NetworkStateCollector(this@BaseFragment, view)
                )
        }
    }

    /**
     * The default only acts when the view contains a cosToolbar.
     */
    open fun onNetWorkChanged(view: View, isAvailable: Boolean) {
        view.findViewById<CosToolbar>(R.id.cosToolbar)?.apply { setPoorNetworkVisible(isAvailable) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
