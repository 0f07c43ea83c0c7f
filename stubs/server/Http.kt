// Server stand-in (stubs/server): the answer helpers that every route uses. The bodies have the
// forms that the app's client layer parses (SMHResponse: errors as {"code", "message", "requestId"}).
package server

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

/** A JSON answer; Unit or null gives an empty body, as the app's Unit calls expect. */
fun json(body: Any?, code: Int = 200): MockResponse {
    val response = MockResponse().setResponseCode(code)
    if (body == null || body == Unit) return response.setBody("")
    val text = if (body is String) body else gson.toJson(body)
    return response.setHeader("Content-Type", "application/json; charset=utf-8").setBody(text)
}

/** An error in the form that SMHResponse.parseError reads. */
fun error(code: Int, errCode: String, message: String): MockResponse {
    val requestId = UUID.randomUUID().toString()
    return json(mapOf("code" to errCode, "message" to message, "requestId" to requestId), code)
        .setHeader("x-request-id", requestId)
}

/** The path of a request without its query, split into its decoded segments. */
fun RecordedRequest.segments(): List<String> =
    requestUrl?.pathSegments?.filter { it.isNotEmpty() } ?: emptyList()

/** The query parameter of a request, or null. */
fun RecordedRequest.query(name: String): String? = requestUrl?.queryParameter(name)

/** Whether the query names a flag such as "?info" or "?restore". */
fun RecordedRequest.hasQuery(name: String): Boolean =
    requestUrl?.queryParameterNames?.contains(name) == true

/** The request body read as JSON (an empty JsonObject when there is none). */
fun RecordedRequest.jsonBody(): JsonElement {
    val text = body.clone().readUtf8()
    if (text.isBlank()) return JsonObject()
    return try {
        JsonParser.parseString(text)
    } catch (e: Exception) {
        JsonObject()
    }
}

/** The request body as a JsonObject (empty if it is not an object). */
fun RecordedRequest.jsonObject(): JsonObject = jsonBody().let { if (it.isJsonObject) it.asJsonObject else JsonObject() }

/** A time in the UTC form with milliseconds that the app parses (TimeExt.kt). */
fun utc(millis: Long): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
    .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millis))
