/*
 * Holds the event log's file name as a compile-time constant.
 */
package logfiles

/**
 * 日志文件名。
 */
object LogFileNames {
    const val EVENT_FILE_NAME = "event_log.txt"
}
