/*
 * Asks each image header parser in order for an image's orientation or type, returning the first
 * known answer. The stream is marked once and reset after every parser, so each parser starts at
 * the same position. A null stream gives the unknown value without consulting any parser.
 */
package com.bumptech.glide.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public final class ImageHeaderParserUtils {

    public static int getOrientation(@NonNull List<ImageHeaderParser> parsers, @Nullable InputStream is, @NonNull ArrayPool byteArrayPool)  throws IOException{
        if (is == null) {
            return ImageHeaderParser.UNKNOWN_ORIENTATION;
        }

        // Mark and reset need a stream that supports marking, so a plain stream is wrapped in a
        // buffering stream from the array pool.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }

        // Parsers may read up to 5 MB before the stream is reset.
        is.mark(5242880);
        int result = ImageHeaderParser.UNKNOWN_ORIENTATION;
        // Parsers are tried in list order, and an empty list leaves the unknown orientation.
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            try {
                result = parser.getOrientation(is, byteArrayPool);
            } finally {
               // Resetting in finally rewinds the stream even when a parser throws, so the caller
               // sees it back at the marked position.
               is.reset();
            }
            // The first known answer wins, and later parsers are not consulted.
            if (result != ImageHeaderParser.UNKNOWN_ORIENTATION) {
                break;
            }
        }

        return result;
    }

    @NonNull
    public static ImageHeaderParser.ImageType getType(@NonNull List<ImageHeaderParser> parsers, @Nullable InputStream is, @NonNull ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }

        // Parsers may read up to 5 MB before the stream is reset.
        is.mark(5242880);
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            ImageHeaderParser.ImageType type;
            try {
                type = parser.getType(is);
            } finally {
                // Rewinds after each parser, whether it succeeds or throws, so the next parser
                // reads from the start.
                is.reset();
            }
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }

        // Reached when the list is empty or every parser answered unknown.
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
