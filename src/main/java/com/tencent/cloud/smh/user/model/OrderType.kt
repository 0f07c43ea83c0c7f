package com.tencent.cloud.smh.user.model

/**
 * A plain class with no members, so two instances are equal only if they are the same object.
 */
class OrderType
