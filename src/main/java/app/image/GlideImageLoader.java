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
import com.tencent.cofile.R;

/**
 * Every public load method first checks the context with PushUtils.isContextValid. If the check
 * fails, it returns without loading, so the view keeps its current image.
 */
public final class GlideImageLoader implements x2.a_2 {
    public static GlideImageLoader instance;

    /**
     * Lazy double-checked singleton; all callers share one loader.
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

    @Override // x2.a_2
    public final void a(Context context) {
        Glide.d(context).f(context).u();
    }


    @Override // x2.a_2
    public final void c(Context context) {
        Glide.d(context).f(context).v();
    }

    @Override // x2.a_2
    public final void b(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!PushUtils.isContextValid(context)) {
            return;
        }
        Glide.d(context).f(context).t(url).I(imageView);
    }

    @Override // x2.a_2
    public final void d(@NonNull Context context,
                        @NonNull String url,
                        @NonNull ImageView imageView) {
        if (!PushUtils.isContextValid(context)) {
            return;
        }

        // The bitmap is requested at 180x180 and rounded by RoundedBitmapTarget, not by the
        // request.
        Glide.d(context)
                .f(context)
                .j()  // Bitmap 请求
                .P(url)
                .p(180, 180) // 目标尺寸
                .c()
                .v()
                .q(R.drawable.ps_image_placeholder)
                .G(new RoundedBitmapTarget(imageView, context, imageView));
    }

    @Override // x2.a_2
    public final void e(@NonNull Context context,
                        @NonNull String url,
                        @NonNull ImageView imageView) {
        if (!PushUtils.isContextValid(context)) {
            return;
        }
        // 200x200 here with no corner rounding, unlike the 180x180 rounded load in d.
        Glide.d(context)
                .f(context)
                .t(url)
                // 设置加载图大小
                .p(200, 200)
                .c()
                .q(R.drawable.ps_image_placeholder)
                .I(imageView);


    }

    /**
     * Sets the drawable itself, so every delivered bitmap gets the corner radius.
     */
    public final class RoundedBitmapTarget extends n1.b_2 {
        public final Context context;
        public final ImageView imageView;

        public RoundedBitmapTarget(ImageView target, Context context, ImageView imageView) {
            super(target);
            this.context = context;
            this.imageView = imageView;
        }

        @Override
        public final void j(Bitmap resource) {
            // 创建Rounded Bitmap Drawable
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
            // 设置圆角
            drawable.setCornerRadius(8f);
            // 设置图片
            imageView.setImageDrawable(drawable);

        }
    }


    @Override // x2.a_2
    public final void f(@NonNull Context context,
                        @NonNull String url,
                        int width,
                        int height,
                        ResultCallback<Bitmap> resultCallback) {
        if (!PushUtils.isContextValid(context)) {
            return;
        }

        // width and height are passed through unchecked.
        Glide.d(context)
                .f(context)
                .j()
                .p(width, height)
                .P(url)
                .G(new BitmapTarget(resultCallback));
    }

    /**
     * Forwards the result to the callback. A failed load delivers null, so callbacks must accept a
     * null Bitmap. If f returns early on an invalid context, the callback is never called.
     */
    public final class BitmapTarget extends n1.c_2<Bitmap> {
        public final ResultCallback callback;

        // 构造方法接收一个 Callback
        public BitmapTarget(ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void i(@Nullable Drawable placeholder) {
            // 不做任何处理
        }

        @Override
        public void b(@NonNull Object obj) {
            // Throws ClassCastException if the delivered resource is not a Bitmap.
            Bitmap resource = (Bitmap) obj;

            if (callback != null) {
                callback.onResult(resource);
            }
        }

        @Override
        public void c(@Nullable Drawable errorDrawable) {
            // 回调空结果
            if (callback != null) {
                callback.onResult(null);
            }
        }
    }
}
