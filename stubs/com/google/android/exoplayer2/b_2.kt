// Stand-in for the obfuscated HTTP DNS adapter that DnsSdk hands to OkHttp (named com.google.android.exoplayer2.b_2
// in the code; no served ExoPlayer holds it): resolves through the system resolver.
package com.google.android.exoplayer2

import okhttp3.Dns

object b_2 {
    @JvmField
    val a: Dns = Dns.SYSTEM
}
