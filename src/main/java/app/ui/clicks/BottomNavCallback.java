/*
 * Bottom bar listener: a() refreshes the fragment, c() passes the item at the pager's current
 * position to handleItem with false, and b() does nothing.
 */
package app.ui.clicks;

import com.luck.picture.lib.widget.BottomNavBar;

import model.FileItem;

public final class BottomNavCallback extends BottomNavBar.OnBottomNavBarListener {

    public final ActionCallbacks fragment;

    public BottomNavCallback(ActionCallbacks fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a() {
        fragment.refresh();
    }

    @Override
    public void c() {
        int currentItem = fragment.viewPager.getCurrentItem();
        // With 3 items and current position 3 there is no item to read, so the call returns
        // without action.
        if (fragment.items.size() <= currentItem) {
            return;
        }
        FileItem mediaEntity = fragment.items.get(currentItem);
        fragment.handleItem(mediaEntity, false);
    }

    @Override
    public void b() {

    }
}
