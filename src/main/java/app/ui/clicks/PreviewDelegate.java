/*
 * Item click handler that replaces the pager's items with the currently selected items, refreshes
 * the pager and moves to the clicked position.
 */
package app.ui.clicks;

import android.view.View;

import app.listener.ItemListeners;

public final class PreviewDelegate implements ItemListeners.OnItemClick {

    public final ActionCallbacks fragment;

    public PreviewDelegate(ActionCallbacks fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int pos) {
        fragment.items = fragment.getSelectedItems();
        fragment.refreshViewPagerData(fragment.items);
        // pos indexes the new selected list; false makes the pager jump there without a smooth
        // scroll.
        fragment.viewPager.setCurrentItem(pos, false);
        //刷新标题
        fragment.updateTitle ();
    }

}
