// Stand-in for the ThumbPlayer SDK's optional player parameter (com.tencent.thumbplayer).
package com.tencent.thumbplayer.api;

public class TPOptionalParam {
    public int key;
    public Object value;

    public TPOptionalParam buildLong(int key, long value) {
        return set(key, value);
    }

    public TPOptionalParam buildBoolean(int key, boolean value) {
        return set(key, value);
    }

    public TPOptionalParam buildObject(int key, Object value) {
        return set(key, value);
    }

    private TPOptionalParam set(int key, Object value) {
        this.key = key;
        this.value = value;
        return this;
    }
}
