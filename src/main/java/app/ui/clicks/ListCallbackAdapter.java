/*
 * Load-more callback built on PushUtils that forwards each filtered list of FileItems and its
 * hasMore flag to ApprovalViewModel.updateFiles for the stored view model.
 */
package app.ui.clicks;

import java.util.ArrayList;

import app.push.util.PushUtils;

import model.FileItem;

/**
 * More loader
 */
public final class ListCallbackAdapter extends PushUtils {
    public final ApprovalViewModel fragment;

    public ListCallbackAdapter(ApprovalViewModel fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore(ArrayList<FileItem> filterList, boolean hasMore) {
        ApprovalViewModel.updateFiles(fragment, filterList, hasMore);
    }

}
