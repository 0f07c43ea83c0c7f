/*
 * Selection callback holding an ApprovalViewModel; its onResult ignores the given item and does
 * nothing.
 */
package app.ui.clicks;

import model.FileItem;

import select.SelectHelper;

public final class CameraCallbackBinder implements SelectHelper.OnSelected {

    public final ApprovalViewModel fragment;

    public CameraCallbackBinder(ApprovalViewModel fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(FileItem item) {
    }
}
