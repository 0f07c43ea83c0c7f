package com.google.android.exoplayer2.metadata.mp4;

import com.google.android.exoplayer2.upstream.cache.CacheSpan;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;

import java.util.Comparator;

import media.FileItem;

/**
 * Instance SEGMENTS handles kind 0, CACHE_SPANS handles kind 1 and FILE_ITEMS handles kind 2. Any
 * other kind behaves like kind 2.
 */
public final class TimeOrderComparator implements Comparator {
    // Selects which of the grouped comparisons this instance performs.
    public final int kind;
    
    public TimeOrderComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object p1, Object p2) {
        // Each case casts both arguments, so objects of the wrong type throw ClassCastException.
        switch (this.kind) {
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

    public static final TimeOrderComparator SEGMENTS;

    public static final TimeOrderComparator CACHE_SPANS;

    public static final TimeOrderComparator FILE_ITEMS;

    static {
        SEGMENTS = new TimeOrderComparator(0);
        CACHE_SPANS = new TimeOrderComparator(1);
        FILE_ITEMS = new TimeOrderComparator(2);
    }
}
