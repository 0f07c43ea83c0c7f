/*
 * Adapts Glide to the picture selector's ImageEngine as a lazily created singleton, turning each
 * engine call into a Glide request bound to the given Context. Every load first checks
 * PushUtils.isContextValid and does nothing for an invalid context. Album covers decode to a 180
 * by 180 bitmap that RoundedBitmapTarget rounds before display. loadImageBitmap hands the decoded
 * bitmap to a ResultCallback through BitmapTarget instead of an ImageView.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import app.callback.ResultCallback;
import app.push.util.PushUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.engine.ImageEngine;
import com.tencent.cofile.R;

public final class GlideImageLoader implements ImageEngine {
    public static GlideImageLoader instance;

    /**
     * The unsynchronised test skips the lock once instance exists. The second test inside the lock
     * stops two threads that both saw null from each creating an instance.
     */
    public static GlideImageLoader getInstance() {
        if (instance == null) {
            synchronized (GlideImageLoader.class) {
                if (instance == null) {
                    instance = new GlideImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Pausing and resuming act on the request manager Glide keeps for this context, so loads tied
     * to other contexts continue.
     */
    @Override
    public final void pauseRequests(Context context) {
        Glide.with(context).pauseRequests();
    }


    @Override
    public final void resumeRequests(Context context) {
        Glide.with(context).resumeRequests();
    }

    @Override
    public final void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!PushUtils.isContextValid(context)) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public final void loadAlbumCover(@NonNull Context context,
                        @NonNull String url,
                        @NonNull ImageView imageView) {
        if (!PushUtils.isContextValid(context)) {
            return;
        }

        // asBitmap is needed because RoundedBitmapTarget works on a Bitmap. dontAnimate turns off
        // the transition from placeholder to result.
        Glide.with(context)
                .asBitmap()  // Bitmap 请求
                .load(url)
                .override(180, 180) // 目标尺寸
                .centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.ps_image_placeholder)
                .into(new RoundedBitmapTarget(imageView, context, imageView));
    }

    @Override
    public final void loadGridImage(@NonNull Context context,
                        @NonNull String url,
                        @NonNull ImageView imageView) {
        if (!PushUtils.isContextValid(context)) {
            return;
        }
        // 200x200 here with no corner rounding, unlike the 180x180 rounded load in loadAlbumCover.
        Glide.with(context)
                .load(url)
                // 设置加载图大小
                .override(200, 200)
                .centerCrop()
                .placeholder(R.drawable.ps_image_placeholder)
                .into(imageView);


    }

    /**
     * Overrides BitmapImageViewTarget's display step so the bitmap is shown as a rounded drawable.
     * loadAlbumCover passes the same ImageView both as the Glide target and as the imageView
     * field.
     */
    public final class RoundedBitmapTarget extends BitmapImageViewTarget {
        public final Context context;
        public final ImageView imageView;

        public RoundedBitmapTarget(ImageView target, Context context, ImageView imageView) {
            super(target);
            this.context = context;
            this.imageView = imageView;
        }

        /**
         * Glide calls this once the 180 by 180 centre-cropped bitmap is ready. The 8f radius is in
         * drawable pixels, and the rounded drawable goes to the imageView field.
         */
        @Override
        protected final void setResource(Bitmap resource) {
            // 创建Rounded Bitmap Drawable
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
            // 设置圆角
            drawable.setCornerRadius(8f);
            // 设置图片
            imageView.setImageDrawable(drawable);

        }
    }


    /**
     * When the context is invalid, the method returns before building a request, so resultCallback
     * is never called, not even with null. The width and height go to override, which sets the
     * decoded bitmap size.
     */
    @Override
    public final void loadImageBitmap(@NonNull Context context,
                        @NonNull String url,
                        int width,
                        int height,
                        ResultCallback<Bitmap> resultCallback) {
        if (!PushUtils.isContextValid(context)) {
            return;
        }

        Glide.with(context)
                .asBitmap()
                .override(width, height)
                .load(url)
                .into(new BitmapTarget(resultCallback));
    }

    /**
     * Routes Glide's outcome to a ResultCallback: a bitmap on success, null on failure, and
     * nothing when the load is cleared. A null callback is allowed and simply receives nothing.
     */
    public final class BitmapTarget extends CustomTarget<Bitmap> {
        public final ResultCallback callback;

        // 构造方法接收一个 Callback
        public BitmapTarget(ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            // 不做任何处理
        }

        @Override
        public void onResourceReady(@NonNull Bitmap obj, @Nullable Transition<? super Bitmap> transition) {
            Bitmap resource = obj;

            if (callback != null) {
                callback.onResult(resource);
            }
        }

        /**
         * Failure is reported as onResult(null), so a callback must treat null as a failed load,
         * not as an empty image.
         */
        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            // 回调空结果
            if (callback != null) {
                callback.onResult(null);
            }
        }
    }
}
