/*
 * Empty type with no fields or methods, so it carries no data.
 */
package com.tencent.cloud.smh.user.model

class Recycled
