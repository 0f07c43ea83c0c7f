// Server stand-in (stubs/server): share links, groups, members, invites, temporary users,
// approvals, feed, messages and the message socket's messages. Owned by branch server-sharing.
package server

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

object ShareRoutes {
    fun handle(state: ServerState, request: RecordedRequest): MockResponse? = null
}
