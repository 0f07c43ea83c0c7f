// Stand-in for the Meizu push SDK's resource reader: looks a resource id up by name and type in the app's own resources.
package resources;

import android.content.Context;

public class PermissionConfig {
    private static PermissionConfig instance;

    public static synchronized PermissionConfig getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionConfig();
        }
        return instance;
    }

    /** 0 when the app has no resource of that name and type. */
    public int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
