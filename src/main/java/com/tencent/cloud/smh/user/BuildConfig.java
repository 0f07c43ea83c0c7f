package com.tencent.cloud.smh.user;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean IS_RELEASE = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.tencent.cloud.smh.user";
  public static final String BUILD_TYPE = "release";
  public static final String CUSTOM_HOST = "files.storage.example";
  public static final String CUSTOM_WS_HOST = "socket.storage.example";
}
