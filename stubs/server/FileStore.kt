// Server stand-in (stubs/server): the file side's state (spaces, directories, files). Owned by
// branch server-files; it takes the "files" section of seed.json.
package server

import com.google.gson.JsonObject

class FileStore(val seed: JsonObject?, val state: ServerState)
