/*
 * Mutable holder for a single SSO URL, settable after construction.
 */
package com.tencent.cloud.smh.user.model

class SsoUrlBean {
    var url: String = ""
}
