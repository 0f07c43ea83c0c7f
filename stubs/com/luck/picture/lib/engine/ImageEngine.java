// Stand-in for PictureSelector's image engine (PictureSelector 3 is not served by Maven Central): pause and resume
// loading, load an image, an album cover, a grid cell, a bitmap.
package com.luck.picture.lib.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import app.callback.ResultCallback;

public interface ImageEngine {
    void pauseRequests(Context context);

    void resumeRequests(Context context);

    void loadImage(Context context, String url, ImageView imageView);

    void loadAlbumCover(Context context, String url, ImageView imageView);

    void loadGridImage(Context context, String url, ImageView imageView);

    void loadImageBitmap(Context context, String url, int width, int height, ResultCallback<Bitmap> resultCallback);
}
