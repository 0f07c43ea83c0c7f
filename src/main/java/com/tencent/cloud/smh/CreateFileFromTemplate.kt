/*
 * Suspending extension that passes name, directory, optional variables and optional extension
 * request unchanged to smh.createFileFromTemplate and returns its result.
 */
package com.tencent.cloud.smh

import com.tencent.cloud.smh.api.model.CreateFileFromTemplateRequest
import com.tencent.cloud.smh.api.model.Directory

internal suspend fun SMHCollectionFuture.CreateFileFromTemplate(name: String, directory: Directory, variables: Map<String, String>?, extension: CreateFileFromTemplateRequest?) = smh.createFileFromTemplate(name, directory, variables, extension)
