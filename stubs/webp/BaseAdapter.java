// Stand-in for the WebP drawable of Glide's WebP decoder integration (not served): it holds the encoded WebP
// bytes that it was decoded from, which PushUtils' encoder writes out unchanged.
package webp;

import java.nio.ByteBuffer;

public class BaseAdapter {
    public final Payload payload;

    public BaseAdapter(ByteBuffer buffer) {
        payload = new Payload(new Data(new Source(buffer)));
    }

    public static final class Payload {
        public final Data data;

        Payload(Data data) {
            this.data = data;
        }
    }

    public static final class Data {
        public final Source source;

        Data(Source source) {
            this.source = source;
        }
    }

    public static final class Source {
        public final ByteBuffer buffer;

        Source(ByteBuffer buffer) {
            this.buffer = buffer;
        }
    }
}
