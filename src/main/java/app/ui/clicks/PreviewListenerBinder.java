/*
 * Drag listener that starts an ItemTouchHelper drag on the view holder reported by the list. How
 * the dragged item moves is decided by the callback attached to that helper.
 */
package app.ui.clicks;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.ItemListeners;

public final class PreviewListenerBinder implements ItemListeners.OnItemDrag {

    public final ActionCallbacks fragment;
    public final ItemTouchHelper helper;

    public PreviewListenerBinder(ActionCallbacks fragment,
                          ItemTouchHelper helper) {
        this.fragment = fragment;
        this.helper = helper;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Start dragging the touched item
        helper.startDrag(viewHolder);
    }
}
