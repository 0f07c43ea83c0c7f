package app.dispatch

import android.content.Context
import android.graphics.SurfaceTexture
import android.widget.Toast
import androidx.fragment.app.strictmode.FragmentStrictMode
import androidx.fragment.app.strictmode.Violation
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.decoder.DecoderCounters
import com.google.android.exoplayer2.util.NetworkTypeObserver
import com.google.android.exoplayer2.video.VideoRendererEventListener
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView
import com.google.common.cache.RemovalListener
import com.google.common.cache.RemovalListeners
import com.google.common.cache.RemovalNotification

// Runs one of several deferred callbacks, selected by [kind], on the two stored arguments.
class DispatchRunnable(val first: Any?, val second: Any?, val kind: Int) : Runnable {

    /**
     * Stores name as first and dispatcher as second, the reverse of their parameter order; kind 5
     * casts them back in that swapped order.
     */
    constructor(dispatcher: VideoRendererEventListener.EventDispatcher, name: String) : this(name, dispatcher, 5)

    /**
     * The casts are unchecked until run time, so arguments that do not match their kind throw
     * ClassCastException here, not in the constructor.
     */
    override fun run() {
        when (kind) {
            0 -> FragmentStrictMode.b(first as String, second as Violation)
            1 -> AudioRendererEventListener.EventDispatcher.j(
                first as AudioRendererEventListener.EventDispatcher,
                second as DecoderCounters
            )

            2 -> AudioRendererEventListener.EventDispatcher.d(
                first as AudioRendererEventListener.EventDispatcher,
                second as Exception
            )

            3 -> NetworkTypeObserver.a(
                first as NetworkTypeObserver,
                second as NetworkTypeObserver.Listener
            )

            4 -> VideoRendererEventListener.EventDispatcher.a(
                first as VideoRendererEventListener.EventDispatcher,
                second as DecoderCounters
            )

            // Casts second to the dispatcher and first to the name, matching the swapped order in
            // the secondary constructor.
            5 -> VideoRendererEventListener.EventDispatcher.b(
                second as VideoRendererEventListener.EventDispatcher,
                first as String
            )

            6 -> VideoRendererEventListener.EventDispatcher.c(
                first as VideoRendererEventListener.EventDispatcher,
                second as Exception
            )

            7 -> SphericalGLSurfaceView.a(first as SphericalGLSurfaceView, second as SurfaceTexture)
            // Unchecked generic casts; the key and value types are never verified.
            8 -> RemovalListeners.a(first as RemovalListener<Any, Any>, second as RemovalNotification<Any, Any>)
            else -> Toast.makeText(first as Context, second as CharSequence, 0).apply { setGravity(17, 0, 0) }.show()
        }
    }
}
