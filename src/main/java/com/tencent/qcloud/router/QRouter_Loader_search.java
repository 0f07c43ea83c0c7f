/*
 * Registers the search group's one route, "/search/filesearch" to FileSearchActivity, which
 * QRouter loads from the "search" path segment.
 */
package com.tencent.qcloud.router;

import com.tencent.dcloud.block.search.view.FileSearchActivity;
import com.tencent.qcloud.router.annotation.RouteMeta;
import com.tencent.qcloud.router.core.IRouterLoader;

import java.util.Map;

public class QRouter_Loader_search implements IRouterLoader {
    @Override
    public void loadInto(Map<String, RouteMeta> router) {
       router.put("/search/filesearch", RouteMeta.build(RouteMeta.Type.ACTIVITY, FileSearchActivity.class, "/search/filesearch"));
    }
}
