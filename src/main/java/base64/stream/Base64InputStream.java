/*
 * Wraps a stream and passes its raw bytes through a Base64Encoder or Base64Decoder, handing the
 * coder's output to readers. Reads pull up to 2048 bytes into buffer through fillBuffer, which
 * passes them to decodeChunk and resets the window pos to limit over coder.output. When the source
 * reaches end of stream, one final call with an empty last chunk flushes the coder. Mark and reset
 * are not supported.
 */
package base64.stream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Base64InputStream extends FilterInputStream {
    public static final byte[] EMPTY_BYTES = new byte[0];

    public boolean eof = false;
    public byte[] buffer;
    public final Base64Coder coder;
    public int pos;
    public int limit;

    public Base64InputStream(InputStream inputStream, int flags, boolean encode) {
        super(inputStream);
        buffer = new byte[2048];

        if (encode) {
            coder = new Base64Encoder(flags, null);
        } else {
            coder = new Base64Decoder(flags, null);
        }

        // Sized for a full 2048-byte buffer, so the output of any single decodeChunk call fits,
        // because fillBuffer never passes more than buffer.length bytes.
        coder.output = new byte[coder.maxOutputLength(2048)];
        pos = 0;
        limit = 0;
    }

    @Override
    public int available() {
        // Counts only the coded bytes already waiting in the window and never reads from the
        // underlying stream.
        return limit - pos;
    }

    /**
     * Does nothing once eof is set, so the last-chunk flush runs exactly once; a rejected chunk
     * throws IOException. Each call replaces the window with new output, so it must run only after
     * the previous window is used up.
     */
    public final void fillBuffer() throws IOException {
        if (eof) return;
        boolean result = true;
        // A read can return 0 bytes and leave an empty window, which is why read loops until bytes
        // appear or eof is set.
        int position = in.read(buffer);
        if (position == -1) {
            eof = true;
            result = coder.decodeChunk(EMPTY_BYTES, 0, 0, true);
        } else {
            result = coder.decodeChunk(buffer, 0, position, false);
        }
        if (!result) {
            throw new IOException("bad base-64");
        }
        limit = coder.outputLength;
        pos = 0;
    }

    @Override
    public void close() throws IOException {
        in.close();
        buffer = null;
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public void mark(int readLimit) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int read() throws IOException {
        while (pos >= limit && !eof) {
            fillBuffer();
        }
        // End of stream is reported only once the input is exhausted and no decoded bytes
        // remain.
        if (pos >= limit) return -1;
        // Masks to 0..255 so that a byte such as -1 is not mistaken for end of stream.
        return coder.output[pos++] & 0xff;
    }

    @Override
    public void reset() {
        throw new UnsupportedOperationException();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        // Refills at most once, so skip can return 0 before end of stream when that refill
        // produces no output.
        if (pos >= limit) {
            fillBuffer();
        }

        if (pos >= limit) return 0;

        // Never skips past the current window: skip(5000) with 100 bytes left returns 100.
        long result = Math.min(byteCount, limit - pos);
        pos += result;
        return result;
    }

    @Override
    public int read(byte buffer[], int offset, int length) throws IOException {
        while (pos >= limit && !eof) {
            fillBuffer();
        }

        if (pos >= limit) return -1;

        // Returns at most the current window: a request for 4096 bytes with 300 coded bytes
        // waiting returns 300.
        int result = Math.min(length, limit - pos);
        System.arraycopy(coder.output, pos, buffer, offset, result);
        pos += result;
        return result;
    }
}
