// Stand-in for ExoPlayer's media source factory (com.google.android.exoplayer2): keeps the data source factory.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource;

public class DefaultMediaSourceFactory {
    public final OkHttpDataSource.Factory dataSourceFactory;

    public DefaultMediaSourceFactory(OkHttpDataSource.Factory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }
}
