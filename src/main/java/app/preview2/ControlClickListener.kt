/*
 * Handles a click on the audio preview in one of two ways, chosen by the action code. Code 0 opens
 * a speed picker seeded with the fragment's current speed index and orientation, and the choice
 * flows back through SpeedSelectListener. Any other code moves the host activity's media pager
 * forward one page and stops at the last item.
 */
package app.preview2

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.preview.gallery.MultiMediaActivity
import com.tencent.dcloud.common.widget.preview.gallery.TPAudioFragment

class ControlClickListener(
    private val fragment: TPAudioFragment,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                SpeedDialogFragment().apply {
                    speedListener = SpeedSelectListener(fragment)
                    orientation = fragment.resources.configuration.orientation
                    currentSpeed = fragment.speedIndex
                    show(fragment.activity.supportFragmentManager, "DeviceSelect")
                }
            }
            else -> {
                val activity = fragment.activity as MultiMediaActivity
                // The index is clamped at the end: with 5 medias and currentIndex 4 the target
                // stays 4, while currentIndex 2 gives 3.
                val nextImgIndex =
                    if (activity.viewModel.currentIndex == activity.viewModel.getMedias().size - 1) activity.viewModel.currentIndex else activity.viewModel.currentIndex + 1
                activity.findViewById<ViewPager2>(R.id.media_preview_pager)
                    .setCurrentItem(nextImgIndex, true)
            }
        }
    }
}
