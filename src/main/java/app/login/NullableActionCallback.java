/*
 * Dialog callback whose two lambdas may each be null. Confirming runs onGranted and a result
 * report runs onDenied. A null lambda turns that event into a no-op, and the dontShowAgain flag is
 * not read.
 */
package app.login;

import app.dialog.DialogCallback;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NullableActionCallback implements DialogCallback {
    public final Function0<Unit> onGranted;
    public final Function0<Unit> onDenied;

    public NullableActionCallback(Function0<Unit> onGranted, Function0<Unit> onDenied) {
        this.onGranted = onGranted;
        this.onDenied = onDenied;
    }

    @Override
    public final void onConfirm() {
        if (onGranted != null) {
            onGranted.invoke();
        }
    }

    @Override
    public final void onResult(boolean dontShowAgain) {
        if (onDenied != null) {
            onDenied.invoke();
        }
    }
}
