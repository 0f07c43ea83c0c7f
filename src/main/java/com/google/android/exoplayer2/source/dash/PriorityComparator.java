package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.source.dash.manifest.BaseUrl;

import java.util.Comparator;

import media.MediaFolder;

/**
 * Instance BASE_URLS handles kind 0. Any other kind, including MEDIA_FOLDERS's kind 1, uses the
 * default case.
 */
public final class PriorityComparator implements Comparator {
    // Selects which of the grouped comparisons this instance performs.
    public final int kind;
    
    public PriorityComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                return BaseUrlExclusionList.a((BaseUrl)p1, (BaseUrl)p2);
            default:
                // Higher priority first; equal when either base URL is missing.
                int i = 0;
                final MediaFolder first = (MediaFolder) p1;
                final MediaFolder second = (MediaFolder) p2;
                if (first.getBaseUrl() != null && second.getBaseUrl() != null) {
                    i = first.priority;
                    // Integer.compare with the arguments swapped sorts in descending order without
                    // overflow. For example, priorities 1 and 5 give a positive result, so 5 comes
                    // first.
                    i = Integer.compare(second.priority, i);
                }
                return i;
        }
    }

    public static final PriorityComparator BASE_URLS;
    public static final PriorityComparator MEDIA_FOLDERS;

    static {
        BASE_URLS = new PriorityComparator(0);
        MEDIA_FOLDERS = new PriorityComparator(1);
    }
}
