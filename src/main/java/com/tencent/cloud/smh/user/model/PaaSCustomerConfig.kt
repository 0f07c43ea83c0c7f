/*
 * Optional customer settings: library id, payment domain and an HttpDns flag, all nullable.
 */
package com.tencent.cloud.smh.user.model

data class PaaSCustomerConfig(
  val libraryId: String? = null,
  val paymentDomain: String? = null,
  val enableHttpDns: Boolean? = null
)
