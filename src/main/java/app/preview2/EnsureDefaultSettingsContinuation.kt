package app.preview2

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.preview.gallery.PhotoFragment

/**
 * After a local photo's first draw into iv_preview, loads it again with the loader its pixel size
 * calls for (kind 1 of PhotoFragmentAction and PhotoFragmentTask). Never consumes the event.
 */
internal class EnsureDefaultSettingsContinuation(private val fragment: PhotoFragment) : RequestListener<Drawable> {

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        fragment.view?.findViewById<ImageView>(R.id.iv_preview)?.post(PhotoFragmentAction(fragment, 1))
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        fragment.view?.findViewById<ImageView>(R.id.iv_preview)?.post(PhotoFragmentTask(fragment, 1))
        return false
    }
}
