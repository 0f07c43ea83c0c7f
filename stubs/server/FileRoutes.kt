// Server stand-in (stubs/server): the file API's endpoints (spaces, directories, files, batch
// tasks, recycle bin, favourites, recent, versions, search, upload/download bytes, the office preview page),
// each computed from FileStore's state. The storage host (TLS) routes here too: "upload/<key>"
// takes a file's bytes, "download/<space>/<inode>" gives them. Owned by branch server-files.
package server

import com.google.common.html.HtmlEscapers
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import server.FileStore.Companion.contentType
import server.FileStore.Companion.crc64
import server.FileStore.Companion.fileType
import server.FileStore.Companion.utc

object FileRoutes {

    private val fullAuthority = mapOf(
        "canView" to true, "canPreview" to true, "canDownload" to true, "canUpload" to true,
        "canDelete" to true, "canModify" to true, "canAuthorize" to true, "canShare" to true,
        "canPreviewSelf" to true, "canDownloadSelf" to true,
    )

    fun handle(state: ServerState, request: RecordedRequest): MockResponse? {
        val s = request.segments()
        if (s.size < 2) return null
        val files = state.files
        return when {
            s[0] == "upload" -> storageUpload(files, request, s)
            s[0] == "download" -> storageDownload(files, request, s)
            s[0] == "office-preview" -> officePreview(files, s)
            s[0] == "api" && s[1] == "v1" -> api(files, request, s.drop(2))
            s[0] == "user" && s[1] == "v1" -> user(state, files, request, s.drop(2))
            else -> null
        }
    }

    // ---- api/v1: one space, with its access token ----

    private fun api(files: FileStore, request: RecordedRequest, s: List<String>): MockResponse? {
        val area = s.getOrNull(0) ?: return null
        if (area !in setOf("directory", "file", "batch", "task", "recycled", "search", "file-history", "space", "office")) return null
        val space = files.space(s.getOrNull(2)) ?: return error(404, "SpaceNotExist", "space ${s.getOrNull(2)} does not exist")
        val token = files.spaceToken(request.query("access_token"), space.spaceId)
            ?: return error(401, "InvalidAccessToken", "access token is invalid or expired")
        val path = s.drop(3).joinToString("/")
        val m = request.method
        return when (area) {
            "directory" -> when {
                m == "GET" -> listDirectory(files, space, path, request, token.userId)
                m == "PUT" && request.hasQuery("local-sync") -> json(mapOf("syncId" to files.state.newId().toInt(), "isSyncRootFolder" to true))
                m == "PUT" -> putDirectory(files, space, path, request, token.userId)
                m == "DELETE" && s.getOrNull(3) == "local-sync" -> json(null)
                else -> null
            }
            "file" -> when {
                m == "PUT" && request.hasQuery("upload") -> initUpload(files, space, path, request, token.userId)
                m == "POST" && request.hasQuery("confirm") -> confirmUpload(files, space, path, request)
                m == "POST" && request.hasQuery("from_template") -> fromTemplate(files, space, path, request, token.userId)
                m == "GET" && request.hasQuery("info") -> fileInfo(files, space, path, request, token.userId)
                m == "GET" && request.hasQuery("preview") -> preview(space, path, request)
                m == "HEAD" -> space.nodes[path]?.takeIf { !it.isDir }?.let {
                    MockResponse().setHeader("Content-Length", it.bytes!!.size).setHeader("x-smh-crc64", crc64(it.bytes!!))
                } ?: error(404, "FileNotFound", path)
                m == "PUT" -> renameFile(files, space, path, request)
                else -> null
            }
            "office" -> space.nodes[path]?.let {
                if (request.hasQuery("check")) json(null)
                else json(mapOf("url" to "${StandInServer.baseUrl}/office-preview/${space.spaceId}/${it.inode}" + request.query("history_id")?.let { id -> "/$id" }.orEmpty()))
            } ?: error(404, "FileNotFound", path)
            "batch" -> batch(files, space, request, token.userId)
            "task" -> json(s.getOrNull(3).orEmpty().split(',').mapNotNull { it.toLongOrNull()?.let { id -> files.tasks[id] } })
            "recycled" -> when {
                m == "POST" && request.hasQuery("restore") && s.size > 3 ->
                    files.recycled.firstOrNull { it.id == s[3].toLongOrNull() && it.spaceId == space.spaceId }
                        ?.let { files.restore(it); json(null) } ?: error(404, "RecycledItemNotExist", s[3])
                m == "POST" && request.hasQuery("restore") -> json(restoreItems(files, request.jsonBody().asJsonArray.map { it.asLong }, space.spaceId))
                m == "DELETE" -> { files.recycled.removeAll { it.spaceId == space.spaceId }; json(null) }
                else -> null
            }
            "search" -> {
                val keyword = request.query("keyword").orEmpty()
                val offset = request.query("offset")?.toIntOrNull() ?: 0
                val found = space.nodes.values.filter { it.name.contains(keyword, true) }.sortedBy { it.path }
                json(mediaList(files, space, "", found.drop(offset).take(50), found.size, (offset + 50).takeIf { it < found.size }?.toString()))
            }
            "file-history" -> history(files, space, s.getOrNull(3), request, token.userId)
            "space" -> json(mapOf("capacity" to space.capacity.toString(), "size" to space.used().toString()))
            else -> null
        }
    }

