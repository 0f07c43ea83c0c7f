/*
 * Bar-state callback that acts only when the requested state differs from the view model's
 * isBarUp. It then stores the new state, calls immersive, and in full-screen preview mode passes
 * the state and isStyleSelectable to barHelper.
 */
package app.ui.clicks;

import app.callback.ActionCallback;

public final class FragmentCallbackBinder implements ActionCallback {
    public final ApprovalViewModel fragment;
    public FragmentCallbackBinder(ApprovalViewModel fragment) {
        this .fragment = fragment;
    }

    /**
     * Set action bar or top navigation bar state
     */
    @Override
    public void onBarUp(boolean isBarUp) {
            if (fragment.isBarUp != isBarUp) {
                fragment.isBarUp = isBarUp;
                fragment.immersive();
                if (fragment.config.previewFullScreenMode) {
                    boolean isCreateHooks = fragment.config.isStyleSelectable;
                    fragment.barHelper.statusChange(isBarUp,isCreateHooks);
                    // 0 for external preview and 1 otherwise; used only when the style is not
                    // selectable.
                    int position = fragment.isExternalPreview ? 0 : 1;
                    if (!fragment.config.isStyleSelectable) {
                        fragment.barHelper.selectNumChange(position);
                    }
                }
            }
    }
}
