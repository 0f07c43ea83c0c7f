/*
 * Registers the five routes of the "app" group into the path-to-RouteMeta map that QRouter passes
 * in; QRouter derives this class name from the first path segment, so "/app/login" leads here.
 */
package com.tencent.qcloud.router;

import com.tencent.cloud.smh.drive.LoginActivity;
import com.tencent.cloud.smh.drive.LoginSelectActivity;
import com.tencent.cloud.smh.drive.MainActivity;
import com.tencent.cloud.smh.drive.areacode.SelectAreaCodeActivity;
import com.tencent.cloud.smh.drive.newuser.CreateOrBindCompanyActivity;
import com.tencent.qcloud.router.annotation.RouteMeta;
import com.tencent.qcloud.router.core.IRouterLoader;

import java.util.Map;

public class QRouter_Loader_app implements IRouterLoader {
    @Override
    public void loadInto(Map<String, RouteMeta> router) {
       // Each key is also stored as the RouteMeta path. Lookups are exact and case-sensitive, so
       // "/app/SelectAreaCode" must be requested with that casing.
       router.put("/app/main", RouteMeta.build(RouteMeta.Type.ACTIVITY, MainActivity.class, "/app/main"));
       router.put("/app/create_company", RouteMeta.build(RouteMeta.Type.ACTIVITY, CreateOrBindCompanyActivity.class, "/app/create_company"));
       router.put("/app/SelectAreaCode", RouteMeta.build(RouteMeta.Type.ACTIVITY, SelectAreaCodeActivity.class, "/app/SelectAreaCode"));
       router.put("/app/login", RouteMeta.build(RouteMeta.Type.ACTIVITY, LoginActivity.class, "/app/login"));
       router.put("/app/loginselect", RouteMeta.build(RouteMeta.Type.ACTIVITY, LoginSelectActivity.class, "/app/loginselect"));
    }
}
