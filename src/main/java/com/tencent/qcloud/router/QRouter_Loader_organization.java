/*
 * Registers the two organization group routes into QRouter's route map, chosen by the
 * "organization" path segment.
 */
package com.tencent.qcloud.router;

import com.tencent.dcloud.block.organization.addmember.AddMemberActivity;
import com.tencent.dcloud.block.organization.orgstructure.OrgStructureActivity;
import com.tencent.qcloud.router.annotation.RouteMeta;
import com.tencent.qcloud.router.core.IRouterLoader;

import java.util.Map;

public class QRouter_Loader_organization implements IRouterLoader {
    @Override
    public void loadInto(Map<String, RouteMeta> router) {
       router.put("/organization/addmember", RouteMeta.build(RouteMeta.Type.ACTIVITY, AddMemberActivity.class, "/organization/addmember"));
       // The key ends in "openStructure" rather than the activity's name, so callers must use this
       // exact string to reach OrgStructureActivity.
       router.put("/organization/openStructure", RouteMeta.build(RouteMeta.Type.ACTIVITY, OrgStructureActivity.class, "/organization/openStructure"));
    }
}
