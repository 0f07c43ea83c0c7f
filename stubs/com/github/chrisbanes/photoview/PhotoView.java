// Stand-in for the PhotoView library (com.github.chrisbanes.photoview; not served by Maven Central): a small working
// replacement over ImageView that zooms and pans with pinch, drag and double tap, with the members the code calls.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    private PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
        super.setScaleType(ScaleType.MATRIX);
    }

    public PhotoViewAttacher getAttacher() {
        return attacher;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (changed && attacher != null) {
            attacher.update();
        }
        return changed;
    }

    void applyMatrix(Matrix matrix) {
        setImageMatrix(matrix);
    }

    public float getMinimumScale() {
        return attacher.minScale;
    }

    public float getMediumScale() {
        return attacher.midScale;
    }

    /**
     * No check of the zoom levels here; PhotoView throws IllegalArgumentException unless minimum <
     * medium < maximum.
     */
    public void setMediumScale(float scale) {
        attacher.midScale = scale;
    }

    public float getMaximumScale() {
        return attacher.maxScale;
    }

    public void setMaximumScale(float scale) {
        attacher.maxScale = scale;
    }

    public float getScale() {
        return attacher.getScale();
    }

    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        // animate is ignored: the scale changes at once, whereas PhotoView animates it when true.
        attacher.setScale(scale, focalX, focalY);
    }

    public void setAllowParentInterceptOnEdge(boolean allow) {
        attacher.allowParentInterceptOnEdge = allow;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        attacher.setOnDoubleTapListener(listener);
    }
}
