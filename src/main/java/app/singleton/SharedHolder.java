/*
 * Lazily creates the shared holder on the first getInstance call. Null is checked again inside the
 * class lock, so racing first callers don't each build one.
 */
package app.singleton;

import services.ServiceProvider;

public class SharedHolder implements ServiceProvider {

    public static SharedHolder instance;

    public static SharedHolder getInstance() {
        if (null == instance)
            synchronized (SharedHolder.class) {
                if (null == instance)
                    instance = new SharedHolder();
            }
        return instance;
    }


}
