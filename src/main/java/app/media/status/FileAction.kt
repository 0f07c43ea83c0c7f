package app.media.status

/** 受文件审核状态限制的操作；type 用在“该文件存在风险，不支持…”提示里。 */
enum class FileAction(val type: String) {
    DOWNLOAD("下载"),
    SHARE("分享"),
    AUTHORIZED("授权"),
    PREVIEW("预览")
}
