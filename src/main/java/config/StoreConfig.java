package config;

/**
 * Settings that a store is built with (DownloadStore passes one to BaseStore).
 */
public class StoreConfig {
}
