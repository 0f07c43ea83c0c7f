/*
 * Feeds a ViewPager2 from one of two sources, chosen by constructor and recorded in mode. In mode
 * 0 it shows fixed fragments followed by a LinkedList of extra fragments kept in activityOrExtras,
 * which addExtra, removeLastExtra and clearExtras change with matching notify calls. In mode 1 it
 * builds a photo or video fragment per URI, keeps the gallery activity in activityOrExtras and
 * keeps per-URI ids in managerOrIds. The two untyped fields change meaning with mode, so the
 * extras methods work only in mode 0.
 */
package app.activity

import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.bootstrap.MediaUriUtils
import app.base.SMHMediaIdentifierViewData
import app.share3.SpaceType
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import com.tencent.dcloud.common.widget.preview.gallery.GalleryFragment
import com.tencent.dcloud.common.widget.preview.gallery.GallerySimpleActivity
import com.tencent.dcloud.common.widget.preview.gallery.PhotoFragment
import com.tencent.dcloud.common.widget.preview.gallery.VideoFragment
import java.util.LinkedList

class GalleryPagerAdapter : FragmentStateAdapter {
    /**
     * 0 means fixed fragments plus extras; 1 means URIs. Each override branches on this value.
     */
    val mode: Int
    val fragmentList: List<Any>
    var activityOrExtras: Any? = null
    var managerOrIds: Any? = null

    constructor(activity: FragmentActivity, fixFragments: List<Fragment>) : super(activity) {
        mode = 0
        fragmentList = fixFragments
        activityOrExtras = LinkedList<Fragment>()
        managerOrIds = activity.supportFragmentManager
    }

    constructor(activity: GallerySimpleActivity, uris: List<Uri>) : super(activity) {
        mode = 1
        activityOrExtras = activity
        fragmentList = uris
        // Item ids are URI hash codes. They let the state adapter match fragments across data
        // changes, so equal URIs share an id.
        managerOrIds = uris.map { it.hashCode().toLong() }
    }

    /**
     * When extras exist, any position inside the fixed part is redirected to the last extra. With
     * 3 fixed and 2 extras, position 1 becomes 3 + 2 - 1 = 4. Without extras the position is
     * returned unchanged.
     */
    fun adjustPosition(position: Int): Int {
        var targetPosition = position
        if (position <= fragmentList.size - 1 && (activityOrExtras as LinkedList<*>).size > 0) {
            targetPosition = fragmentList.size + (activityOrExtras as LinkedList<*>).size - 1
        }
        return targetPosition
    }

    /**
     * Positions first index the fixed list, then continue into the extras. Past both it returns
     * null.
     */
    fun getFragment(position: Int): Fragment? {
        if (position < fragmentList.size) {
            return fragmentList[position] as Fragment
        }
        if (position < fragmentList.size + (activityOrExtras as LinkedList<Fragment>).size) {
            return (activityOrExtras as LinkedList<Fragment>)[position - fragmentList.size]
        }
        return null
    }

    fun clearExtras() {
        if (!(activityOrExtras as LinkedList<Fragment>).isEmpty()) {
            val size = (activityOrExtras as LinkedList<Fragment>).size
            (activityOrExtras as LinkedList<Fragment>).clear()
            // Extras always start right after the fixed fragments, so the removed range begins at
            // fragmentList.size.
            notifyItemRangeRemoved(fragmentList.size, size)
        }
    }

    override fun createFragment(position: Int): Fragment = when (mode) {
        // Mode 0 relies on every position below itemCount being in range, so this never yields
        // null.
        0 -> getFragment(position)!!
        else -> {
            val uri = fragmentList[position] as Uri
            var fragment: GalleryFragment
            val bundle = Bundle()
            // Wraps the URI in a media identifier with the URI string in two places and company
            // space type, for the fragment to read from its arguments.
            bundle.putParcelable(
                "media", SMHMediaIdentifierViewData(
                    SMHMediaIdentifier(
                        "", uri.toString(), 0, null, false, null, null, null, null, null, null, null,
                        null, null, null, null, uri.toString()
                    ), SpaceType.COMPANY
                )
            )
            bundle.putBoolean("isNative", true)
            val activity = activityOrExtras
            // Image URIs and any http or https URI get a photo page; every other URI gets a video
            // page.
            fragment = if (MediaUriUtils.isImageUri(uri, activity as GallerySimpleActivity) || uri.scheme == "http" || uri.scheme == "https") {
                PhotoFragment()
            } else {
                VideoFragment()
            }
            fragment.arguments = bundle
            // The activity gets the page's callbacks.
            fragment.listener = activityOrExtras as GallerySimpleActivity
            fragment
        }
    }

    fun removeLastExtra() {
        if (!(activityOrExtras as LinkedList<Fragment>).isEmpty()) {
            (activityOrExtras as LinkedList<Fragment>).removeLast()
            // After removal itemCount equals the old last index. With 3 fixed and 2 extras the
            // count drops from 5 to 4, and position 4 is reported removed.
            notifyItemRemoved(itemCount)
        }
    }

    fun addExtra(fragment: Fragment) {
        (activityOrExtras as LinkedList<Fragment>).addLast(fragment)
        // The new extra is always the last item.
        notifyItemInserted(itemCount - 1)
    }

    override fun getItemCount(): Int = when (mode) {
        0 -> fragmentList.size + (activityOrExtras as LinkedList<Fragment>).size
        else -> fragmentList.size
    }

    override fun containsItem(itemId: Long): Boolean = when (mode) {
        // Mode 1 uses URI-hash ids instead of positions, so removed or reordered URIs are detected
        // by id.
        1 -> (managerOrIds as List<Long>).contains(itemId)
        else -> super.containsItem(itemId)
    }

    override fun getItemId(position: Int): Long = when (mode) {
        1 -> (managerOrIds as List<Long>)[position]
        else -> super.getItemId(position)
    }
}
