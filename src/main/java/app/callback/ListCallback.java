/*
 * Callback that receives a list of results in one call.
 */
package app.callback;

import java.util.List;

public interface ListCallback<T> {
    void onResults(List<T> data);
}
