/*
 * Timer task that fires on the timer's background thread and posts a TargetRunnable with code 3 to
 * the activity's UI thread.
 */
package app.login;

import app.dispatch.TargetRunnable;
import com.tencent.cloud.smh.drive.LoginActivity;

import java.util.TimerTask;

public final class LoginTimeoutTask extends TimerTask {
    public final LoginActivity activity;
    public static final int START_VALUE = 0;

    public LoginTimeoutTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.runOnUiThread(new TargetRunnable(activity, 3));
    }

}
