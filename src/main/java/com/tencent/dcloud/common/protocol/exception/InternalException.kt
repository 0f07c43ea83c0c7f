/*
 * Base exception only subclasses can construct; passes null for both ApiException arguments.
 */
package com.tencent.dcloud.common.protocol.exception

import app.api.ApiException

open class InternalException protected constructor() : ApiException(null, null)
