/*
 * Value callback that passes the loaded MediaFolder to the static ApprovalViewModel.selectFolder
 * along with its stored view model.
 */
package app.ui.clicks;

import app.callback.ValueCallback2;

import model.MediaFolder;

public final class ItemLoadCallback implements ValueCallback2<MediaFolder> {
    public final ApprovalViewModel fragment;

    public ItemLoadCallback(ApprovalViewModel fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onValue(MediaFolder result) {
        ApprovalViewModel.selectFolder(fragment, result);
    }

}
