// Stand-in for the Beacon analytics SDK's service helper, under the package the code names: it takes the application
// context and the foreground/background mode; Beacon sends nothing here, so neither is used further.
package app.service;

import android.content.Context;

public final class ServiceHelper {
    private static final ServiceHelper INSTANCE = new ServiceHelper();

    public static ServiceHelper getInstance() {
        return INSTANCE;
    }

    public void attachContext(Context context) {
    }

    public void setBackgroundMode(boolean background) {
    }
}
