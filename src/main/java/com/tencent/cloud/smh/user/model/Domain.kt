/*
 * Pairs a domain string with a flag that marks it as custom.
 */
package com.tencent.cloud.smh.user.model

data class Domain(val domain: String, val isCustom: Boolean)
