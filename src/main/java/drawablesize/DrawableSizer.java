/*
 * Declares the two sizing queries, normal and enabled; each returns a DrawableInfo, or null when
 * the drawable cannot be measured.
 */
package drawablesize;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import drawableinfo.DrawableInfo;

public abstract class DrawableSizer {

    @Nullable
    public abstract DrawableInfo getNormalSize(@Nullable Drawable drawable);

    @Nullable
    public abstract DrawableInfo getEnabledSize(@Nullable Drawable drawable);
}
