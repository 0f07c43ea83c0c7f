/*
 * Resolves route paths to activity classes and starts them. init must run first to store the
 * Application and a main-thread Handler. build makes a Postcard, and navigation looks its path up
 * in a concurrent cache, loading the path's group loader by reflection on a miss. It then builds
 * an Intent, posts the start to the main thread, and reports onLost or onArrival to an optional
 * callback.
 */
package com.tencent.qcloud.router.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tencent.qcloud.router.annotation.RouteMeta;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class QRouter {
    /**
     * Cache from path to RouteMeta, filled one group at a time by the loaders. The
     * ConcurrentHashMap allows navigations on different threads to add entries at the same time.
     */
    private final Map<String, RouteMeta> routeMetaMap = new ConcurrentHashMap<>();
    /**
     * volatile, so the double-checked lock in getInstance never publishes a partly built instance.
     */
    private static volatile QRouter instance;
    private Application mContext;
    private Handler mHandler;

    public static QRouter getInstance() {
        if (instance == null) {
            synchronized (QRouter.class) {
                if (instance == null) {
                    instance = new QRouter();
                }
            }
        }
        return instance;
    }

    /**
     * Eagerly loads every loader class found in the dex files; an exception from one loader stops
     * the remaining ones.
     */
    private void loadRoute() {
        final Set<String> routerMap = ClassUtils.getFileNameByPackage(mContext, "com.tencent.qcloud.router");
        try {
            for (String className : routerMap) {
                if (className.startsWith("com.tencent.qcloud.router.QRouter_Loader")) {
                    ((IRouterLoader) (Class.forName(className).getConstructor().newInstance())).loadInto(routeMetaMap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean preparePostcard(Postcard postcard) {
        String path = postcard.getPath();
        RouteMeta routeMeta = routeMetaMap.get(path);
        if (routeMeta == null) {
            // The group is the segment after the leading slash: "/app/login".split("/") gives ["",
            // "app", "login"], so index 1 names QRouter_Loader_app. Paths are expected in the
            // /group/name form.
            String className = "com.tencent.qcloud.router.QRouter_Loader_" + path.split("/")[1];
            try {
                ((IRouterLoader) Class.forName(className).getConstructor().newInstance()).loadInto(routeMetaMap);
                routeMeta = routeMetaMap.get(path);
            } catch (IllegalAccessException | InstantiationException | InvocationTargetException | NoSuchMethodException
                    | ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        // A found route copies only the destination and type onto the postcard; its path and
        // extras stay as the caller set them.
        if (routeMeta != null) {
            postcard.setDestination(routeMeta.getDestination());
            postcard.setType(routeMeta.getType());
            return true;
        }
        return false;
    }

    public Postcard build(String path) {
        if (TextUtils.isEmpty(path)) {
            throw new RuntimeException("Invalid route path !!!");
        } else {
            return new Postcard(path);
        }
    }

    public void init(Application application) {
        mContext = application;
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void navigation(Context currentContext, Postcard postcard, int requestCode, NavigationCallback callback) {
        boolean prepared = preparePostcard(postcard);
        if (!prepared) {
            if (callback != null) {
                callback.onLost(postcard);
            }
            return;
        }
        // A null context falls back to the Application stored by init.
        currentContext = currentContext == null ? mContext : currentContext;
        final Intent intent = new Intent(currentContext, postcard.getDestination());
        intent.putExtras(postcard.getExtra());
        // 检查是否需要flag
        final Context finalContext = currentContext;
        // Contexts outside ContextThemeWrapper, such as the Application, get
        // FLAG_ACTIVITY_NEW_TASK because Android requires a new task when starting an activity
        // from a non-activity context. clearTask takes effect only on this branch.
        if (!(currentContext instanceof ContextThemeWrapper)) {
            if (postcard.isClearTask()) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A result is requested only for a positive request code with an Activity context;
                // Postcard's default code of 0 starts the activity normally.
                if (requestCode > 0 && finalContext instanceof Activity) {
                    ActivityCompat.startActivityForResult(
                            (Activity) finalContext,
                            intent,
                            requestCode,
                            null
                    );
                } else {
                    ContextCompat.startActivity(finalContext, intent, null);
                }
                if (callback != null) {
                    callback.onArrival(postcard);
                }
                postcard.finishSrcActivity();
            }
        });
    }
}
