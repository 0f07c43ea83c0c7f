/*
 * Dialog callback for the splash screen. Confirming clears the locally stored login through the
 * IBAccount block and then finishes the activity. Any other result only finishes it.
 */
package app.login;

import app.dialog.DialogCallback;
import app.service.BlockApiKt;

import com.tencent.cloud.smh.drive.SplashActivity;
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount;

public final class SplashExitCallback implements DialogCallback {
    public final SplashActivity activity;

    public SplashExitCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        BlockApiKt.findBlock(IBAccount.class).clearLoginLocalStore();
        activity.finish();
    }

    @Override
    public final void onResult(boolean dontAskAgain) {
        activity.finish();
    }
}
