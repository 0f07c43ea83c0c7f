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
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import d1.k_2;

import java.io.File;

import t0.l_2;

public final class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    /**
     * Passes its four arguments unchanged to RequestBuilder. GlideRequestManager.h calls it with
     * that manager's b and c and the requested class.
     */
    public GlideRequestBuilder(@NonNull Glide glide,
                               @NonNull RequestManager requestManager,
                               @NonNull Class<TranscodeType> transcodeClass,
                               @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @CheckResult
    @Override
    public RequestBuilder<TranscodeType> M(@Nullable File model) {
        G = model;
        I = true;
        return this;
    }

    @NonNull
    @CheckResult
    @Override
    public RequestBuilder<TranscodeType> O(@Nullable Object model) {
        G = model;
        I = true;
        return this;
    }

    @NonNull
    @CheckResult
    @Override
    public RequestBuilder<TranscodeType> P(@Nullable String model) {
        G = model;
        I = true;
        return this;
    }

    @NonNull
    @CheckResult
    @Override
    public RequestBuilder<TranscodeType> J(@Nullable m1.e_2 listener) {
        return (GlideRequestBuilder<TranscodeType>) super.J(listener);
    }

    /**
     * Calls z with true instead of a superclass A, then casts the result.
     */
    @Override
    @NonNull
    @CheckResult
    public m1.a_2 A(@NonNull l_2 strategy) {
        return (GlideRequestBuilder<TranscodeType>) z(strategy, true);
    }

    /**
     * Unlike the other model setters, a Drawable model also chains D_2 with options that m1.f_2.D
     * builds from w0.l_2.a. Every drawable load made through this builder or GlideRequestManager.o
     * gets those options.
     */
    @NonNull
    @Override
    @CheckResult
    public RequestBuilder<TranscodeType> K(@Nullable final Drawable drawable) {
        G = drawable;
        I = true;
        return (GlideRequestBuilder<TranscodeType>) D_2(m1.f_2.D(w0.l_2.a));
    }

    @Override
    @NonNull
    @CheckResult
    public RequestBuilder<TranscodeType> L(@Nullable Uri url) {
        G = url;
        I = true;
        return this;
    }

    /**
     * Returns this after super.C instead of casting what the superclass returns, so the chain
     * stays on this builder whatever super.C gives back.
     */
    @NonNull
    @Override
    @CheckResult
    public RequestBuilder<TranscodeType> C(@Nullable m1.e_2 listener) {
        super.C(listener);
        return this;
    }

    /**
     * Narrows the superclass copy to GlideRequestBuilder. d_5 below delegates here, so both copy
     * paths give the same type.
     */
    @Override
    @CheckResult
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }


    @NonNull
    @CheckResult
    @Override
    public RequestBuilder<TranscodeType> N(
            @DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.N(resourceId);
    }


    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<TranscodeType> D_2(@NonNull m1.a_2 options) {
        return (GlideRequestBuilder<TranscodeType>) super.D_2(options);
    }


    @Override
    @CheckResult
    @NonNull
    public m1.a_2 c() {
        return (GlideRequestBuilder<TranscodeType>) super.c();
    }

    /**
     * Merges other through super.D_2, not super.a, so a and D_2 apply options the same way on this
     * builder.
     */
    @Override
    @CheckResult
    @NonNull
    public m1.a_2 a(@NonNull m1.a_2 other) {
        return (GlideRequestBuilder<TranscodeType>) super.D_2(other);
    }

    @Override
    @CheckResult
    public m1.a_2 d_5() {
        return clone();
    }

    /**
     * The overrides from here on add only the cast. Each forwards its arguments unchanged to the
     * superclass method of the same name, so their behaviour comes from there.
     */
    @Override
    @CheckResult
    @NonNull
    public m1.a_2 e(@NonNull Class clazz) {
        return (GlideRequestBuilder<TranscodeType>) super.e(clazz);
    }

    @Override
    @CheckResult
    @NonNull
    public m1.a_2 f(@NonNull w0.l_2 downsampleStrategy) {
        return (GlideRequestBuilder<TranscodeType>) super.f(downsampleStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public m1.a_2 h(@DrawableRes int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.h(resourceId);
    }


    @Override
    @CheckResult
    @NonNull
    public m1.a_2 t(@NonNull t0.g_2 option, @NonNull Object value) {
        return (GlideRequestBuilder<TranscodeType>) super.t(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public m1.a_2 u(@NonNull t0.f_2 transform) {
        return (GlideRequestBuilder<TranscodeType>) super.u(transform);
    }

    @Override
    @CheckResult
    @NonNull
    public m1.a_2 w(boolean isTransformationRequired) {
        return (GlideRequestBuilder<TranscodeType>) super.w(isTransformationRequired);
    }

    @Override
    @CheckResult
    @NonNull
    public m1.a_2 k(boolean b) {
        return (GlideRequestBuilder<TranscodeType>) super.k(b);
    }

    @Override
    @CheckResult
    @NonNull
    public m1.a_2 v() {
        return (GlideRequestBuilder<TranscodeType>) super.v();
    }

    @Override
    @CheckResult
    @NonNull
    public m1.a_2 l() {
        return (GlideRequestBuilder<TranscodeType>) super.l();
    }

    @Override
    @CheckResult
    @NonNull
    public m1.a_2 n() {
        return (GlideRequestBuilder<TranscodeType>) super.n();
    }

    @Override
    @CheckResult
    @NonNull
    public m1.a_2 m() {
        return (GlideRequestBuilder<TranscodeType>) super.m();
    }

    @Override
    @CheckResult
    @NonNull
    public m1.a_2 B() {
        return (GlideRequestBuilder<TranscodeType>) super.B();
    }

    @NonNull
    @Override
    @CheckResult
    public m1.a_2 g(@NonNull k_2 transformation) {
        return (GlideRequestBuilder<TranscodeType>) super.g(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public m1.a_2 q(@DrawableRes int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.q(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public m1.a_2 p(int w, int h) {
        return (GlideRequestBuilder<TranscodeType>) super.p(w, h);
    }

    @NonNull
    @Override
    @CheckResult
    public m1.a_2 r(@NonNull Priority priority) {
        return (GlideRequestBuilder<TranscodeType>) super.r(priority);
    }
}
