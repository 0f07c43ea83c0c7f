/*
 * Fills the given route map with the six activity routes of the biz_browse_impl group, mapping
 * each path to a RouteMeta of type ACTIVITY whose destination class QRouter later puts in an
 * Intent. QRouter creates this loader by reflection through its public no-arg constructor when a
 * path whose first segment is biz_browse_impl is not yet in its map.
 */
package com.tencent.qcloud.router;

import com.tencent.qcloud.router.annotation.RouteMeta;
import com.tencent.qcloud.router.core.IRouterLoader;
import com.tencent.qcloud.smh.drive.browse.cooperation.CooperationActivity;
import com.tencent.qcloud.smh.drive.browse.file.FileActivity;
import com.tencent.qcloud.smh.drive.browse.file.FileDownloadActivity;
import com.tencent.qcloud.smh.drive.browse.saveas.FileSaveAsActivity;
import com.tencent.qcloud.smh.drive.browse.shared.SharedManageActivity;
import com.tencent.qcloud.smh.drive.browse.shared.SharedUserManageActivity;

import java.util.Map;

public class QRouter_Loader_biz_browse_impl implements IRouterLoader {
    @Override
    public void loadInto(Map<String, RouteMeta> router) {
       // Map.put replaces any earlier entry for the same key, so loading this group a second time
       // just rewrites the same entries.
       router.put("/biz_browse_impl/sharedusermanager", RouteMeta.build(RouteMeta.Type.ACTIVITY, SharedUserManageActivity.class, "/biz_browse_impl/sharedusermanager"));
       router.put("/biz_browse_impl/saveas", RouteMeta.build(RouteMeta.Type.ACTIVITY, FileSaveAsActivity.class, "/biz_browse_impl/saveas"));
       router.put("/biz_browse_impl/sharedmanager", RouteMeta.build(RouteMeta.Type.ACTIVITY, SharedManageActivity.class, "/biz_browse_impl/sharedmanager"));
       router.put("/biz_browse_impl/cooperation", RouteMeta.build(RouteMeta.Type.ACTIVITY, CooperationActivity.class, "/biz_browse_impl/cooperation"));
       router.put("/biz_browse_impl/filedownload", RouteMeta.build(RouteMeta.Type.ACTIVITY, FileDownloadActivity.class, "/biz_browse_impl/filedownload"));
       router.put("/biz_browse_impl/file", RouteMeta.build(RouteMeta.Type.ACTIVITY, FileActivity.class, "/biz_browse_impl/file"));
    }
}
