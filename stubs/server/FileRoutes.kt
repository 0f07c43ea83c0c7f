// Server stand-in (stubs/server): the file API's endpoints (spaces, directories, files, batch
// tasks, recycle bin, favourites, recent, versions, search, authority, upload/download bytes).
// Owned by branch server-files.
package server

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

object FileRoutes {
    fun handle(state: ServerState, request: RecordedRequest): MockResponse? = null
}
