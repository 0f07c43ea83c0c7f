/*
 * Gives ViewPager2 one fragment per entry in mediaList and picks a video, audio or photo fragment
 * by file type. The entry and nativeMode reach each fragment through its arguments bundle. Item
 * ids are the hash of crc64 plus key. containsItem recomputes that same id over the list, so
 * FragmentStateAdapter can tell which saved fragments still match an entry after mediaList
 * changes.
 */
package app.preview2

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.base.SMHMediaIdentifierViewData
import com.tencent.cloud.smh.api.model.FileType
import com.tencent.dcloud.common.widget.preview.gallery.GalleryFragment
import com.tencent.dcloud.common.widget.preview.gallery.MultiMediaActivity
import com.tencent.dcloud.common.widget.preview.gallery.PhotoFragment
import com.tencent.dcloud.common.widget.preview.gallery.TPAudioFragment
import com.tencent.dcloud.common.widget.preview.gallery.TPVideoFragment

class MediaPagerAdapter(private val fragmentAcitivity: MultiMediaActivity) : FragmentStateAdapter(fragmentAcitivity) {
    // 媒体是否是native打开
    var nativeMode = false
    /**
     * Every position-based call reads this list, and nothing here notifies the adapter, so the
     * caller must do that after replacing or editing it.
     */
    var mediaList: MutableList<SMHMediaIdentifierViewData> = mutableListOf()

    override fun createFragment(position: Int): Fragment {
        val fragmentArgs = Bundle()
        fragmentArgs.putBoolean("isNative", nativeMode)
        fragmentArgs.putParcelable("media", mediaList[position])
        val fragment: GalleryFragment =
            if (mediaList[position].mediaIdentifier.fileType == FileType.video) {
                TPVideoFragment()
            } else if (mediaList[position].mediaIdentifier.fileType == FileType.audio) {
                   TPAudioFragment()
               } else {
                   PhotoFragment()
               }
        fragment.arguments = fragmentArgs
        // The hosting activity receives callbacks from every page fragment.
        fragment.listener = fragmentAcitivity
        return fragment
    }

    // 用crc64与key拼接后的hashCode作为item id
    override fun getItemId(position: Int): Long {
        // Two entries with equal crc64 and key get the same id, and so do entries whose combined
        // values happen to hash alike.
        return mediaList[position].mediaIdentifier.crc64.plus(mediaList[position].mediaIdentifier.key).hashCode().toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        // This must use exactly the same formula as getItemId, or saved fragments would be judged
        // stale and recreated.
        return mediaList.any { it.mediaIdentifier.crc64.plus(it.mediaIdentifier.key).hashCode().toLong() == itemId }
    }

    override fun getItemCount(): Int {
        return mediaList.size
    }
}
