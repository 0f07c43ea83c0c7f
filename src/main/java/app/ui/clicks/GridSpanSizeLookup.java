/*
 * Grid span lookup that sizes each position by the adapter's view type, so a full-width item takes
 * a row alone and other items take one span each.
 */
package app.ui.clicks;

import androidx.recyclerview.widget.GridLayoutManager;

public final class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final ApprovalViewModel fragment;
    public final GridLayoutManager manager;

    public GridSpanSizeLookup(ApprovalViewModel fragment, GridLayoutManager manager) {
        this.fragment = fragment;
        this.manager = manager;
    }

    @Override
    public int getSpanSize(int position) {
        // View type 5 spans the full row
        if (fragment.adapter.getItemViewType(position) == 5) {
            // For example, with a span count of 4 this returns 4.
            return manager.getSpanCount();
        }
        return 1;
    }
}
