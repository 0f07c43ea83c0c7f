/*
 * Runs a suspending action and delivers its value, wrapped in an SMHResult, through the
 * continuation.
 */
package app.remote.events;

import com.tencent.cloud.smh.api.SMHResult;

import kotlin.coroutines.Continuation;

public interface SuspendRunner {
    <T> Object execute(SuspendAction<T> suspendAction, Continuation<? super SMHResult<? extends T>> continuation);

}
