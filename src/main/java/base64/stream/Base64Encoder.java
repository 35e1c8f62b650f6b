/*
 * Encodes bytes to Base64 in chunks, writing into the shared output array from index 0 on each
 * call and setting the inherited outputLength. Bytes that do not fill a three-byte group wait in
 * pending until the next call. The call with last set writes the final partial group and the
 * closing line break, then resets pending and the line count so a new stream can follow.
 */
package base64.stream;

import android.util.Base64;

/**
 * Base64 encoder that works chunk by chunk: up to two bytes that do not fill a group of three are
 * kept for the next chunk. Unless NO_WRAP is set, lines break after 76 characters ("\r\n" with
 * CRLF); unless NO_PADDING is set, the last group is padded with '='.
 */
public class Base64Encoder extends Base64Coder {
    /**
     * 19 groups of four characters make the 76-character line.
     */
    private static final int LINE_GROUPS = 19;
    /**
     * Index 0-63 gives the output character.
     */
    private static final byte[] STANDARD =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
    private static final byte[] URL_SAFE =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".getBytes();

    private final byte[] alphabet;
    private final boolean doPadding;
    private final boolean doNewline;
    private final boolean doCr;
    /**
     * Holds between calls at most two bytes, counted by pendingLength.
     */
    private final byte[] pending = new byte[3];
    private int pendingLength;
    /** Groups still to write on the current line. */
    private int count;

    public Base64Encoder(int flags, byte[] output) {
        this.output = output;
        alphabet = (flags & Base64.URL_SAFE) != 0 ? URL_SAFE : STANDARD;
        doPadding = (flags & Base64.NO_PADDING) == 0;
        doNewline = (flags & Base64.NO_WRAP) == 0;
        doCr = (flags & Base64.CRLF) != 0;
        count = LINE_GROUPS;
    }

    @Override
    public int maxOutputLength(int input) {
        // For 30 input bytes this gives 48 + 10 = 58.
        return input * 8 / 5 + 10;
    }

    @Override
    public boolean decodeChunk(byte[] input, int offset, int length, boolean last) {
        byte[] out = output;
        int op = 0;
        int end = offset + length;

        for (int p = offset; p < end; p++) {
            pending[pendingLength++] = input[p];
            if (pendingLength == 3) {
                // Bytes 'M', 'a', 'n' give v = 0x4D616E, whose six-bit pieces 19, 22, 5 and 46
                // encode as "TWFu".
                int v = ((pending[0] & 0xff) << 16) | ((pending[1] & 0xff) << 8) | (pending[2] & 0xff);
                out[op++] = alphabet[(v >> 18) & 0x3f];
                out[op++] = alphabet[(v >> 12) & 0x3f];
                out[op++] = alphabet[(v >> 6) & 0x3f];
                out[op++] = alphabet[v & 0x3f];
                pendingLength = 0;
                // Counts down whole groups; at zero the line break is written and a fresh line of
                // 19 starts.
                if (doNewline && --count == 0) {
                    op = newline(out, op);
                    count = LINE_GROUPS;
                }
            }
        }

        if (last) {
            // True when groups already sit on the current line without a break after them.
            boolean partialLine = count != LINE_GROUPS;
            if (pendingLength == 1) {
                // One byte gives two characters; 'M' gives indices 19 and 16, so "TQ==" with
                // padding.
                int v = (pending[0] & 0xff) << 16;
                out[op++] = alphabet[(v >> 18) & 0x3f];
                out[op++] = alphabet[(v >> 12) & 0x3f];
                if (doPadding) {
                    out[op++] = '=';
                    out[op++] = '=';
                }
                partialLine = true;
            } else if (pendingLength == 2) {
                // Two bytes (16 bits) fill three characters; the last carries two zero bits.
                int v = ((pending[0] & 0xff) << 16) | ((pending[1] & 0xff) << 8);
                out[op++] = alphabet[(v >> 18) & 0x3f];
                out[op++] = alphabet[(v >> 12) & 0x3f];
                out[op++] = alphabet[(v >> 6) & 0x3f];
                if (doPadding) {
                    out[op++] = '=';
                }
                partialLine = true;
            }
            // A line that ended exactly at 76 characters already has its line break.
            if (doNewline && partialLine) {
                op = newline(out, op);
            }
            pendingLength = 0;
            count = LINE_GROUPS;
        }
        outputLength = op;
        return true;
    }

    /**
     * Returns the index after the break, one or two bytes further on.
     */
    private int newline(byte[] out, int op) {
        if (doCr) {
            out[op++] = '\r';
        }
        out[op++] = '\n';
        return op;
    }
}
