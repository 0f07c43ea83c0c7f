/*
 * Carries one navigation request: the route path, a Bundle of extras copied into the Intent, and
 * flags for clearing the task and finishing the source activity. The builder-style methods return
 * this for chaining. Each navigation overload fills in defaults (no context, request code 0, no
 * callback) before handing itself to the QRouter singleton, which sets the destination and type
 * from the route map.
 */
package com.tencent.qcloud.router.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.tencent.qcloud.router.annotation.RouteMeta;

public class Postcard extends RouteMeta {

    private Bundle bundle;
    private Activity srcActivity;
    private boolean clearTask;
    private boolean finish;

    public Postcard(String path) {
        this(path,  new Bundle());
    }

    /**
     * The given Bundle is stored as it is, so the with* calls write into the caller's object.
     */
    public Postcard(String path, Bundle bundle) {
        setPath(path);
        this.bundle = bundle;
    }

    public Postcard finishSrc(Activity srcActivity) {
        this.srcActivity = srcActivity;
        this.finish = true;
        return this;
    }

    /**
     * QRouter calls this after starting the target, so the source activity closes only after the
     * new activity has been launched.
     */
    public void finishSrcActivity() {
        if (finish && srcActivity != null) {
            srcActivity.finish();
        }
    }

    public void navigation() {
        navigation(null);
    }

    public void navigation(Context context) {
        navigation(context, null);
    }

    public void navigation(Context context, NavigationCallback callback) {
        navigation(context, 0, callback);
    }

    public void navigation(Context context, int requestCode, NavigationCallback callback) {
        QRouter.getInstance().navigation(context, this, requestCode, callback);
    }

    public Postcard clearTask() {
        this.clearTask = true;
        return this;
    }

    public Bundle getExtra() {
        return bundle;
    }

    public boolean isClearTask() {
        return clearTask;
    }

    public Postcard withBoolean(@Nullable String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    public Postcard withInt(@Nullable String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public Postcard withString(@Nullable String key, @Nullable String value) {
        bundle.putString(key, value);
        return this;
    }

}
