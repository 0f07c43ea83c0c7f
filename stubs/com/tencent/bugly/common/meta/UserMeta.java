// Stand-in for the Bugly crash/performance SDK (com.tencent.bugly): plain stand-in that collects and sends nothing.
package com.tencent.bugly.common.meta;

public class UserMeta {
    public String appId = "";
    public String appKey = "";
    public String uin = "";
    public String sdkVersion = "";
    public String appVersion = "";
}
