/*
 * Suspending extension that hands an upload to smh.upload with every argument in the same order,
 * adding no behaviour of its own.
 */
package com.tencent.cloud.smh

import android.net.Uri
import com.tencent.cloud.smh.api.model.ConflictStrategy
import com.tencent.cloud.smh.api.model.Directory
import com.tencent.cloud.smh.transfer.SMHInitMultipleUploadListener
import com.tencent.cloud.smh.transfer.SMHProgressListener
import com.tencent.cloud.smh.transfer.SMHResultListener
import com.tencent.cloud.smh.transfer.SMHStateListener
import java.io.InputStream

/**
 * The content comes from uri or stream, and both may be null; how the listeners and the async flag
 * are used depends on smh.upload.
 */
internal suspend fun SMHCollectionFuture.Upload(name: String, directory: Directory, uri: Uri?, stream: InputStream?, mineType: String?, policy: ConflictStrategy, extensions: Map<String, String>?, onStateChange: SMHStateListener?, onProgress: SMHProgressListener?, onResult: SMHResultListener?, smhInitMultipleUploadListener: SMHInitMultipleUploadListener?, async: Boolean) = smh.upload(name, directory, uri, stream, mineType, policy, extensions, onStateChange, onProgress, onResult, smhInitMultipleUploadListener, async)