    private fun listDirectory(files: FileStore, space: FileStore.Space, dir: String, request: RecordedRequest, userId: Long): MockResponse {
        if (dir.isNotEmpty() && space.nodes[dir]?.isDir != true) return error(404, "DirectoryNotFound", "directory $dir does not exist")
        var items = files.children(space, dir)
        if (request.query("filter") == "onlyDir") items = items.filter { it.isDir }
        request.query("keyword")?.takeIf { it.isNotEmpty() }?.let { k -> items = items.filter { it.name.contains(k, true) } }
        val key: (FileStore.Node) -> Comparable<*> = when (request.query("order_by")) {
            "modificationTime" -> { n -> n.modificationTime }
            "creationTime" -> { n -> n.creationTime }
            "size" -> { n -> n.bytes?.size ?: 0 }
            else -> { n -> n.name }
        }
        @Suppress("UNCHECKED_CAST")
        var sorted = items.sortedWith(compareBy(key as (FileStore.Node) -> Comparable<Any>))
        if (request.query("order_by_type") == "desc") sorted = sorted.reversed()
        sorted = sorted.sortedBy { !it.isDir }
        val limit = request.query("limit")?.toIntOrNull() ?: request.query("page_size")?.toIntOrNull() ?: 100
        val start = request.query("marker")?.toIntOrNull()
            ?: request.query("page")?.toIntOrNull()?.let { (it - 1).coerceAtLeast(0) * limit } ?: 0
        val page = sorted.drop(start).take(limit)
        val next = (start + limit).takeIf { it < sorted.size }?.toString()
        // In another's personal space (a folder granted to the user), the user's role says what they may do.
        val role = if (space.type == "personal" && space.userId != userId) files.state.authority.roleOf(space.spaceId, dir, userId) else null
        val listing = mediaList(files, space, dir, page, sorted.size, next)
        if (role == null) return json(listing)
        val granted = files.state.authority.authority(role)
        @Suppress("UNCHECKED_CAST")
        return json(listing + mapOf("authorityList" to granted, "contents" to (listing["contents"] as List<Map<String, Any?>>).map { it + ("authorityList" to granted) }))
    }

    private fun mediaList(files: FileStore, space: FileStore.Space, dir: String, page: List<FileStore.Node>, total: Int, next: String?) = mapOf(
        "path" to dir.split('/').filter { it.isNotEmpty() },
        "totalNum" to total,
        "fileCount" to page.count { !it.isDir },
        "subDirCount" to page.count { it.isDir },
        "authorityList" to fullAuthority,
        "nextMarker" to next,
        "eTag" to "\"${files.state.newToken(8)}\"",
        "contents" to page.map { mediaContent(space, it) },
    )

    fun mediaContent(space: FileStore.Space, node: FileStore.Node): Map<String, Any?> = mapOf(
        "name" to node.name,
        "type" to if (node.isDir) "dir" else "file",
        "fileType" to if (node.isDir) null else fileType(node.name),
        "path" to node.path.split('/'),
        "contentType" to if (node.isDir) null else contentType(node.name),
        "crc64" to node.bytes?.let { crc64(it) },
        "inode" to node.inode,
        "size" to (node.bytes?.size?.toLong() ?: 0L),
        "creationTime" to utc(node.creationTime),
        "modificationTime" to utc(node.modificationTime),
        "eTag" to "\"${node.inode}-${node.modificationTime}\"",
        "previewAsIcon" to false,
        "authorityList" to fullAuthority,
        "userId" to node.creatorId?.toString(),
    ) + previews(node)

    /** A file's preview flags, in the listing and the upload's answer alike: images, and the documents whose preview page the office route serves. */
    private fun previews(node: FileStore.Node): Map<String, Boolean> = mapOf(
        "previewByDoc" to (!node.isDir && fileType(node.name) in setOf("word", "excel", "powerpoint", "portable", "text")),
        "previewByCI" to (!node.isDir && fileType(node.name) in setOf("image", "word", "excel", "powerpoint", "portable", "text")),
    )

    /** PUT on a directory: a rename or move when the body names "from", else a new folder. */
    private fun putDirectory(files: FileStore, space: FileStore.Space, path: String, request: RecordedRequest, userId: Long): MockResponse {
        if (path.isEmpty()) return error(400, "InvalidPath", "no directory name")
        val from = request.jsonObject().get("from")?.asString
        if (from != null) return rename(files, space, from.trim('/'), path, request)
        if (path.split('/').any { it.isBlank() || it.contains('\\') }) return error(400, "InvalidFileName", "invalid name")
        if (space.nodes[path] != null) return error(409, "SameNameDirectoryOrFileExists", "$path exists")
        val node = files.put(space, path, true, null, userId)
        return json(mapOf("path" to path.split('/'), "creationTime" to utc(node.creationTime)))
    }

    private fun renameFile(files: FileStore, space: FileStore.Space, path: String, request: RecordedRequest): MockResponse {
        val from = request.jsonObject().get("from")?.asString ?: return error(400, "InvalidArgument", "no from")
        return rename(files, space, from.trim('/'), path, request)
    }

    private fun rename(files: FileStore, space: FileStore.Space, from: String, to: String, request: RecordedRequest): MockResponse {
        if (space.nodes[from] == null) return error(404, "FileNotFound", "$from does not exist")
        if (from == to) return json(null)
        var target = to
        if (space.nodes[to] != null) {
            when (request.query("conflict_resolution_strategy")) {
                "rename" -> target = files.freePath(space, to)
                "overwrite" -> files.recycle(space, to, null)
                else -> return error(409, "SameNameDirectoryOrFileExists", "$to exists")
            }
        }
        files.move(space, from, target)
        return json(null)
    }

    private fun initUpload(files: FileStore, space: FileStore.Space, path: String, request: RecordedRequest, userId: Long): MockResponse {
        val size = request.query("filesize")?.toLongOrNull() ?: 0L
        if (space.used() + size > space.capacity) return error(403, "LibraryQuotaLimitReached", "the space's quota is used up")
        val name = path.substringAfterLast('/')
        if (name.isBlank()) return error(400, "InvalidFileName", "no file name")
        if (space.nodes[path]?.isDir == true) return error(409, "SameNameDirectoryOrFileExists", "$path is a directory")
        val key = files.state.newToken()
        files.uploads[key] = FileStore.PendingUpload(key, space.spaceId, path, userId)
        val host = StandInServer.storageUrl.removePrefix("https://")
        return json(mapOf(
            "domain" to host, "path" to "/upload/$key", "uploadId" to null, "confirmKey" to key,
            "headers" to mapOf("Content-Type" to contentType(name)),
        ))
    }

