package app.preview2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.dialog.setGone
import app.dialog.setVisible
import app.image.MediaGlideUrl
import app.log.Logger2
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.preview.gallery.PhotoFragment
import java.io.File
import kotlin.jvm.internal.Ref
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.HttpException
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class PhotoLoadListener(
    private val fragment: PhotoFragment,
    private val loadedFlag: Ref.BooleanRef,
    private val listener: MediaGlideUrl
) : RequestListener<File> {

    /**
     * Any source other than DataSource.REMOTE sets the flag and starts a second request for
     * listener.url; remote results do neither. Always returns false.
     */
    override fun onResourceReady(resource: File?, model: Any?, target: Target<File>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        Logger2.errorTagged("PhotoFragment", "onResourceReady")
        if (dataSource != DataSource.REMOTE) {
            loadedFlag.element = true
            // requireView throws if the fragment has no view. Glide.with(view) finds the request manager of the fragment or activity that owns
            // iv_preview, or the application's when none does.
            val view: View = fragment.requireView().findViewById<ImageView>(R.id.iv_preview)
            val requestManager = Glide.with(view)
            requestManager.asDrawable().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).load(listener.url)
                .into(PreviewDrawableTarget())
        }
        return false
    }

    override fun onLoadFailed(exception: GlideException?, model: Any?, target: Target<File>?, isFirstResource: Boolean): Boolean {
        // Only the first root cause is checked, and only when it is an HttpException.
        val ex = exception?.rootCauses?.firstOrNull() as? HttpException
        // Only codes 400100 and 400101 hide the progress, show tvErrorMsg with the exception
        // message or image_load_failed, and return true. Other failures are logged and return
        // false.
        if (ex != null && (ex.statusCode == 400100 || ex.statusCode == 400101)) {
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
