/*
 * Subclasses Glide's RequestManager so that the builders it hands out are GlideRequestBuilder and
 * the options it stores are GlideRequestOptions. h is the factory that constructs
 * GlideRequestBuilder. The other builder-returning overrides cast what the superclass or l()
 * produces. w wraps plain options before storing them.
 */
package app.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import j1.h_2;
import j1.l_2;
import j1.m_2;

import java.io.File;

public final class GlideRequestManager extends RequestManager {
    /**
     * Adds a fresh m_2 and Glide's h field to the superclass call. The other three arguments pass
     * through as given.
     */
    public GlideRequestManager(@NonNull Glide glide,
                               @NonNull h_2 treeNode,
                               @NonNull l_2 requestManagerTreeNode,
                               @NonNull Context context) {
        super(glide, treeNode, requestManagerTreeNode, new m_2(), glide.h, context);
    }


    /**
     * These casts succeed only if the superclass returns a GlideRequestBuilder, as h produces. Any
     * other RequestBuilder would throw ClassCastException here.
     */
    @NonNull
    @CheckResult
    @Override
    public RequestBuilder j() {
        return (GlideRequestBuilder) super.j();
    }

    @NonNull
    @CheckResult
    @Override
    public RequestBuilder l() {
        return (GlideRequestBuilder) super.l();
    }

    @NonNull
    @CheckResult
    @Override
    public RequestBuilder m() {
        return (GlideRequestBuilder) super.m();
    }


    @NonNull
    @CheckResult
    @Override
    public RequestBuilder s(@Nullable Object model) {
        return (GlideRequestBuilder) super.s(model);
    }

    /**
     * File and Drawable models go through l() and the builder's own M or K instead of the
     * superclass. A Drawable therefore also picks up the options K chains.
     */
    @NonNull
    @CheckResult
    @Override
    public RequestBuilder q(@Nullable File model) {
        return (GlideRequestBuilder) l().M(model);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestBuilder p(@Nullable Uri model) {
        return (GlideRequestBuilder) super.p(model);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestBuilder r(
            @DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequestBuilder) super.r(resourceId);
    }


    @NonNull
    @CheckResult
    @Override
    public RequestBuilder t(@Nullable String model) {
        return (GlideRequestBuilder) super.t(model);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestBuilder o(@Nullable Drawable model) {
        return (GlideRequestBuilder) l().K(model);
    }


    /**
     * Passes the manager's b and c fields along with this manager, so each builder is tied to the
     * manager that created it.
     */
    @NonNull
    @CheckResult
    @Override
    public RequestBuilder h(@NonNull Class clazz) {
        return new GlideRequestBuilder<>(b, this, clazz, c);
    }

    @Override
    public void w(@NonNull m1.f_2 options) {
        if (options instanceof GlideRequestOptions) {
            super.w(options);
        } else {
            // Wrap plain options so the stored options are always GlideRequestOptions
            super.w(new GlideRequestOptions().applyOptions(options));
        }
    }
}
