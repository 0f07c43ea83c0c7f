/*
 * Refresh callback that asks the global AppSettings.adLoader to refresh, but only when a loader
 * exists and the fragment's activity is attached and neither destroyed nor finishing.
 */
package app.ui.clicks;

import app.callback.RefreshCallback;

import config.AppSettings;

public final class AdRefresher implements RefreshCallback {

    public final ApprovalViewModel fragment;

    public AdRefresher(ApprovalViewModel fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        if (AppSettings.adLoader != null && fragment.getActivity() != null && !fragment.getActivity().isDestroyed() && !fragment.getActivity().isFinishing()) {
            AppSettings.adLoader.refresh(fragment.getContext());
        }
    }
}
