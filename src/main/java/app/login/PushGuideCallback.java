/*
 * Dialog callback for a push guide. Confirming opens this app's details page in system settings.
 * Both confirm and the other result call setPushGuidShow(1) on the IBPush block, so either choice
 * stores the same value.
 */
package app.login;

import android.content.Intent;
import android.net.Uri;

import app.dialog.DialogCallback;
import app.service.BlockApiKt;

import com.tencent.cloud.smh.drive.MainActivity;
import com.tencent.dcloud.common.protocol.iblock.IBPush;

public final class PushGuideCallback implements DialogCallback {
    public final MainActivity activity;

    public PushGuideCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        // Opens this app's system settings page.
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The settings action reads the package name from a URI of the form package:<name> to pick
        // this app's page.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
        // Runs after startActivity, so it is skipped if starting the settings screen throws.
        BlockApiKt.findBlock(IBPush.class).setPushGuidShow(1);
    }

    @Override
    public final void onResult(boolean dontAskAgain) {
        BlockApiKt.findBlock(IBPush.class).setPushGuidShow(1);
    }
}
