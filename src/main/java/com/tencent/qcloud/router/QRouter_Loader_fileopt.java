/*
 * Registers the two fileopt activity routes, history and recycled, into QRouter's route map.
 * QRouter finds this loader from the "fileopt" segment of a requested path and calls loadInto when
 * that path is missing.
 */
package com.tencent.qcloud.router;

import com.tencent.dcloud.block.fileopt.history.HistoryActivity;
import com.tencent.dcloud.block.fileopt.recycle.RecycledActivity;
import com.tencent.qcloud.router.annotation.RouteMeta;
import com.tencent.qcloud.router.core.IRouterLoader;

import java.util.Map;

public class QRouter_Loader_fileopt implements IRouterLoader {
    @Override
    public void loadInto(Map<String, RouteMeta> router) {
       router.put("/fileopt/history", RouteMeta.build(RouteMeta.Type.ACTIVITY, HistoryActivity.class, "/fileopt/history"));
       router.put("/fileopt/recycled", RouteMeta.build(RouteMeta.Type.ACTIVITY, RecycledActivity.class, "/fileopt/recycled"));
    }
}