    private fun storageUpload(files: FileStore, request: RecordedRequest, s: List<String>): MockResponse {
        if (request.method != "PUT") return error(405, "MethodNotAllowed", request.method.orEmpty())
        val upload = files.uploads[s.getOrNull(1)] ?: return error(403, "AccessDenied", "unknown upload")
        upload.bytes = request.body.readByteArray()
        return MockResponse().setResponseCode(200).setHeader("x-cos-hash-crc64ecma", crc64(upload.bytes!!))
    }

    private fun confirmUpload(files: FileStore, space: FileStore.Space, key: String, request: RecordedRequest): MockResponse {
        val upload = files.uploads[key]?.takeIf { it.spaceId == space.spaceId } ?: return error(404, "ConfirmKeyNotFound", key)
        val bytes = upload.bytes ?: return error(409, "UploadNotFinished", "no content was uploaded")
        val existing = space.nodes[upload.path]
        if (space.used() - (existing?.bytes?.size ?: 0) + bytes.size > space.capacity) {
            files.uploads.remove(key)
            return error(403, "LibraryQuotaLimitReached", "the space's quota is used up")
        }
        files.uploads.remove(key)
        var path = upload.path
        val node = if (existing != null && !existing.isDir && request.query("conflict_resolution_strategy") == "overwrite") {
            existing.versions.add(FileStore.Version(existing.historyId, existing.bytes!!, existing.modificationTime, existing.creatorId ?: upload.userId, existing.version++))
            existing.historyId = files.state.newId()
            existing.bytes = bytes
            existing.modificationTime = System.currentTimeMillis()
            existing
        } else {
            if (existing != null) {
                if (request.query("conflict_resolution_strategy") == "ask") return error(409, "SameNameDirectoryOrFileExists", "$path exists")
                path = files.freePath(space, path)
            }
            files.put(space, path, false, bytes, upload.userId)
        }
        return json(mapOf(
            "path" to node.path.split('/'), "name" to node.name, "type" to "file", "fileType" to fileType(node.name),
            "size" to bytes.size.toLong(), "crc64" to crc64(bytes), "eTag" to "\"${node.inode}\"", "contentType" to contentType(node.name),
            "creationTime" to utc(node.creationTime), "modificationTime" to utc(node.modificationTime), "previewAsIcon" to false,
        ) + previews(node))
    }

    private fun fileInfo(files: FileStore, space: FileStore.Space, path: String, request: RecordedRequest, userId: Long): MockResponse {
        val node = space.nodes[path]?.takeIf { !it.isDir } ?: return error(404, "FileNotFound", "$path does not exist")
        val historyId = request.query("history_id")?.toLongOrNull()
        val version = historyId?.takeIf { it != node.historyId }?.let { id -> node.versions.firstOrNull { it.id == id } ?: return error(404, "HistoryNotFound", "$id") }
        val bytes = version?.bytes ?: node.bytes!!
        if (request.query("purpose") != "list") files.visit(userId, space, path)
        val url = "${StandInServer.storageUrl}/download/${space.spaceId}/${node.inode}" + (version?.let { "?version=${it.id}" } ?: "")
        return json(mapOf(
            "path" to path.split('/'), "name" to node.name, "type" to "file", "fileType" to fileType(node.name),
            "size" to bytes.size.toLong(), "crc64" to crc64(bytes), "eTag" to "\"${node.inode}\"", "contentType" to contentType(node.name),
            "creationTime" to utc(node.creationTime), "modificationTime" to utc(version?.time ?: node.modificationTime), "cosUrl" to url,
        ))
    }

    private fun storageDownload(files: FileStore, request: RecordedRequest, s: List<String>): MockResponse {
        val space = files.space(s.getOrNull(1)) ?: return error(404, "NoSuchKey", "no such space")
        val node = space.nodes.values.firstOrNull { it.inode == s.getOrNull(2) } ?: return error(404, "NoSuchKey", "no such file")
        val bytes = node.bytesOf(request.query("version")?.toLongOrNull())
        // Only the start of the Range header is read. The end of "bytes=a-b" is ignored, so
        // everything from a onward is sent with status 206. A suffix range such as "bytes=-500", a
        // start of 0, or a start at or past the end gets the whole file with status 200. A storage
        // host that follows HTTP range rules sends only bytes a through b, the last 500 bytes for
        // a suffix range, and answers 416 when the start lies past the end.
        val from = request.getHeader("Range")?.removePrefix("bytes=")?.substringBefore('-')?.toIntOrNull()
        if (from != null && from in 1 until bytes.size) {
            return MockResponse().setResponseCode(206).setHeader("Content-Type", contentType(node.name))
                .setHeader("Content-Range", "bytes $from-${bytes.size - 1}/${bytes.size}")
                .setBody(Buffer().write(bytes, from, bytes.size - from))
        }
        return MockResponse().setHeader("Content-Type", contentType(node.name)).setBody(Buffer().write(bytes))
    }

    /** The office preview page that "office" hands out: the file's name, and the text of a text file (or of its version history_id). */
    private fun officePreview(files: FileStore, s: List<String>): MockResponse {
        val node = files.space(s[1])?.nodes?.values?.firstOrNull { it.inode == s.getOrNull(2) && !it.isDir } ?: return error(404, "FileNotFound", "no such file")
        val escape = HtmlEscapers.htmlEscaper()
        val bytes = node.bytesOf(s.getOrNull(3)?.toLongOrNull())
        val text = if (fileType(node.name) == "text") "<pre>${escape.escape(String(bytes, Charsets.UTF_8))}</pre>" else ""
        return MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
            .setBody("<html><head><title>${escape.escape(node.name)}</title></head><body><h1>${escape.escape(node.name)}</h1>$text</body></html>")
    }

