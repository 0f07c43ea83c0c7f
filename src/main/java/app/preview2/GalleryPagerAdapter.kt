/*
 * Feeds a ViewPager2 with one fragment per media item in items. Each fragment gets its item in a
 * "media" argument and reports back to the activity.
 */
package app.preview2

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.base.SMHMediaIdentifierViewData
import com.tencent.cloud.smh.api.model.FileType
import com.tencent.dcloud.common.widget.preview.gallery.GalleryActivity
import com.tencent.dcloud.common.widget.preview.gallery.GalleryFragment
import com.tencent.dcloud.common.widget.preview.gallery.PhotoFragment
import com.tencent.dcloud.common.widget.preview.gallery.VideoFragment

class GalleryPagerAdapter(private val activity: GalleryActivity) : FragmentStateAdapter(activity) {

    var items: MutableList<SMHMediaIdentifierViewData> = mutableListOf()

    /**
     * The id is the position, so the pager ties each fragment to an index rather than to an item.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getItemCount() = items.size

    override fun createFragment(position: Int): Fragment {
        val item = items[position]
        val bundle = Bundle()
        bundle.putParcelable("media", item)
        // Only FileType.image gets a PhotoFragment; every other file type gets a VideoFragment.
        val fragment: GalleryFragment = if (item.mediaIdentifier.fileType == FileType.image) PhotoFragment() else VideoFragment()
        fragment.arguments = bundle
        // The activity receives the fragment's listener callbacks.
        fragment.listener = activity
        return fragment
    }
}
