// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
package com.tencent.qapmsdk.common.json

import org.json.JSONObject

object JsonMerger {
    /** A new object with the keys of base, then of extra. */
    fun merge(base: JSONObject, extra: JSONObject): JSONObject {
        val merged = JSONObject(base.toString())
        extra.keys().forEach { merged.put(it, extra.get(it)) }
        return merged
    }
}