    /** A thumbnail or preview: the image's own bytes, or those of its version history_id. */
    private fun preview(space: FileStore.Space, path: String, request: RecordedRequest): MockResponse {
        val node = space.nodes[path]?.takeIf { !it.isDir } ?: return error(404, "FileNotFound", path)
        val bytes = node.bytesOf(request.query("history_id")?.toLongOrNull())
        return MockResponse().setHeader("Content-Type", contentType(node.name)).setBody(Buffer().write(bytes))
    }

    private fun fromTemplate(files: FileStore, space: FileStore.Space, path: String, request: RecordedRequest, userId: Long): MockResponse {
        if (space.nodes[path] != null) return error(409, "SameNameDirectoryOrFileExists", "$path exists")
        val node = files.put(space, path, false, ByteArray(0), userId)
        return json(mediaContent(space, node))
    }

    /** copy, move, delete and save-to-disk, done at once; the answer is also kept as a task. */
    private fun batch(files: FileStore, space: FileStore.Space, request: RecordedRequest, userId: Long): MockResponse {
        if (request.hasQuery("cross-space-copy")) return crossSpaceCopy(files, space, request.jsonObject(), userId)
        val items = request.jsonBody().takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject } ?: emptyList()
        val results = items.map { item ->
            try {
                when {
                    request.hasQuery("delete") -> {
                        val path = item.get("path").asString.trim('/')
                        if (space.nodes[path] == null) failed(404, "FileNotFound", path)
                        else {
                            val recycled = files.recycle(space, path, userId)
                            if (item.get("permanent")?.asInt == 1) files.recycled.remove(recycled)
                            mapOf("status" to 204, "path" to path.split('/'), "recycledItemId" to recycled.id)
                        }
                    }
                    request.hasQuery("move") -> transfer(files, space, space, item.get("from").asString, item, userId, move = true)
                    request.hasQuery("copy") -> transfer(files, space, space, item.get("copyFrom").asString, item, userId, move = false)
                    request.hasQuery("save-to-disk") -> {
                        val source = files.tokens[request.query("src_access_token")]?.let { files.space(it.spaceId) }
                            ?: return error(401, "InvalidAccessToken", "source access token is invalid")
                        // The app's BatchSaveToDiskItem: srcSmhKey, dstSmhKey (the whole target path), conflictStrategy.
                        val target = item.deepCopy().apply { add("to", item.get("dstSmhKey")); item.get("conflictStrategy")?.let { add("conflictResolutionStrategy", it) } }
                        transfer(files, source, space, item.get("srcSmhKey").asString, target, userId, move = false)
                    }
                    else -> return error(400, "InvalidBatchAction", request.path.orEmpty())
                }
            } catch (e: Exception) {
                failed(400, "InvalidArgument", e.toString())
            }
        }
        return json(finishTask(files, results))
    }

    /** cross-space-copy: the object body's fileIds (a path of this space) is copied to dstPath of space dstSpaceId; a failed copy is the answer's error. */
    private fun crossSpaceCopy(files: FileStore, space: FileStore.Space, body: JsonObject, userId: Long): MockResponse {
        val target = files.space(body.get("dstSpaceId")?.asString) ?: return error(404, "SpaceNotExist", "space ${body.get("dstSpaceId")} does not exist")
        val from = body.get("fileIds")?.asString ?: return error(400, "InvalidArgument", "fileIds is missing")
        val result = transfer(files, space, target, from, JsonObject().apply { add("to", body.get("dstPath")) }, userId, move = false)
        if (result["status"] != 200) return error(result["status"] as Int, result["code"] as String, result["message"] as String)
        return json(finishTask(files, listOf(result)))
    }

    private fun transfer(files: FileStore, source: FileStore.Space, target: FileStore.Space, rawFrom: String, item: JsonObject, userId: Long, move: Boolean): Map<String, Any?> {
        val from = rawFrom.trim('/')
        var to = item.get("to").asString.trim('/')
        if (source.nodes[from] == null) return failed(404, "FileNotFound", from)
        if (source === target && to.startsWith("$from/")) return failed(400, "InvalidPath", "cannot put $from into itself")
        if (move && source === target && to == from) return mapOf("status" to 200, "path" to to.split('/'))
        if (target.nodes[to] != null) {
            when (item.get("conflictResolutionStrategy")?.asString) {
                "overwrite" -> files.recycle(target, to, userId)
                "ask" -> return failed(409, "SameNameDirectoryOrFileExists", "$to exists")
                else -> to = files.freePath(target, to)
            }
        }
        if (move) files.move(source, from, to) else files.copy(source, from, target, to, userId)
        return mapOf("status" to 200, "path" to to.split('/'), "copySource" to if (move) null else from)
    }

    private fun failed(status: Int, code: String, message: String) = mapOf("status" to status, "code" to code, "message" to message)

    private fun finishTask(files: FileStore, results: List<Map<String, Any?>>): Map<String, Any?> {
        val ok = results.all { (it["status"] as Int) in 200..299 }
        val task = mapOf("taskId" to files.state.newId(), "status" to if (ok) 200 else 207, "result" to results)
        files.tasks[task["taskId"] as Long] = task
        return task
    }

    private fun restoreItems(files: FileStore, ids: List<Long>, spaceId: String?): Map<String, Any?> {
        val results = ids.map { id ->
            val item = files.recycled.firstOrNull { it.id == id && (spaceId == null || it.spaceId == spaceId) }
            val restored = item?.let { files.restore(it) }
            if (restored == null) mapOf("status" to 404, "recycledItemId" to id, "code" to "RecycledItemNotExist", "message" to "$id")
            else mapOf("status" to 200, "recycledItemId" to id, "path" to restored.split('/'))
        }
        return finishTask(files, results)
    }

    private fun history(files: FileStore, space: FileStore.Space, action: String?, request: RecordedRequest, userId: Long): MockResponse? {
        return when (action) {
            "config" -> json(mapOf("enableFileHistory" to true, "fileHistoryCount" to 50, "fileHistoryExpireDay" to 30))
            "delete" -> {
                val ids = request.jsonBody().asJsonArray.map { it.asLong }.toSet()
                space.nodes.values.forEach { node -> node.versions.removeAll { it.id in ids } }
                json(null)
            }
            "latest" -> {
                val id = request.segments().lastOrNull()?.toLongOrNull()
                val node = space.nodes.values.firstOrNull { n -> n.versions.any { it.id == id } } ?: return error(404, "HistoryNotFound", "$id")
                val version = node.versions.first { it.id == id }
                node.versions.add(FileStore.Version(node.historyId, node.bytes!!, node.modificationTime, node.creatorId ?: userId, node.version++))
                node.versions.remove(version)
                node.bytes = version.bytes
                node.historyId = version.id
                node.modificationTime = System.currentTimeMillis()
                json(mediaContent(space, node))
            }
            else -> null
        }
    }

    // ---- user/v1: with the user token ----

    private fun user(state: ServerState, files: FileStore, request: RecordedRequest, s: List<String>): MockResponse? {
        val area = s.getOrNull(0) ?: return null
        val fileAreas = setOf("space", "directory", "favorite", "recycled", "history", "directory-search", "task")
        val usage = area == "organization" && s.getOrNull(2) == "usage"
        if (area !in fileAreas && !usage) return null
        val session = state.session(request) ?: return error(401, "InvalidUserToken", "user token is invalid or expired")
        val orgId = s.getOrNull(1)?.toLongOrNull() ?: return error(400, "InvalidOrganizationId", s.getOrNull(1).orEmpty())
        val userId = session.userId
        val m = request.method
        if (usage) return quota(files, files.personalSpace(orgId, userId)).let {
            json(mapOf("capacity" to it["capacity"], "availableSpace" to it["availableSpace"], "totalFileSize" to it["size"]))
        }
        return when (area) {
            "space" -> when {
                m == "GET" && s.size == 2 -> json(mapOf("hasPersonalSpace" to true) + quota(files, files.personalSpace(orgId, userId)))
                m == "POST" && s.getOrNull(2) == "personal" -> json(identity(files, files.personalSpace(orgId, userId), userId))
                m == "POST" && s.getOrNull(2) == "token" && s.size == 4 -> {
                    val space = files.space(s[3]) ?: return error(404, "SpaceNotExist", s[3])
                    // Besides their own spaces, a user reads one that a live share link of the organization offers for saving.
                    val shared = state.shares.shares.any { sh -> !sh.disabled && sh.canSaveToNetDisc && sh.orgId == orgId && sh.items.any { it.spaceId == space.spaceId } }
                    if (!files.canUse(space, userId) && !shared) return error(403, "NoPermission", "no access to ${s[3]}")
                    json(identity(files, space, userId))
                }
                m == "POST" && s.getOrNull(2) == "token" -> {
                    val t = files.newSpaceToken(files.personalSpace(orgId, userId), userId)
                    json(mapOf("accessToken" to t.token, "startTime" to t.startTime, "expiresIn" to t.expiresIn))
                }
                m == "GET" && s.getOrNull(2) == "team" -> {
                    val space = files.teamSpace(orgId, s.getOrNull(3)?.toLongOrNull() ?: 0)
                    json(mapOf("libraryId" to lib(state, space), "spaceId" to space.spaceId) + quota(files, space))
                }
                else -> null
            }
            "directory" -> directory(state, files, request, s, orgId, userId)
            "favorite" -> favorite(state, files, request, s, orgId, userId)
            "recycled" -> recycled(state, files, request, s, userId)
            "history" -> {
                val space = files.space(s.getOrNull(2)) ?: return error(404, "SpaceNotExist", s.getOrNull(2).orEmpty())
                val node = space.nodes[s.drop(4).joinToString("/")] ?: return error(404, "FileNotFound", s.drop(4).joinToString("/"))
                val user = state.user(node.creatorId ?: userId)
                val latest = mapOf(
                    "id" to node.historyId, "name" to node.name, "size" to node.bytes!!.size.toLong(), "crc64" to crc64(node.bytes!!),
                    "creationTime" to utc(node.modificationTime), "authorityList" to fullAuthority, "createdBy" to (node.creatorId ?: userId),
                    "creationWay" to 1, "createdUserId" to (node.creatorId ?: userId).toString(), "createdUserNickname" to user?.nickname.orEmpty(),
                    "version" to node.version, "isLatestVersion" to true,
                )
                val older = node.versions.sortedByDescending { it.version }.map { v ->
                    mapOf(
                        "id" to v.id, "name" to node.name, "size" to v.bytes.size.toLong(), "crc64" to crc64(v.bytes),
                        "creationTime" to utc(v.time), "authorityList" to fullAuthority, "createdBy" to v.userId, "creationWay" to 1,
                        "createdUserId" to v.userId.toString(), "createdUserNickname" to state.user(v.userId)?.nickname.orEmpty(),
                        "version" to v.version, "isLatestVersion" to false,
                    )
                }
                json(mapOf("totalNum" to older.size + 1, "contents" to listOf(latest) + older))
            }
            "directory-search" -> search(state, files, request, s, orgId, userId)
            "task" -> json(s.getOrNull(2).orEmpty().split(',').mapNotNull { it.toLongOrNull()?.let { id -> files.tasks[id] } })
            else -> null
        }
    }

    private fun lib(state: ServerState, space: FileStore.Space) = state.organization(space.orgId)?.libraryId ?: space.libraryId

    private fun identity(files: FileStore, space: FileStore.Space, userId: Long): Map<String, Any?> {
        val t = files.newSpaceToken(space, userId)
        return mapOf("libraryId" to lib(files.state, space), "spaceId" to space.spaceId, "accessToken" to t.token, "startTime" to t.startTime, "expiresIn" to t.expiresIn)
    }

    private fun quota(files: FileStore, space: FileStore.Space): Map<String, Any?> = mapOf(
        "capacity" to space.capacity.toString(),
        "availableSpace" to (space.capacity - space.used()).coerceAtLeast(0).toString(),
        "size" to space.used().toString(),
    )

    /** A file or folder as the user-level lists give it (with its space and where it lies). */
    private fun directoryContent(state: ServerState, files: FileStore, space: FileStore.Space, node: FileStore.Node, userId: Long, extra: Map<String, Any?> = emptyMap()): Map<String, Any?> {
        val team = space.teamId?.let { id -> state.teams.firstOrNull { it.id == id } }
        return mediaContent(space, node) + mapOf(
            "spaceId" to space.spaceId, "spaceOrgId" to space.orgId, "visible" to true,
            "team" to team?.let { mapOf("id" to it.id, "name" to it.name, "parentId" to it.parentId, "spaceId" to space.spaceId, "orgId" to it.orgId) },
            "user" to space.userId?.let { id -> mapOf("id" to id.toString(), "name" to state.user(id)?.nickname.orEmpty(), "spaceId" to space.spaceId, "orgId" to space.orgId) },
            "spaceTag" to space.type,
            "favoriteId" to files.favorites.firstOrNull { it.userId == userId && it.spaceId == space.spaceId && it.path == node.path }?.id,
        ) + extra
    }

    private fun directory(state: ServerState, files: FileStore, request: RecordedRequest, s: List<String>, orgId: Long, userId: Long): MockResponse? {
        return when {
            s.getOrNull(2) == "list" && s.getOrNull(3) == "extra-info" -> json(request.jsonBody().asJsonArray.map { e ->
                val item = e.asJsonObject
                val spaceId = item.get("spaceId").asString
                val path = item.get("path").asString.trim('/')
                // A member who does not decide applications on a group or team space may apply for a role there, once at a time.
                val applied = state.shares.applies.any { it.createdBy == userId && it.spaceId == spaceId && it.auditStatus == 0 && path in it.pathList.map { p -> p.trim('/') } }
                val canApply = files.space(spaceId)?.type in setOf("group", "team") && userId !in ShareRoutes.auditors(state.shares, state.organization(orgId)!!, spaceId)
                mapOf(
                    "path" to item.get("path").asString, "spaceId" to spaceId, "spaceOrgId" to files.space(spaceId)?.orgId,
                    "favoriteId" to files.favorites.firstOrNull { it.userId == userId && it.spaceId == spaceId && it.path == path }?.id,
                    "isAuthorized" to state.authority.grants.any { it.spaceId == spaceId && it.path == path }, "virusAuditStatus" to 0, "virusName" to null, "canMarkAsNonVirus" to null,
                    "sensitiveWordAuditStatus" to 0, "hasApplied" to applied, "canApply" to (canApply && !applied),
                    "currentRoleIds" to (listOfNotNull(state.authority.roleOf(spaceId, path, userId)) + ShareRoutes.currentRoleIds(state.shares, userId, spaceId)).distinct(),
                )
            })
            s.getOrNull(2) == "recently-used" || s.getOrNull(2) == "related-to-me" -> {
                val recent = files.visits.filter { it.userId == userId }.sortedByDescending { it.time }.mapNotNull { v ->
                    val space = files.space(v.spaceId)?.takeIf { it.orgId == orgId } ?: return@mapNotNull null
                    val node = space.nodes[v.path] ?: return@mapNotNull null
                    directoryContent(state, files, space, node, userId, mapOf("visitTime" to utc(v.time)))
                }.filter { c -> request.query("keyword")?.let { (c["name"] as String).contains(it, true) } ?: true }
                json(paged(request, recent))
            }
            s.getOrNull(2) == "detail" -> {
                val list = request.jsonObject().getAsJsonArray("directoryInfoList")?.mapNotNull { e ->
                    val item = e.asJsonObject
                    val space = files.space(item.get("spaceId")?.asString) ?: return@mapNotNull null
                    val node = space.nodes[item.get("path")?.asString.orEmpty().trim('/')] ?: return@mapNotNull null
                    detail(state, space, node) + mapOf("path" to node.path)
                } ?: emptyList()
                json(mapOf("totalNum" to list.size, "contents" to list))
            }
            s.size >= 4 && s[3] == "detail" -> {
                val space = files.space(s[2]) ?: return error(404, "SpaceNotExist", s[2])
                json(request.jsonBody().asJsonArray.mapNotNull { e ->
                    val p = e.asJsonObject.get("path")?.asString ?: return@mapNotNull null
                    space.nodes[p.trim('/')]?.let { mediaContent(space, it) }
                })
            }
            request.hasQuery("info") && s.size >= 4 -> {
                val space = files.space(s[2]) ?: return error(404, "SpaceNotExist", s[2])
                val node = space.nodes[s.drop(3).joinToString("/")] ?: return error(404, "FileNotFound", s.drop(3).joinToString("/"))
                json(detail(state, space, node))
            }
            else -> null
        }
    }

    private fun detail(state: ServerState, space: FileStore.Space, node: FileStore.Node): Map<String, Any?> {
        val team = space.teamId?.let { id -> state.teams.firstOrNull { it.id == id } }
        val size = if (node.isDir) space.nodes.values.filter { it.path.startsWith("${node.path}/") }.sumOf { it.bytes?.size?.toLong() ?: 0L } else node.bytes!!.size.toLong()
        return mapOf(
            "organizationName" to state.organization(space.orgId)?.name.orEmpty(), "name" to node.name,
            "type" to if (node.isDir) "dir" else "file", "fileType" to if (node.isDir) null else fileType(node.name),
            "creationPerson" to state.user(node.creatorId ?: space.userId ?: 0)?.nickname.orEmpty(), "size" to size,
            "historySize" to node.versions.sumOf { it.bytes.size.toLong() }.toString(),
            "creationTime" to utc(node.creationTime), "modificationTime" to utc(node.modificationTime),
            "path" to node.path.split('/'), "spaceTag" to space.type,
            "team" to team?.let { mapOf("id" to it.id, "name" to it.name, "parentId" to it.parentId) },
            "previewByDoc" to false, "previewByCI" to (fileType(node.name) == "image"), "previewAsIcon" to false,
            "authorityList" to fullAuthority, "tagList" to emptyList<String>(), "isAuthorized" to false,
            "inDirectory" to true, "inRecycledDirectory" to false, "virusAuditStatus" to 0, "sensitiveWordAuditStatus" to 0,
            "virusName" to null, "canMarkAsNonVirus" to null,
        )
    }

    /** Marker (offset) or page paging of a computed list, in the lists' common form. */
    private fun paged(request: RecordedRequest, all: List<Any>): Map<String, Any?> {
        val limit = request.query("limit")?.toIntOrNull() ?: request.query("page_size")?.toIntOrNull() ?: 50
        val start = request.query("marker")?.toIntOrNull()
            ?: request.query("page")?.toIntOrNull()?.let { (it - 1).coerceAtLeast(0) * limit } ?: 0
        return mapOf(
            "totalNum" to all.size, "page" to (start / limit.coerceAtLeast(1)) + 1, "pageSize" to limit,
            "contents" to all.drop(start).take(limit), "nextMarker" to (start + limit).takeIf { it < all.size }?.toString(),
        )
    }

    private fun favorite(state: ServerState, files: FileStore, request: RecordedRequest, s: List<String>, orgId: Long, userId: Long): MockResponse? {
        return when {
            request.method == "PUT" -> {
                val body = request.jsonObject()
                val space = files.space(body.get("spaceId")?.asString) ?: return error(404, "SpaceNotExist", "no such space")
                val path = body.get("path").asString.trim('/')
                val node = space.nodes[path] ?: return error(404, "FileNotFound", path)
                val favorite = files.favorites.firstOrNull { it.userId == userId && it.spaceId == space.spaceId && it.path == path }
                    ?: FileStore.Favorite(state.newId(), userId, space.spaceId, path, System.currentTimeMillis()).also { files.favorites.add(it) }
                json(mapOf("id" to favorite.id, "inode" to node.inode))
            }
            request.method == "DELETE" -> {
                val ids = s.getOrNull(2).orEmpty().split(',').mapNotNull { it.toLongOrNull() }.toSet()
                files.favorites.removeAll { it.userId == userId && it.id in ids }
                json(null)
            }
            s.getOrNull(2) == "check-favorite" -> json(request.jsonBody().asJsonArray.map { e ->
                val item = e.asJsonObject
                val spaceId = item.get("spaceId").asString
                val path = item.get("path").asString
                mapOf("spaceId" to spaceId, "path" to path,
                    "favoriteId" to files.favorites.firstOrNull { it.userId == userId && it.spaceId == spaceId && it.path == path.trim('/') }?.id)
            })
            request.method == "GET" -> {
                val list = files.favorites.filter { it.userId == userId }.sortedByDescending { it.time }.mapNotNull { f ->
                    val space = files.space(f.spaceId)?.takeIf { it.orgId == orgId } ?: return@mapNotNull null
                    val node = space.nodes[f.path] ?: return@mapNotNull null
                    directoryContent(state, files, space, node, userId, mapOf("id" to f.id, "favoriteTime" to utc(f.time), "fileType" to if (node.isDir) "other" else fileType(node.name)))
                }.filter { c -> request.query("keyword")?.let { (c["name"] as String).contains(it, true) } ?: true }
                json(paged(request, list))
            }
            else -> null
        }
    }

    private fun recycled(state: ServerState, files: FileStore, request: RecordedRequest, s: List<String>, userId: Long): MockResponse? {
        fun mine(item: FileStore.Recycled) = files.space(item.spaceId)?.let { files.canUse(it, userId) } == true
        return when {
            s.getOrNull(2) == "list" -> {
                // A team's space asked for with includeChildSpace stands for the spaces of the teams below it too.
                fun below(space: FileStore.Space?): List<String> = if (space?.type != "team") emptyList() else
                    state.teams.filter { it.orgId == space.orgId && it.parentId == space.teamId }.flatMap { t -> files.teamSpace(t.orgId, t.id).let { listOf(it.spaceId) + below(it) } }
                val spaceIds = request.jsonObject().getAsJsonArray("spaceItems")?.map { it.asJsonObject }?.flatMap { item ->
                    val id = item.get("spaceId").asString
                    listOf(id) + if (item.get("includeChildSpace")?.asBoolean == true) below(files.space(id)) else emptyList()
                }?.toSet()
                val removedBy = request.query("removed_by")?.toLongOrNull()
                val list = files.recycled.filter { mine(it) && (spaceIds.isNullOrEmpty() || it.spaceId in spaceIds) && (removedBy == null || it.removedBy == removedBy) }
                    .sortedByDescending { it.removalTime }.map { recycledContent(state, files, it) }
                json(paged(request, list))
            }
            request.hasQuery("restore") -> {
                val ids = request.jsonObject().getAsJsonArray("recycledItems")?.mapNotNull { it.asJsonObject.get("recycledItemId")?.asLong } ?: emptyList()
                json(restoreItems(files, ids.filter { id -> files.recycled.firstOrNull { it.id == id }?.let(::mine) == true }, null))
            }
            request.hasQuery("delete") -> {
                val items = request.jsonObject().getAsJsonArray("recycledItems")?.map { it.asJsonObject } ?: emptyList()
                val results = items.map { item ->
                    val id = item.get("recycledItemId")?.takeIf { !it.isJsonNull }?.asLong
                    val spaceId = item.get("spaceId").asString
                    val removed = files.recycled.filter { mine(it) && it.spaceId == spaceId && (id == null || it.id == id) }
                    files.recycled.removeAll(removed)
                    mapOf<String, Any?>("status" to if (removed.isEmpty() && id != null) 404 else 204, "recycledItemId" to id)
                }
                json(finishTask(files, results))
            }
            request.hasQuery("info") && s.size >= 4 -> files.recycled.firstOrNull { it.id == s[3].toLongOrNull() && mine(it) }
                // The detail names the item's path and its remover as the app's RecycledDetail reads them.
                ?.let { json(recycledContent(state, files, it).let { c -> c + mapOf("path" to c["originalPath"], "removalPerson" to c["removedByNickname"]) }) }
                ?: error(404, "RecycledItemNotExist", s[3])
            else -> null
        }
    }

    private fun recycledContent(state: ServerState, files: FileStore, item: FileStore.Recycled): Map<String, Any?> {
        val root = item.nodes.first { it.path == item.originalPath }
        val space = files.space(item.spaceId)
        val remover = item.removedBy?.let { state.user(it) }
        val days = 30 - ((System.currentTimeMillis() - item.removalTime) / 86_400_000L).toInt()
        return mapOf(
            "recycledItemId" to item.id, "spaceId" to item.spaceId, "name" to root.name,
            "originalPath" to item.originalPath.split('/'), "size" to item.nodes.sumOf { it.bytes?.size?.toLong() ?: 0L }.toString(),
            "previewAsIcon" to false, "previewByCI" to (!root.isDir && fileType(root.name) == "image"), "previewByDoc" to false,
            "fileType" to if (root.isDir) null else fileType(root.name), "type" to if (root.isDir) "dir" else "file",
            "creationTime" to utc(root.creationTime), "modificationTime" to utc(root.modificationTime),
            "remainingTime" to days, "removalTime" to utc(item.removalTime), "isOverRestoreTime" to (days <= 0),
            "removedByNickname" to remover?.nickname, "removedByAvatar" to remover?.avatar,
            "authorityList" to mapOf("canRestore" to true, "canDelete" to true, "canPreview" to true),
            "spaceTag" to space?.type,
        )
    }

    private fun search(state: ServerState, files: FileStore, request: RecordedRequest, s: List<String>, orgId: Long, userId: Long): MockResponse? {
        if (request.method == "DELETE") { files.searches.remove(s.getOrNull(2)); return json(null) }
        if (request.method == "POST" && s.getOrNull(2) == "global") {
            val body = request.jsonObject()
            fun str(name: String) = body.get(name)?.takeIf { !it.isJsonNull }?.asString
            val keyword = str("keyword").orEmpty()
            val scope = str("scope").orEmpty().trim('/')
            val spaceId = str("spaceId")?.takeIf { it.isNotEmpty() }
            val types = body.getAsJsonArray("type")?.map { it.asString }?.toSet().orEmpty()
            val minSize = body.get("minFileSize")?.takeIf { !it.isJsonNull }?.asLong
            val maxSize = body.get("maxFileSize")?.takeIf { !it.isJsonNull }?.asLong
            val start = FileStore.parseUtc(str("modificationTimeStart"))
            val end = FileStore.parseUtc(str("modificationTimeEnd"))
            val creators = body.getAsJsonArray("creators")?.map { it.asJsonObject.get("userId").asString }?.toSet()
            val found = files.spaces.filter { it.orgId == orgId && files.canUse(it, userId) && (spaceId == null || it.spaceId == spaceId) }.flatMap { space ->
                space.nodes.values.filter { node ->
                    val type = if (node.isDir) "dir" else fileType(node.name)
                    val size = node.bytes?.size?.toLong() ?: 0L
                    node.name.contains(keyword, true) &&
                        (scope.isEmpty() || node.path.startsWith("$scope/")) &&
                        (types.isEmpty() || "all" in types || (if (node.isDir) "dir" in types else "file" in types || searchType(type) in types)) &&
                        (minSize == null || (!node.isDir && size >= minSize)) && (maxSize == null || (!node.isDir && size <= maxSize)) &&
                        (start == null || node.modificationTime >= start) && (end == null || node.modificationTime <= end) &&
                        (creators.isNullOrEmpty() || node.creatorId?.toString() in creators)
                }.map { node -> directoryContent(state, files, space, node, userId) }
            }.toMutableList()
            val id = state.newToken(16)
            files.searches[id] = found
            return json(searchPage(files, id))
        }
        if (request.method == "GET") return json(searchPage(files, s.getOrNull(2) ?: return null))
        return null
    }

    private fun searchType(fileType: String) = when (fileType) {
        "word" -> "doc"; "excel" -> "xls"; "powerpoint" -> "ppt"; "portable" -> "pdf"; else -> fileType
    }

    private fun searchPage(files: FileStore, id: String): Map<String, Any?> {
        val left = files.searches[id] ?: mutableListOf()
        val page = left.take(50).toList()
        repeat(page.size) { left.removeAt(0) }
        return mapOf("searchId" to id, "hasMore" to left.isNotEmpty(), "searchFinished" to true, "nextMarker" to if (left.isEmpty()) null else 50L, "contents" to page)
    }
}
