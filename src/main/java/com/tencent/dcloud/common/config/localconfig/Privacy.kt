/*
 * Builds a record of six agreement and policy link strings, filling any of the first five left
 * empty at construction from a pair of companion constants chosen by the configured server. The
 * init block reads the shared ServerConfig.serverUrl and loads it from the "server" key of
 * AppEnv.envSp when it is still null, so constructing an instance can change that shared state. A
 * non-empty server address that is not in AppEnv.publicServerList selects the URL_PRIVATE_
 * constant of a pair. A null, empty or listed address selects the other constant. Values passed in
 * non-empty are kept as given.
 */
package com.tencent.dcloud.common.config.localconfig

import androidx.annotation.Keep
import app.env.AppEnv
import app.lag.ServerConfig

/**
 * The annotation keeps code shrinking from removing or renaming this class and its properties.
 */
@Keep
data class Privacy(
    //软件许可服务协议
    var softwareAgreement: String = "",
    //隐私政策
    var privacyProtection: String = "",
    //隐私政策摘要
    var privacyBrief: String = "",
    //个人信息收集清单
    var personalInfoList: String = "",
    //第三方共享、转让个人信息清单
    var thirdPartySDKLicense: String = "",
    //未成年人保护声明
    var childrenPrivacyStatement: String = URL_CHILDREN_PROTOCOL,
) {

    /**
     * Runs after all constructor properties are assigned, so only fields that are still empty at
     * that point are replaced.
     */
    init {
        // isPublic is true when a custom server outside the public server list is configured
        if (softwareAgreement.isEmpty()) {
            // Only the first empty field triggers the preference read. Because getString with a ""
            // default returns a non-null value when the key is absent, the stored value stays
            // non-null, so later checks in this block and in later instances skip the read.
            if (ServerConfig.serverUrl==null){
                ServerConfig.serverUrl = AppEnv.envSp.getString("server", "")
            }
            val url=ServerConfig.serverUrl
            // Example: serverUrl "" gives false, and so does an address found in publicServerList;
            // any other non-empty address gives true.
            val isPublic = if (url.isNullOrEmpty()){
                false
            }else{
                if (AppEnv.publicServerList.contains(url)){
                    false
                }else{
                    true
                }
            }
            // True picks the URL_PRIVATE_ constant, false the standard one; the same rule repeats
            // for each field below.
            softwareAgreement = if (isPublic) {
                URL_PRIVATE_SERVICE_PROTOCOL
            } else {
                URL_SERVICE_PROTOCOL
            }
        }
        // Same server test as above, repeated here, so a caller who supplies only some fields gets
        // defaults for just the missing ones.
        if (privacyProtection.isEmpty()) {
            if (ServerConfig.serverUrl==null){
                ServerConfig.serverUrl = AppEnv.envSp.getString("server", "")
            }
            val url=ServerConfig.serverUrl
            val isPublic = if (url.isNullOrEmpty()){
                false
            }else{
                if (AppEnv.publicServerList.contains(url)){
                    false
                }else{
                    true
                }
            }
            privacyProtection = if (isPublic) {
                URL_PRIVATE_PRIVACY_POLICY
            } else {
                URL_PRIVACY_POLICY
            }
        }
        if (privacyBrief.isEmpty()) {
            if (ServerConfig.serverUrl==null){
                ServerConfig.serverUrl = AppEnv.envSp.getString("server", "")
            }
            val url=ServerConfig.serverUrl
            val isPublic = if (url.isNullOrEmpty()){
                false
            }else{
                if (AppEnv.publicServerList.contains(url)){
                    false
                }else{
                    true
                }
            }
            privacyBrief = if (isPublic) {
                URL_PRIVATE_PRIVACY_POLICY_SIMPLE
            } else {
                URL_PRIVACY_POLICY_SIMPLE
            }
        }
        if (personalInfoList.isEmpty()) {
            if (ServerConfig.serverUrl==null){
                ServerConfig.serverUrl = AppEnv.envSp.getString("server", "")
            }
            val url=ServerConfig.serverUrl
            val isPublic = if (url.isNullOrEmpty()){
                false
            }else{
                if (AppEnv.publicServerList.contains(url)){
                    false
                }else{
                    true
                }
            }
            personalInfoList = if (isPublic) {
                URL_PRIVATE_PRIVACY_NOTE_PERSONAL
            } else {
                URL_PRIVACY_NOTE_PERSONAL
            }
        }
        if (thirdPartySDKLicense.isEmpty()) {
            if (ServerConfig.serverUrl==null){
                ServerConfig.serverUrl = AppEnv.envSp.getString("server", "")
            }
            val url=ServerConfig.serverUrl
            val isPublic = if (url.isNullOrEmpty()){
                false
            }else{
                if (AppEnv.publicServerList.contains(url)){
                    false
                }else{
                    true
                }
            }
            thirdPartySDKLicense = if (isPublic) {
                URL_PRIVATE_PRIVACY_NOTE_THIRD
            } else {
                URL_PRIVACY_NOTE_THIRD
            }
        }
        // This field has no server-dependent variant, so an explicit empty value is reset to the
        // same constant used as its default.
        if (childrenPrivacyStatement.isEmpty()) {
            childrenPrivacyStatement = URL_CHILDREN_PROTOCOL
        }
    }

    /**
     * Constants form five pairs named URL_PRIVATE_X and URL_X, one pair per server-dependent
     * field, plus URL_CHILDREN_PROTOCOL alone.
     */
    companion object {
        const val URL_PRIVATE_PRIVACY_POLICY = "https://rules.example/rule/preview/7f5ddcdb-f05e-4b7c-9771-8b6b8096136a"
        const val URL_PRIVACY_POLICY = "https://privacy-docs.example/document/preview/fbb65e473f29470ebbbc5cbd3d448161"
        const val URL_PRIVATE_PRIVACY_POLICY_SIMPLE = "https://rules.example/rule/preview/28b49487-30e7-40d0-b5d0-f31c21127d58"
        const val URL_PRIVACY_POLICY_SIMPLE = "https://privacy-docs.example/document/preview/5c5b16f81fd045969b630ea7788b6866"
        const val URL_PRIVATE_PRIVACY_NOTE_PERSONAL = "https://rules.example/rule/preview/8df4d0a7-36f4-4b11-8a19-9228c3567bce"
        const val URL_PRIVACY_NOTE_PERSONAL = "https://privacy-docs.example/document/preview/f5c0e10e92ce422a80bd54e4f8a61ce8"
        const val URL_PRIVATE_PRIVACY_NOTE_THIRD = "https://rules.example/rule/preview/44d79c5d-67ac-4792-ad3f-d684b96027a7"
        const val URL_PRIVACY_NOTE_THIRD = "https://privacy-docs.example/document/preview/c483a89354b243528fa899bfd5f2e451"
        const val URL_SERVICE_PROTOCOL = "https://rules.example/rule/preview/f764a78c-87ef-4a79-b40a-0a1de5d03180"
        const val URL_PRIVATE_SERVICE_PROTOCOL = "https://rules.example/rule/preview/4f2cc091-5c76-474c-8b7c-004852102cfd"
        const val URL_CHILDREN_PROTOCOL = "https://privacy-docs.example/document/preview/46cd2fb352704cf7988d8c0ad0aab9d8"
    }
}
