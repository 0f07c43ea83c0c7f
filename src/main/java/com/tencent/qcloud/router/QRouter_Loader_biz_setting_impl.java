/*
 * Registers the single biz_setting_impl route, "/biz_setting_impl/feedback" to FeedbackActivity,
 * which QRouter loads from the group segment of that path.
 */
package com.tencent.qcloud.router;

import com.tencent.qcloud.router.annotation.RouteMeta;
import com.tencent.qcloud.router.core.IRouterLoader;
import com.tencent.qcloud.smh.drive.setting.FeedbackActivity;

import java.util.Map;

public class QRouter_Loader_biz_setting_impl implements IRouterLoader {
    @Override
    public void loadInto(Map<String, RouteMeta> router) {
       router.put("/biz_setting_impl/feedback", RouteMeta.build(RouteMeta.Type.ACTIVITY, FeedbackActivity.class, "/biz_setting_impl/feedback"));
    }
}
