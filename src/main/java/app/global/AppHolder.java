/*
 * Public static fields shared process-wide that hold the Application, a component factory and a
 * default fetcher; each starts null.
 */
package app.global;

import android.app.Application;

import component.ComponentFactory;
import component.ComponentFetcher;

/**
 * 表示应用程序
 *
 */
public final class AppHolder {

    public static Application application;
    public static ComponentFactory factory;
    public static ComponentFetcher<?> defaultFetcher;
}
