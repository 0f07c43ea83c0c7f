package app.media.status

/**
 * The file operations that the audit check of checkOperationAllowed tells apart; [type] names the
 * operation in its refusal toast.
 */
enum class FileAction(val type: String) {
    DOWNLOAD("下载"),
    SHARE("分享"),
    AUTHORIZED("授权"),
    PREVIEW("预览"),
}
