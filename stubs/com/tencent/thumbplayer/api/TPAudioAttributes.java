// Stand-in for the ThumbPlayer SDK's audio attributes (com.tencent.thumbplayer).
package com.tencent.thumbplayer.api;

public class TPAudioAttributes {
    public final int usage;
    public final int contentType;
    public final int flags;

    private TPAudioAttributes(Builder builder) {
        usage = builder.usage;
        contentType = builder.contentType;
        flags = builder.flags;
    }

    public static class Builder {
        private int usage;
        private int contentType;
        private int flags;

        public Builder setUsage(int usage) {
            this.usage = usage;
            return this;
        }

        public Builder setContentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder addFlags(int flags) {
            this.flags |= flags;
            return this;
        }

        public TPAudioAttributes build() {
            return new TPAudioAttributes(this);
        }
    }
}
