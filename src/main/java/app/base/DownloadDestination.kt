package app.base

/**
 * The kind of space an operation's files belong to, as the tracking events report it.
 */
enum class DownloadDestination {
    SPACE_SHARED,
    SPACE_RECEIVED,
    SPACE_COMPANY,
    SPACE_PERSONAL,
    SPACE_COLLECTED,
}
