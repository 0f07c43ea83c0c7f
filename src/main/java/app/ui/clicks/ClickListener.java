/*
 * Click handler that wraps its work in QAPM enter and exit calls and finishes the fragment with a
 * result.
 */
package app.ui.clicks;

import android.view.View;

import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented;

import app.style.SelectorConfig;

import manager.SelectedMediaHolder;

@QAPMInstrumented
public final class ClickListener implements View.OnClickListener {

    public final ActionCallbacks fragment;
    public final SelectorConfig viewModel;

    public ClickListener(ActionCallbacks fragment, SelectorConfig viewModel) {
        this.fragment = fragment;
        this.viewModel = viewModel;
    }

    @Override
    public void onClick(View v) {
        QAPMActionInstrumentation
                .onClickEventEnter(v, this);
        boolean finish = true;
        // With preview enabled and nothing selected, the current pager item goes to handleItem
        // first, and the screen finishes only if that returns 0. In every other case it finishes
        // at once.
        if (viewModel.enablePreview && SelectedMediaHolder.getSelectedCount() == 0) {
            finish = (fragment.handleItem(fragment.items.get(fragment.viewPager.getCurrentItem()), false) == 0);
        }
        if (finish) {
            fragment.finishWithResult ();
        }
        // Pairs with onClickEventEnter at the start of the method.
        QAPMActionInstrumentation
                .onClickEventExit();
    }
}
