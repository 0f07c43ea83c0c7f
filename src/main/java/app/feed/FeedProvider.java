/*
 * Serves the feed block by handing each feed request to a SpaceDynamicLoader, kept in feedCache
 * under a key built from space id and organization id. getFeedList first resolves the
 * organization, using the current one when the caller passes -1, then either reuses the cached
 * loader or, on refresh, swaps in a new one. The loader's fetchFeed does the actual work and its
 * suspended result is returned as is.
 */
package app.feed;

import android.app.Application;
import android.content.Context;

import com.tencent.cloud.smh.user.model.DynamicContent;
import com.tencent.cloud.smh.user.model.Organization;
import com.tencent.dcloud.common.protocol.iblock.IBFeed;
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Triple;
import kotlin.coroutines.Continuation;

import app.service.BlockApiKt;

public final class FeedProvider implements IBFeed {
    /**
     * Maps "spaceId:orgId" keys to loaders so that paging calls (isRefresh false) continue with
     * the same loader.
     */
    public final ConcurrentHashMap<String, SpaceDynamicLoader> feedCache;

    public FeedProvider() {
        this.feedCache = new ConcurrentHashMap<>();
    }

    @Override
    public void onCreate(Context context) {
        IBFeed.DefaultImpls.onCreate(this, context);
    }

    @Override
    public Application getContext() {
        return IBFeed.DefaultImpls.getContext(this);
    }

    @Override
    public Object getFeedList(String spaceId, long serverOrgId, boolean isRefresh, Continuation<? super Triple<Boolean, Boolean, ? extends List<DynamicContent>>> continuation) {
        long orgId = serverOrgId;
        // -1 asks for the organization currently selected in IBOrganization; with none selected
        // the id becomes 0, so the key ends in ":0".
        if(serverOrgId == -1) {
            Organization org = BlockApiKt.findBlock(IBOrganization.class).getCurrentOrganization();
            orgId = org == null ? 0 : org.getId();
        }

        SpaceDynamicLoader spaceDynamicLoader;
        // A refresh always starts a new loader and, through the put below, replaces any cached one
        // for the same key.
        if(isRefresh) {
            spaceDynamicLoader = new SpaceDynamicLoader(spaceId, orgId);
        } else {
            // The key joins space and org with ':', e.g. space "s1" with org 23 gives "s1:23".
            spaceDynamicLoader = feedCache.get(spaceId + ":" + orgId);
            if(spaceDynamicLoader == null) {
                spaceDynamicLoader = new SpaceDynamicLoader(spaceId, orgId);

            }
        }
        //用空间和组织id作为缓存的key
        feedCache.put(spaceId + ":" + orgId, spaceDynamicLoader);
        return spaceDynamicLoader.fetchFeed(continuation);
    }
}
