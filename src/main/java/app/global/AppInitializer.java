/*
 * Component factory with public tracker and fetcher fields; its static initializer creates a
 * main-looper Handler once at class load.
 */
package app.global;

import android.os.Handler;
import android.os.Looper;

import component.ComponentFactory;
import component.ComponentFetcher;

public final class AppInitializer implements ComponentFactory {
    static {
        new Handler(Looper.getMainLooper());
    }

    public AppTracker tracker;
    public ComponentFetcher<?> fetcher;
}
