/*
 * Glide model loader on top of OkHttp that hands each request a custom stream fetcher sharing one
 * call factory. The fetcher saves the Glide callback in loadData so that onResponse can read it
 * later. On a failed HTTP response whose JSON body carries a known error code, onResponse reports
 * a specific HttpException instead of Glide's default error. loadData must run before onResponse,
 * otherwise the callback is still null and the default handling applies. The companion object
 * holds a static instance for code outside this class.
 */
package app.image

import android.annotation.SuppressLint
import android.content.Context
import com.bumptech.glide.Priority
import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.HttpException
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import java.io.InputStream
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject

class MediaUrlLoader(context: Context, client: Call.Factory) :
    OkHttpUrlLoader(client) {

    /**
     * Kept so that buildLoadData can give every fetcher the same OkHttp client passed to the
     * superclass.
     */
    val callFactory: Call.Factory = client

    class MediaDataFetcher(model: GlideUrl, factory: Call.Factory) :
        OkHttpStreamFetcher(factory, model) {

        /**
         * Stays null until loadData runs. If it is still null when a known error code arrives, the
         * let block is skipped and the response falls through to the default handling at the end
         * of onResponse.
         */
        var callback: DataFetcher.DataCallback<in InputStream>? = null

        override fun loadData(
            priority: Priority,
            callback: DataFetcher.DataCallback<in InputStream>
        ) {
            this.callback = callback
            super.loadData(priority, callback)
        }

        override fun onResponse(call: Call, response: Response) {
            if (!response.isSuccessful) {
                // A non-JSON body throws inside the try and goes to the catch, which uses the
                // default handling.
                val errorBody = response.body?.string()
                if (errorBody != null) {
                    try {
                        val jsonObject = JSONObject(errorBody)
                        // A body with no "code" field yields the default "", which goes to the
                        // else branch.
                        when (jsonObject.optString("code", "")) {
                            "FileContentNotAvailable" -> {
                                callback?.let {
                                    it.onLoadFailed(
                                        HttpException(
                                            "文件暂时无法查看", 400100
                                        )
                                    )
                                    // The return stops the superclass from reporting this same
                                    // response a second time.
                                    return
                                }
                            }
                            "FileContentTooLarge" -> {
                                callback?.let {
                                    it.onLoadFailed(
                                        HttpException(
                                            "文件正在加载，请稍后查看", 400101
                                        )
                                    )
                                    return
                                }
                            }
                            else -> {
                                super.onResponse(call, response)
                                return
                            }
                        }
                    } catch (e: Exception) {
                        super.onResponse(call, response)
                        return
                    }
                }
            }
            super.onResponse(call, response)
        }
    }


    /**
     * Width, height and options are ignored. The model itself is the load key, so MediaGlideUrl's
     * custom cache key takes effect.
     */
    override fun buildLoadData(
        model: GlideUrl,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream> {
        val mediaDataFetcher = MediaDataFetcher(model, callFactory)
        return ModelLoader.LoadData(model, mediaDataFetcher)
    }


    companion object {
        /**
         * Static holder for a loader that keeps a Context, hence the lint suppression.
         */
        @SuppressLint("StaticFieldLeak")
        var instance: MediaUrlLoader? = null
    }
}
