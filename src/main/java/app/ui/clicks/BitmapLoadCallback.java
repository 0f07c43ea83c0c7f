/*
 * Takes a loaded bitmap, records its real width and height on the FileItem, and chooses a display
 * size. Images that FileHelper reports as long use the fragment's default width and height; others
 * use the bitmap's own size. The chosen size goes into the shared size array and then to applySize
 * with maxSize, and nothing happens once the activity is destroyed.
 */
package app.ui.clicks;

import android.graphics.Bitmap;

import app.callback.ResultCallback;

import app.push.util.PushUtils;

import utils.FileHelper;

import model.FileItem;

public final class BitmapLoadCallback implements ResultCallback<Bitmap> {

    public final ActionCallbacks fragment;
    public final FileItem media;
    /**
     * Two-element array supplied by the caller, [0] width and [1] height, overwritten on each
     * result.
     */
    public final int[] size;
    public final int maxSize;

    public BitmapLoadCallback(ActionCallbacks fragment, FileItem media,
                       int[] size, int maxSize) {
        this.fragment = fragment;
        this.media = media;
        this.size = size;
        this.maxSize = maxSize;
    }

    @Override
    public void onResult(Bitmap bitmap) {

        if (!PushUtils.isActivityDestroyed(fragment.getActivity())) {
            media.width = bitmap.getWidth();
            media.height = bitmap.getHeight();

            if (FileHelper.isLongImage(bitmap.getWidth(), bitmap.getHeight())) {
                size[0] = fragment.defaultWidth;
                size[1] = fragment.defaultHeight;
            } else {
                size[0] = bitmap.getWidth();
                size[1] = bitmap.getHeight();
            }
            fragment.applySize(size[0], size[1], maxSize);
        }

    }
}
