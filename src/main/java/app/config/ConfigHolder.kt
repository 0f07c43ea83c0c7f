package app.config

import android.content.Context

/**
 * The configuration holder that DnsSdk installs once into AppConfig.instance, bound to the
 * application context.
 */
class ConfigHolder(val context: Context)
