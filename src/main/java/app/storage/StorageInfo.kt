/*
 * Holds one storage directory with its total and free sizes in bytes.
 */
package app.storage

import java.io.File

/** 外部存储的目录与容量（字节），由 StorageUtils.getStorageInfo 填写。 */
class StorageInfo {
    var directory: File? = null
    var totalSize: Long = 0
    var availableSize: Long = 0
}
