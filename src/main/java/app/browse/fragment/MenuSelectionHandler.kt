/*
 * Turns a menu id chosen for a selection into the fragment's selection action, keyed by the
 * matching entry's title.
 */
package app.browse.fragment

import com.tencent.dcloud.common.widget.view.CosMenuListLayout
import com.tencent.qcloud.smh.drive.browse.file.FileListFragment
import app.base.SMHMediaIdentifierViewData

internal class MenuSelectionHandler(
    private val menuItems: List<CosMenuListLayout.MenuData>,
    private val fragment: FileListFragment,
    private val replaceMode: Boolean,
    private val selectedItems: List<SMHMediaIdentifierViewData>
) : (Long) -> Unit {
    override fun invoke(menuId: Long) {
        // Only CosMenuData entries can match; an unknown id leaves the fragment untouched.
        val item = menuItems.find { item -> item is CosMenuListLayout.CosMenuData && item.id == menuId }
        if (item != null) {
            fragment.handleSelectionAction((item as CosMenuListLayout.CosMenuData).title, replaceMode, selectedItems)
            // After the action, the fragment's back handling is run.
            fragment.onBackPressed()
        }
    }
}
