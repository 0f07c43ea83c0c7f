package app.config2

/**
 * Named by the restore report of RestoreBatchTask; it carries nothing.
 */
object RecycleBinStats
