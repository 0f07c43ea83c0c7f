/*
 * Subclasses m1.f_2 so that chained option calls keep the GlideRequestOptions type, as
 * GlideRequestBuilder does for builders. Each override forwards to the superclass and casts the
 * result, with two exceptions: A calls z with true, and j sets u and returns this without calling
 * super. GlideRequestManager.w uses applyOptions to turn a plain options object into this class
 * before storing it.
 */
package app.image;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;

import d1.k_2;

import t0.l_2;

public final class GlideRequestOptions extends m1.f_2 {

    /**
     * Merges options into this instance through super.a and returns the result typed as
     * GlideRequestOptions. GlideRequestManager.w calls it on a new instance.
     */
    @NonNull
    @CheckResult
    public GlideRequestOptions applyOptions(@NonNull m1.a_2<?> options) {
        return (GlideRequestOptions) super.a(options);
    }

    @Override
    @NonNull
    @CheckResult
    public m1.a_2 t(@NonNull t0.g_2 option, @NonNull Object value) {
        return (GlideRequestOptions) super.t(option, value);
    }

    @Override
    @NonNull
    @CheckResult
    public m1.a_2 A(@NonNull l_2 strategy) {
        return (GlideRequestOptions) z(strategy, true);
    }

    @Override
    @CheckResult
    @NonNull
    public m1.a_2 e(@NonNull Class clazz) {
        return (GlideRequestOptions) super.e(clazz);
    }

    /**
     * clone and d_5 both go through super.d_5, so the two copy paths give the same result.
     */
    @Override
    @CheckResult
    public Object clone() throws CloneNotSupportedException {
        return (GlideRequestOptions) super.d_5();
    }

    @Override
    @CheckResult
    public m1.a_2 d_5() {
        return (GlideRequestOptions) super.d_5();
    }

    @Override
    @NonNull
    public m1.a_2 b() {
        return (GlideRequestOptions) super.b();
    }

    @Override
    @NonNull
    public m1.a_2 a(@NonNull m1.a_2 other) {
        return (GlideRequestOptions) super.a(other);
    }

    @Override
    @CheckResult
    @NonNull
    public m1.a_2 f(@NonNull w0.l_2 downsampleStrategy) {
        return (GlideRequestOptions) super.f(downsampleStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public m1.a_2 h(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.h(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public m1.a_2 u(@NonNull t0.f_2 transform) {
        return (GlideRequestOptions) super.u(transform);
    }

    @Override
    @CheckResult
    @NonNull
    public m1.a_2 w(boolean isTransformationRequired) {
        return (GlideRequestOptions) super.w(isTransformationRequired);
    }

    @Override
    @CheckResult
    @NonNull
    public m1.a_2 k(boolean b) {
        return (GlideRequestOptions) super.k(b);
    }

    @Override
    @CheckResult
    @NonNull
    public m1.a_2 v() {
        return (GlideRequestOptions) super.v();
    }

    @Override
    @CheckResult
    @NonNull
    public m1.a_2 l() {
        return (GlideRequestOptions) super.l();
    }

    @Override
    @CheckResult
    @NonNull
    public m1.a_2 n() {
        return (GlideRequestOptions) super.n();
    }

    @Override
    @CheckResult
    @NonNull
    public m1.a_2 m() {
        return (GlideRequestOptions) super.m();
    }

    @Override
    @CheckResult
    @NonNull
    public m1.a_2 B() {
        return (GlideRequestOptions) super.B();
    }

    @Override
    @CheckResult
    @NonNull
    public m1.a_2 g(@NonNull k_2 transformation) {
        return (GlideRequestOptions) super.g(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public m1.a_2 q(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.q(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public m1.a_2 p(int w, int h) {
        return (GlideRequestOptions) super.p(w, h);
    }

    /**
     * Sets u and returns this without calling the superclass j. It is the only override here that
     * changes state itself.
     */
    @Override
    @NonNull
    public m1.a_2 j() {
        u = true;
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public m1.a_2 r(@NonNull Priority priority) {
        return (GlideRequestOptions) super.r(priority);
    }
}
