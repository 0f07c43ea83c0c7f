// Stand-in for ExoPlayer's OkHttp data source (com.google.android.exoplayer2.ext.okhttp): keeps the call factory;
// the MediaPlayer-based stand-in player reads the media itself.
package com.google.android.exoplayer2.ext.okhttp;

import okhttp3.Call;

public final class OkHttpDataSource {
    private OkHttpDataSource() {
    }

    public static final class Factory {
        public final Call.Factory callFactory;

        public Factory(Call.Factory callFactory) {
            this.callFactory = callFactory;
        }
    }
}
