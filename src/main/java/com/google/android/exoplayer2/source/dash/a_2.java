package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.source.dash.manifest.BaseUrl;

import java.util.Comparator;

import media.MediaFolder;

/**
 * Instance c handles kind 0. Any other kind, including d's kind 1, uses the default case.
 */
public final class a_2 implements Comparator {
    // Selects which of the grouped comparisons this instance performs.
    public final int b;
    
    public a_2(int kind) {
        this.b = kind;
    }

    @Override
    public final int compare(Object p1, Object p2) {
        switch (this.b) {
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

    public static final a_2 c;
    public static final a_2 d;

    static {
        c = new a_2(0);
        d = new a_2(1);
    }
}
