/*
 * Turns a tracking event object into a flat string map and reports it in real time through Beacon
 * under the subclass's app key.
 */
package com.tencent.cloud.smh.track

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tencent.beacon.event.open.BeaconEvent
import com.tencent.beacon.event.open.BeaconReport
import com.tencent.beacon.event.open.EventType

/**
 * 埋点事件：子类字段按 @SerializedName 作为参数，加上 commonParams()，上报到 beaconKey 对应的灯塔应用
 */
abstract class TrackEvent(@Transient val eventCode: String) {

    abstract fun getBeaconKey(): String

    open fun commonParams(): Map<String, String?> = emptyMap()

    fun params(): Map<String, String> {
        val params = HashMap<String, String>()
        // Common params go in first, so a serialized field with the same name overwrites them; a
        // null common value is sent as an empty string.
        commonParams().forEach { (key, value) -> params[key] = value.orEmpty() }
        // Gson skips the transient eventCode and, by default, null fields, so an unset field is
        // absent from the map.
        val json = gson.toJsonTree(this) as JsonObject
        json.entrySet().forEach { (key, value) ->
            params[key] = if (value.isJsonPrimitive) value.asString else value.toString()
        }
        return params
    }

    fun track() {
        val event = BeaconEvent.builder()
            .withAppKey(getBeaconKey())
            .withCode(eventCode)
            .withParams(params())
            .withType(EventType.REALTIME)
            .build()
        BeaconReport.getInstance().report(event)
    }

    private companion object {
        val gson = Gson()
    }
}
