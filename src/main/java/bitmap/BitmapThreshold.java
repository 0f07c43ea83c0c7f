/*
 * Supplies the bitmap threshold: a configured percentage divided by 100, never below 1.5.
 */
package bitmap;

import com.tencent.rmonitor.base.config.ConfigProxy;

public final class BitmapThreshold {
    public static boolean enabled = true;

    public static float getThreshold() {
        // For example, a configured 120 gives 1.2, which is raised to 1.5, while 200 gives 2.0.
        float f = ConfigProxy.INSTANCE.getConfig().a(152).c.threshold / 100.0f;
        if (f < 1.5f) {
            return 1.5f;
        }
        return f;
    }
}
