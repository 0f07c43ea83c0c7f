package app.remote.events;

import kotlin.coroutines.Continuation;

/**
 * Suspending action that produces a value of type T.
 */
public interface SuspendAction<T> {
    /**
     * Returns the value, or Kotlin's coroutine-suspended marker when it suspends.
     */
    Object run(Continuation<? super T> continuation);
}
