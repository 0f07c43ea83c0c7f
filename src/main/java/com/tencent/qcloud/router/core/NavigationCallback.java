/*
 * Each outcome is reported with the Postcard that was being navigated.
 */
package com.tencent.qcloud.router.core;

/**
 * 跳转结果回调：找不到路由时 onLost，启动目标页面后 onArrival。
 */
public interface NavigationCallback {
    void onLost(Postcard postcard);

    void onArrival(Postcard postcard);
}
