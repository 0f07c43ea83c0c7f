// Stand-in for the ThumbPlayer SDK's player factory (com.tencent.thumbplayer): the player plays through android.media.MediaPlayer.
package com.tencent.thumbplayer.api;

import android.content.Context;

public final class TPPlayerFactory {
    private TPPlayerFactory() {
    }

    public static ITPPlayer createTPPlayer(Context context) {
        return new TPMediaPlayer();
    }
}
