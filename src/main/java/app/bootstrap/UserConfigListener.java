/*
 * Maps user config updates onto the logger's console and file output switches, turning both off
 * when the config is null.
 */
package app.bootstrap;

import app.log.Logger2;

import com.tencent.dcloud.common.protocol.iblock.cloudconfig.OnUserConfigChange;
import com.tencent.dcloud.common.protocol.iblock.cloudconfig.UserConfig;

public final class UserConfigListener implements OnUserConfigChange {

    /**
     * 云控配置更新回调
     *
     * @param config 配置
     */
    @Override
    public void onConfigChange(UserConfig config) {
        if (config != null) {
            // Each flag is passed straight through from the config to the logger.
            Logger2.setEnabled(config.getEnableConsoleLog(), config.getEnableFileLog());
        } else {
            // 设置默认值
            Logger2.setEnabled(false, false);
        }
    }
}
