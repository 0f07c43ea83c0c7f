/*
 * Back handler for the preview page. With preview enabled and at least one item selected, it only
 * pushes the delayed preview task. Otherwise it passes the current pager item to handleItem and,
 * if that result allows, calls statusChange(true) and finishAll.
 */
package app.ui.clicks;

import model.FileItem;

import preview.PreviewCallback;

/**
 * Preview page click event/onBackPressed
 */
public final class FragmentBinder implements PreviewCallback {
    public final ActionCallbacks fragment;

    public FragmentBinder(ActionCallbacks fragment) {
        this.fragment = fragment;
    }

    @Override
    public void back() {
        boolean finish = true;
        if (fragment.isEnabledPreview() && fragment.getSelectedCount() > 0) {
            fragment.pushPreviewDelayTask();
        } else {
            FileItem media = fragment.items.get(fragment.viewPager.getCurrentItem());
            // Any non-negative result finishes, so 1 closes the page while -1 keeps it open.
            finish = (fragment.handleItem(media,false) >=0);
        }
        if (finish) {
            fragment.statusChange(true);
            fragment.finishAll();
        }
    }
}
