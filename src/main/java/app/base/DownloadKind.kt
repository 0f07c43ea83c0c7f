package app.base

/**
 * Whether one file or several were downloaded together, as the download event reports it.
 */
enum class DownloadKind {
    SINGLE_DOWNLOAD,
    BATCH_DOWNLOAD,
}
