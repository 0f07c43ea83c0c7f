/*
 * Receives a page's result code and its returned Intent, which may be null.
 */
package app.share5

import android.content.Intent

/**
 * 页面返回结果：结果码与返回的数据
 */
interface ResultCallback {
    fun onResult(resultCode: Int, data: Intent?)
}
