/*
 * Registers the only biz_transport_impl route, "/biz_transport_impl/transmission" to
 * TransmissionActivity, which QRouter loads when a path in that group is first requested.
 */
package com.tencent.qcloud.router;

import com.tencent.qcloud.router.annotation.RouteMeta;
import com.tencent.qcloud.router.core.IRouterLoader;
import com.tencent.qcloud.smh.drive.transport.TransmissionActivity;

import java.util.Map;

public class QRouter_Loader_biz_transport_impl implements IRouterLoader {
    @Override
    public void loadInto(Map<String, RouteMeta> router) {
       router.put("/biz_transport_impl/transmission", RouteMeta.build(RouteMeta.Type.ACTIVITY, TransmissionActivity.class, "/biz_transport_impl/transmission"));
    }
}
