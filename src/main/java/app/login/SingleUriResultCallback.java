/*
 * Adapts a boolean activity result to a URI-list callback. On true, the stored URI is wrapped in a
 * one-element list and passed on. On false, nothing is called.
 */
package app.login;

import android.net.Uri;

import app.activity.ResultLauncher;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class SingleUriResultCallback implements ResultLauncher.ResultCallback<Boolean> {
    public final Function1<List<? extends Uri>, Unit> callback;
    public final Uri uri;

    public SingleUriResultCallback(Function1<? super List<? extends Uri>, Unit> callback, Uri uri) {
        // The double cast widens the contravariant parameter type to the field's type. It is
        // unchecked and only changes the static type.
        this.callback = (Function1<List<? extends Uri>, Unit>) (Function1) callback;
        this.uri = uri;
    }

    @Override
    public final void onActivityResult(Boolean result) {
        // result must be non-null: null throws on unboxing.
        Boolean resultBool = result;
        if (resultBool.booleanValue()) {
            this.callback.invoke(CollectionsKt.listOf(this.uri));
        }
    }
}
