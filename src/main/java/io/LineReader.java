package io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Class for reading data from a byte-input stream, one line at a time.
 *
 * <p> A line is terminated by a line feed ('\n'); a carriage return ('\r')
 * directly before the line feed is not part of the returned line.
 */

public final class LineReader implements Closeable {

  public byte[] buffer;
  public final InputStream input;
  public final Charset charset;
  public int pos;
  public int bufferLength;


  /**
   * Only UTF-8 is accepted; a null charset throws NullPointerException.
   */
  public LineReader(InputStream in, Charset charset) {
    if (charset == null) {
      throw null;
    }
    if (!charset.equals(Util.UTF_8)) {
      throw new IllegalArgumentException("Unsupported encoding");
    }

    input = in;
    this.charset = charset;
    buffer = new byte[8192];
  }

  /**
   * Closes the reader, releasing any resources associated with it. The
   * associated stream is also closed.
   */
  @Override
  public final void close() throws IOException {
    // A null buffer marks the reader closed, so a second close does nothing.
    synchronized (input) {
      if (buffer != null) {
        buffer = null;
        input.close();
      }
    }
  }

  /**
   * Refills the buffer from the stream; throws {@link EOFException} at the end of the stream.
   */
  public final void fill() throws IOException {
    // pos and bufferLength change only after a successful read; end of stream throws instead of
    // returning null.
    int result = input.read(buffer, 0, buffer.length);
    if (result == -1) {
      throw new EOFException();
    }
    pos = 0;
    bufferLength = result;
  }

  /**
   * Returns the next line in the stream.
   */
  public final String readLine() throws IOException {
    synchronized (input) {
      if (buffer == null) {
        throw new IOException("LineReader is closed");
      }

      // Refill the buffer once all buffered bytes have been consumed
      if (pos >= bufferLength) {
        fill();
      }
      // [pos] is always positioned at the first character
      // of the line of text.
      // Look for a line feed '\n' in the buffered bytes

      int lineEnd = pos;
      while (lineEnd != bufferLength) {
        if (buffer[lineEnd] == '\n') {
          break;
        }
        lineEnd++;
      }
      // A line feed was found inside the buffer
      if (lineEnd != bufferLength) {
        final int currentPos = pos;
        // Drop a carriage return directly before the line feed
        int end = lineEnd;
        // The pos check stops an empty line from reading the byte before it. Example: "ab\r\n" at
        // pos 0 gives lineEnd 3, returns "ab" and sets pos to 4.
        if (lineEnd != currentPos && buffer[lineEnd - 1] == '\r') {
          end--;
        }
        String result = new String(buffer, currentPos,
            end - currentPos, charset.name());
        pos = lineEnd + 1;
        return result;
      }
      // No line feed buffered yet: collect the bytes across refills
      ByteArrayOutputStream out = new ByteArrayOutputStream(bufferLength - pos + 80) {
        @Override public String toString() {
          int length = count;
          // Drops a carriage return left just before the line feed, even when it ended the
          // previous buffer.
          if (length > 0 && buf[length - 1] == '\r') {
            length--;
          }
          try {
            return new String(buf, 0, length, charset.name());
          } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
          }
        }
      };
      do {
        // Write and fill until a line feed is reached
        out.write(buffer, pos, bufferLength - pos);
        // mark the buffer as done and fill
        bufferLength = -1;
        fill();

        // Find the next line feed in the buffer
        lineEnd = pos;
        while (lineEnd != bufferLength) {
          if (buffer[lineEnd] == '\n') {
            break;
          }
          lineEnd++;
        }
      } while (lineEnd == bufferLength);
      int length = lineEnd - pos;
      if (length != 0) {
        out.write(buffer, pos, length);
      }
      // Skips the line feed itself.
      pos = lineEnd + 1;
      return out.toString();
    }
  }
}
