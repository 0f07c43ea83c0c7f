/*
 * Gives Glide a cache key built from the content checksum, width and watermark options, so cached
 * images are matched by content rather than by URL.
 */
package app.image

import app.log.Logger2
import com.bumptech.glide.load.model.GlideUrl
import com.tencent.cloud.smh.user.model.WatermarkOptions

data class MediaGlideUrl(
    val url: String?,
    val crc64: String?,
    val widthSize: Int?,
    val watermarkOptions: WatermarkOptions?,
) : GlideUrl(url ?: "url must not be null") {
    override fun getCacheKey(): String {
        // With crc64 "abc", widthSize 200 and no watermark, the key is "abc200". A null or empty
        // crc64 falls back to Glide's URL-based key.
        val cacheKey = crc64?.takeIf { it.isNotEmpty() }?.let {
            watermarkOptions?.let { options -> "$crc64$widthSize${options.hashCode()}" } ?: "$crc64$widthSize"
        } ?: super.getCacheKey()
        Logger2.debugTagged("PhotoFragment", cacheKey)
        return cacheKey
    }
}
