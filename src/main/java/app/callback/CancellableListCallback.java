/*
 * Callback that receives a result list or a cancellation signal.
 */
package app.callback;

import java.util.ArrayList;

public interface CancellableListCallback<T> {
    void onResults(ArrayList<T> data);

    void onCancel();
}
