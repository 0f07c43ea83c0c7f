// Server stand-in (stubs/server): the sharing side's state (links, groups, members, messages).
// Owned by branch server-sharing; it takes the "sharing" section of seed.json.
package server

import com.google.gson.JsonObject

class ShareStore(val seed: JsonObject?, val state: ServerState)
