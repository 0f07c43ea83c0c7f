/*
 * Measures a state-list drawable by the bitmap of the child it currently shows, and builds a
 * DrawableInfo with an attribute id, width, height and byte size. The normal and enabled queries
 * both call computeSize with id 0 or 1, so the result depends on the drawable's current state, not
 * on which query was made.
 */
package drawablesize;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.Nullable;

import com.tencent.bugly.common.utils.AndroidVersion;

import drawableinfo.DrawableInfo;

/**
 * <pre>
 *     desc  : 处理 {@link StateListDrawable} 状态 Drawable
 * </pre>
 */
public final class StateListDrawableSizer extends DrawableSizer {

    public final DrawableInfo computeSize(@Nullable Drawable drawable, int attrId) {
        if (drawable instanceof StateListDrawable) {
            StateListDrawable stateListDrawable = (StateListDrawable) drawable;
            // getCurrent gives the child chosen for the present state, so bitmaps of the other
            // states are not counted.
            Drawable currentDrawable = stateListDrawable.getCurrent();
            if (currentDrawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) currentDrawable).getBitmap();
                if (null != bitmap) {
                    DrawableInfo size;
                    size = new DrawableInfo(attrId, bitmap.getWidth(), bitmap.getHeight(),
                            AndroidVersion.isOverKitKat() ? bitmap.getAllocationByteCount() : bitmap.getByteCount());
                    return size;
                }
            }
        }
        // Null also when the current child is not a BitmapDrawable or has no bitmap.
        return null;
    }

    @Nullable
    @Override
    public final DrawableInfo getNormalSize(@Nullable Drawable drawable) {
        return computeSize(drawable, 0);
    }

    @Nullable
    @Override
    public final DrawableInfo getEnabledSize(@Nullable Drawable drawable) {
        return computeSize(drawable, 1);
    }
}
