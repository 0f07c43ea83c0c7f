/*
 * Configures Glide for the app. It registers SvgDocument-to-PictureDrawable transcoding and hands
 * the registry two decoders that produce DecodedImage from ByteBuffer and InputStream sources. It
 * then places a GlideUrl loader backed by one shared MediaUrlLoader ahead of the existing loaders.
 * applyOptions leaves the builder unchanged.
 */
package com.tencent.dcloud.common.widget.glide

import android.content.Context
import android.graphics.drawable.PictureDrawable
import androidx.annotation.NonNull
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.module.AppGlideModule
import decode.ByteBufferImageDecoder
import decode.DecodedImage
import decode.StreamImageDecoder
import dns.DnsSdk
import app.image.MediaUrlLoader
import app.push.util.PushUtils
import svg.InputStreamEncoder
import svg.SvgDrawableTranscoder
import vector.SvgDocument
import java.io.InputStream
import java.nio.ByteBuffer

@GlideModule
class SmhAppGlideModule : AppGlideModule() {

    override fun registerComponents(
        @NonNull context: Context,
        @NonNull glide: Glide,
        registry: Registry
    ) {
        registry.register(SvgDocument::class.java, PictureDrawable::class.java, SvgDrawableTranscoder())
        registry.b(InputStream::class.java, InputStreamEncoder())
        // The stream decoder below is built with this same instance, so both sources go through
        // one ByteBufferImageDecoder.
        val byteBufferDecoder = ByteBufferImageDecoder(context, glide.f, glide.b)
        registry.h("legacy_prepend_all", ByteBuffer::class.java, DecodedImage::class.java, byteBufferDecoder)
        registry.h("legacy_prepend_all", InputStream::class.java, DecodedImage::class.java, StreamImageDecoder(byteBufferDecoder, glide.f))
        // 将 GlideUrl 的加载器插到最前面，并清空加载器缓存
        val loaderFactory = OkHttpLoaderFactory(context)
        val modelLoaderRegistry = registry.a
        // The loader insertion and the cache call that follows both run while the outer registry
        // is locked; the inner factory lock is held only around the insertion itself.
        synchronized(modelLoaderRegistry) {
            val multiFactory = modelLoaderRegistry.a
            synchronized(multiFactory) {
                multiFactory.a(GlideUrl::class.java, InputStream::class.java, loaderFactory, false)
            }
            modelLoaderRegistry.b.a()
        }
        registry.g(DecodedImage::class.java, PushUtils())
    }

    override fun applyOptions(@NonNull context: Context, @NonNull builder: GlideBuilder) {

    }

    /**
     * Each build call returns the same process-wide MediaUrlLoader. It is created on first use
     * with the DnsSdk client and this factory's context, so contexts passed to later factories are
     * ignored.
     */
    class OkHttpLoaderFactory(private val context: Context) : OkHttpUrlLoader.Factory() {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<GlideUrl, InputStream> {
            if (MediaUrlLoader.instance == null) {
                MediaUrlLoader.instance = MediaUrlLoader(context, DnsSdk.okClientInner)
            }
            return MediaUrlLoader.instance!!
        }
    }
}
