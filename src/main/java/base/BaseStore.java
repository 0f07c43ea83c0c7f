package base;

import config.StoreConfig;

/**
 * Base of the stores; keeps the config it is built with.
 */
public class BaseStore {

    public final StoreConfig storeCfg;

    public BaseStore(StoreConfig storeCfg) {
        this.storeCfg = storeCfg;
    }
}
