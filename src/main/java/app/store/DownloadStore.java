/*
 * Passes the given store configuration straight to the base store constructor and adds nothing of
 * its own.
 */
package app.store;

import config.StoreConfig;

public final class DownloadStore extends base.BaseStore {

    public DownloadStore(StoreConfig storeCfg) {
        super(storeCfg);
    }

}
