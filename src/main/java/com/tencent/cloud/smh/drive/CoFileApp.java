/*
 * Application entry that passes Tinker's base application a delegate class name, a loader class
 * name, a number and three false flags.
 */
package com.tencent.cloud.smh.drive;

import com.tencent.tinker.loader.app.TinkerApplication;

/**
 * 入口
 */
public class CoFileApp extends TinkerApplication {

  public CoFileApp() {
    super(15, "com.tencent.cloud.smh.drive.DriveApplicationLike",
            "com.tencent.tinker.loader.GalleryTinkerLoader", false,
            false, false);
  }
}
