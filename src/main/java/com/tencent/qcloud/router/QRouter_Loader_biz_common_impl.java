/*
 * Adds the six activity routes of the biz_common_impl group to the route map passed in by QRouter.
 * QRouter loads this class by name, "QRouter_Loader_" plus the group segment, when one of these
 * paths is missing from its cache.
 */
package com.tencent.qcloud.router;

import com.tencent.qcloud.router.annotation.RouteMeta;
import com.tencent.qcloud.router.core.IRouterLoader;
import com.tencent.qcloud.smh.drive.common.biz.ScanActivity;
import com.tencent.qcloud.smh.drive.common.biz.faillist.FailListActivity;
import com.tencent.qcloud.smh.drive.common.biz.message.MessageActivity;
import com.tencent.qcloud.smh.drive.common.biz.sharing.SharingCreateActivity;
import com.tencent.qcloud.smh.drive.common.biz.sharing.SharingListActivity;
import com.tencent.qcloud.smh.drive.common.biz.sharing.SharingSettingsActivity;

import java.util.Map;

public class QRouter_Loader_biz_common_impl implements IRouterLoader {
    @Override
    public void loadInto(Map<String, RouteMeta> router) {
       // Route keys need not match activity names: "/biz_common_impl/sharelist" is the key a
       // caller must pass to reach SharingListActivity, and the same string is stored as the
       // RouteMeta path.
       router.put("/biz_common_impl/sharelist", RouteMeta.build(RouteMeta.Type.ACTIVITY, SharingListActivity.class, "/biz_common_impl/sharelist"));
       router.put("/biz_common_impl/sharingsettings", RouteMeta.build(RouteMeta.Type.ACTIVITY, SharingSettingsActivity.class, "/biz_common_impl/sharingsettings"));
       router.put("/biz_common_impl/message", RouteMeta.build(RouteMeta.Type.ACTIVITY, MessageActivity.class, "/biz_common_impl/message"));
       router.put("/biz_common_impl/sharing_create", RouteMeta.build(RouteMeta.Type.ACTIVITY, SharingCreateActivity.class, "/biz_common_impl/sharing_create"));
       router.put("/biz_common_impl/faillist", RouteMeta.build(RouteMeta.Type.ACTIVITY, FailListActivity.class, "/biz_common_impl/faillist"));
       router.put("/biz_common_impl/scan", RouteMeta.build(RouteMeta.Type.ACTIVITY, ScanActivity.class, "/biz_common_impl/scan"));
    }
}
