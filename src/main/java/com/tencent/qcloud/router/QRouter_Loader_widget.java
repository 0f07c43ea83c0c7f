/*
 * Registers the three widget group activity routes (gallery, batch operate and media) into
 * QRouter's route map when a "/widget/..." path is first requested. Each entry keeps its own path
 * string and the ACTIVITY type, with a null Element.
 */
package com.tencent.qcloud.router;

import com.tencent.dcloud.common.widget.BatchOperateActivity;
import com.tencent.dcloud.common.widget.preview.gallery.GalleryActivity;
import com.tencent.dcloud.common.widget.preview.gallery.MultiMediaActivity;
import com.tencent.qcloud.router.annotation.RouteMeta;
import com.tencent.qcloud.router.core.IRouterLoader;

import java.util.Map;

public class QRouter_Loader_widget implements IRouterLoader {
    @Override
    public void loadInto(Map<String, RouteMeta> router) {
       router.put("/widget/gallery", RouteMeta.build(RouteMeta.Type.ACTIVITY, GalleryActivity.class, "/widget/gallery"));
       router.put("/widget/batchoperate", RouteMeta.build(RouteMeta.Type.ACTIVITY, BatchOperateActivity.class, "/widget/batchoperate"));
       router.put("/widget/media", RouteMeta.build(RouteMeta.Type.ACTIVITY, MultiMediaActivity.class, "/widget/media"));
    }
}
