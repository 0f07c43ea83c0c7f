/*
 * Glide listener for the main screen logo. A successful load is left to Glide. A failed load puts
 * the bundled app icon into ivLogo and may reset the workspace title, depending on
 * forceUpdateName.
 */
package app.login;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.tencent.cloud.smh.drive.MainActivity;
import com.tencent.cofile.R;
import com.tencent.dcloud.base.ResourcesUtils;

public final class MainLogoLoadListener implements RequestListener<Drawable> {
    public final MainActivity activity;
    public final boolean forceUpdateName;

    public MainLogoLoadListener(MainActivity activity, boolean forceUpdateName) {
        this.activity = activity;
        this.forceUpdateName = forceUpdateName;
    }

    @Override
    public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // Returning false lets Glide deliver the drawable to the target as usual.
        return false;
    }

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Fall back to the app icon, and to the app name when the title is not kept.
        ((ImageView) activity.findViewCached(R.id.ivLogo)).setImageResource(R.drawable.app_icon);
        // The title is reset when forceUpdateName is false, or when it is true but the title is
        // empty. For example, true with the title "Team" keeps "Team", while true with "" becomes
        // the app name.
        if (!forceUpdateName || activity.getWorkspaceTitle().length() == 0) {
            activity.setWorkspaceTitle(ResourcesUtils.INSTANCE.getString(R.string.app_name));
            ((TextView) activity.findViewCached(R.id.tvName)).setText(activity.getWorkspaceTitle());
        }
        // Returning false lets Glide go on to report the failure to the target as usual.
        return false;
    }
}
