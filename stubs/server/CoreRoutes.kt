// Server stand-in (stubs/server): the core of the app's server (user/v1 sign-in, tokens, users,
// organizations, teams, the remote config, the upgrade JSON, the private-server check, the
// WeChat/Yufu/SSO/QR sign-in calls and the message socket's handshake).
package server

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

object CoreRoutes {
    fun handle(state: ServerState, request: RecordedRequest): MockResponse? = null
}
