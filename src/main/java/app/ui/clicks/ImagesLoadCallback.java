/*
 * Callback that forwards a loaded folder list to the static ApprovalViewModel.updateImages,
 * together with the view model it was built with.
 */
package app.ui.clicks;

import java.util.List;

import app.callback.ListCallback;

import model.MediaFolder;

public final class ImagesLoadCallback implements ListCallback<MediaFolder> {

    public final ApprovalViewModel fragment;

    public ImagesLoadCallback(ApprovalViewModel fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onImagesLoaded(List<MediaFolder> list) {
        ApprovalViewModel.updateImages(fragment, list);
    }
}
