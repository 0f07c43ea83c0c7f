package app.preview2

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.dialog.setGone
import app.dialog.setVisible
import app.image.MediaGlideUrl
import app.log.Logger2
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.preview.gallery.PhotoFragment
import java.io.File
import java.util.Objects
import kotlin.jvm.internal.Ref
import t0.a_2
import t0.e_2
import w0.r_2

class PhotoLoadListener(
    private val fragment: PhotoFragment,
    private val loadedFlag: Ref.BooleanRef,
    private val listener: MediaGlideUrl
) : m1.e_2<File> {

    /**
     * Any source other than a_2.REMOTE sets the flag and starts a second request for listener.url;
     * remote results do neither. Always returns false.
     */
    override fun h(resource: File?, dataSource: a_2?): Boolean {
        Logger2.errorTagged("PhotoFragment", "onResourceReady")
        if (dataSource != a_2.REMOTE) {
            loadedFlag.element = true
            // requireView throws if the fragment has no view. The walks below reassign view,
            // moving up from iv_preview.
            var view: View = fragment.requireView().findViewById<ImageView>(R.id.iv_preview)
            val retriever = com.bumptech.glide.c_2.d(view.context)
            Objects.requireNonNull(retriever)
            val requestManager: com.bumptech.glide.j_2
            if (q1.k_2.g()) {
                requestManager = retriever.f(view.context.applicationContext)
            } else {
                Objects.requireNonNull(view.context, "Unable to obtain a request manager for a view without a Context")
                val activity: Activity? = j1.k_2.a(view.context)
                if (activity != null) {
                    if (activity is FragmentActivity) {
                        var supportFragment: Fragment? = null
                        // The map is cleared before filling and after the walk, so entries from an
                        // earlier lookup never match and no views stay referenced.
                        retriever.g.clear()
                        j1.k_2.c(activity.supportFragmentManager.fragments, retriever.g)
                        val contentView = activity.findViewById<View>(android.R.id.content)
                        // walk up from the view until a fragment owning it is found
                        while (view != contentView) {
                            supportFragment = retriever.g[view]
                            if (supportFragment != null || view.parent !is View) {
                                break
                            }
                            view = view.parent as View
                        }
                        retriever.g.clear()
                        if (supportFragment != null) {
                            // A matched fragment that is detached throws here, as the platform
                            // branch does below.
                            Objects.requireNonNull(
                                supportFragment.context,
                                "You cannot start a load on a fragment before it is attached or after it is destroyed"
                            )
                            requestManager = if (q1.k_2.g()) {
                                retriever.f(supportFragment.context!!.applicationContext)
                            } else {
                                retriever.k(
                                    supportFragment.context,
                                    supportFragment.childFragmentManager,
                                    supportFragment,
                                    supportFragment.isVisible
                                )
                            }
                        } else {
                            requestManager = retriever.g(activity)
                        }
                    } else {
                        var platformFragment: android.app.Fragment? = null
                        retriever.h.clear()
                        retriever.b(activity.fragmentManager, retriever.h)
                        val contentView = activity.findViewById<View>(android.R.id.content)
                        while (view != contentView) {
                            platformFragment = retriever.h[view]
                            if (platformFragment != null || view.parent !is View) {
                                break
                            }
                            view = view.parent as View
                        }
                        retriever.h.clear()
                        if (platformFragment == null) {
                            requestManager = retriever.e(activity)
                        } else {
                            if (platformFragment.activity == null) {
                                throw IllegalArgumentException("You cannot start a load on a fragment before it is attached")
                            }
                            requestManager = if (!q1.k_2.g()) {
                                retriever.d(
                                    platformFragment.activity,
                                    platformFragment.childFragmentManager,
                                    platformFragment,
                                    platformFragment.isVisible
                                )
                            } else {
                                retriever.f(platformFragment.activity.applicationContext)
                            }
                        }
                    }
                } else {
                    // A context that yields no Activity falls back to the application context.
                    requestManager = retriever.f(view.context.applicationContext)
                }
            }
            requestManager.l().w(true).f(w0.l_2.a).P(listener.url)
                .G(PreviewDrawableTarget())
        }
        return false
    }

    override fun j(exception: r_2?): Boolean {
        // Only the first cause is checked, and only when it is an e_2.
        val ex = exception?.e()?.firstOrNull() as? e_2
        // Only codes 400100 and 400101 hide the progress, show tvErrorMsg with the exception
        // message or image_load_failed, and return true. Other failures are logged and return
        // false.
        if (ex != null && (ex.b == 400100 || ex.b == 400101)) {
            val progress: Group? = fragment.view?.findViewById(R.id.groupProgress)
            progress?.setGone()
            val iv_error: TextView = fragment.requireView().findViewById(R.id.tvErrorMsg)
            iv_error.setVisible()
            val tv_error: TextView = fragment.requireView().findViewById(R.id.tvErrorMsg)
            tv_error.text = ex.message ?: ResourcesUtils.getString(R.string.image_load_failed)
            return true
        }
        Logger2.errorTagged("PhotoFragment", "onLoadFailed")
        Logger2.errorTagged("PhotoFragment", exception?.message ?: "")
        return false
    }
}
