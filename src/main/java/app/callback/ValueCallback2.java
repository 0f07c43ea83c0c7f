/*
 * Callback that receives one value of the type parameter.
 */
package app.callback;

public interface ValueCallback2<T> {
    void onValue(T data);
}
