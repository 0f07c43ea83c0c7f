package com.google.android.exoplayer2.metadata.mp4;

import com.google.android.exoplayer2.upstream.cache.CacheSpan;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;

import java.util.Comparator;

import media.FileItem;

/**
 * Instance c handles kind 0, d handles kind 1 and e handles kind 2. Any other kind behaves like
 * kind 2.
 */
public final class a_2 implements Comparator {
    // Selects which of the grouped comparisons this instance performs.
    public final int b;
    
    public a_2(int kind) {
        this.b = kind;
    }

    @Override
    public final int compare(Object p1, Object p2) {
        // Each case casts both arguments, so objects of the wrong type throw ClassCastException.
        switch (this.b) {
            case 0:
            return SlowMotionData.Segment.a((SlowMotionData.Segment)p1, (SlowMotionData.Segment)p2);
            
            case 1:
                return LeastRecentlyUsedCacheEvictor.a((CacheSpan)p1, (CacheSpan)p2);
            default:
                    // Later timestamps sort first.
                    final FileItem fileItem = (FileItem) p1;
                    final FileItem fileItem2 = (FileItem) p2;
                    long timestamp = fileItem.timestamp;
                    // Long.compare avoids the overflow that subtracting timestamps could cause.
                    return Long.compare(fileItem2.timestamp, timestamp);
        }
    }

    public static final a_2 c;

    public static final a_2 d;

    public static final a_2 e;

    static {
        c = new a_2(0);
        d = new a_2(1);
        e = new a_2(2);
    }
}
