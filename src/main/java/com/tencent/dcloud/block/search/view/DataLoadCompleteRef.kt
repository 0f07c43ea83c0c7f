/*
 * A no-argument callable that hides the search progress bar in the given FileSearchActivity each
 * time it is invoked.
 */
package com.tencent.dcloud.block.search.view

import app.dialog.setGone
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.tencent.cofile.R

class DataLoadCompleteRef(
    val receiver: FileSearchActivity
): () -> Unit {
    override fun invoke() {
        receiver.findViewById<LinearProgressIndicator>(R.id.searchProgress).setGone()
    }
}
