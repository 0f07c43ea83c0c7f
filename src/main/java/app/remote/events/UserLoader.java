/*
 * Suspending loader that produces a value of type T from a context and an SMH user collection.
 */
package app.remote.events;

import android.content.Context;

import com.tencent.cloud.smh.user.SMHUserCollection;

import kotlin.coroutines.Continuation;

public interface UserLoader<T> {
    Object load(Context context, SMHUserCollection sMHUserCollection, Continuation<? super T> continuation);

}
