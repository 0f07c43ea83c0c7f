/*
 * Implementations add entries to the caller's map instead of returning one, so one map can collect
 * the routes of several loaders.
 */
package com.tencent.qcloud.router.core;

import com.tencent.qcloud.router.annotation.RouteMeta;

import java.util.Map;

/**
 * 路由分组加载器：把本组的路由放进路由表。
 */
public interface IRouterLoader {
    void loadInto(Map<String, RouteMeta> router);
}
