/*
 * Adapts two Kotlin lambdas to the dialog callback. Confirming runs onStart, any result report
 * runs onEnd, and the dontShowAgain flag is never read.
 */
package app.login;

import app.dialog.DialogCallback;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DualActionCallback implements DialogCallback {
    public final Function0<Unit> onStart;
    public final Function0<Unit> onEnd;

    public DualActionCallback(Function0<Unit> onStart, Function0<Unit> onEnd) {
        this.onStart = onStart;
        this.onEnd = onEnd;
    }

    @Override
    public final void onConfirm() {
        onStart.invoke();
    }

    @Override
    public final void onResult(boolean dontShowAgain) {
        onEnd.invoke();
    }
}
