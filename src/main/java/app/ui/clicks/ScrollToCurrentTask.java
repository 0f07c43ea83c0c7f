/*
 * Runnable that scrolls the view model's recycler view to currentPosition and records that
 * position as its last visible one. currentPosition is read when the task runs, not when it is
 * created.
 */
package app.ui.clicks;

public final class ScrollToCurrentTask implements Runnable {

    public final ApprovalViewModel fragment;

    public ScrollToCurrentTask(ApprovalViewModel fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.recyclerView.scrollToPosition(fragment.currentPosition);
        fragment.recyclerView.setLastVisiblePosition(fragment.currentPosition);
    }
}
