package app.base

/**
 * Whether one file or several were uploaded together, as the upload event reports it.
 */
enum class UploadMode {
    SINGLE_UPLOAD,
    BATCH_UPLOAD,
}
