/*
 * Decodes Base64 text arriving in any number of chunks into bytes. Each decodeChunk call writes
 * into the shared output array from index 0 and sets the inherited outputLength. The group state
 * and accumulated bits in state and value carry a group that is split across calls. The last call
 * flushes an unpadded partial group and then moves to the padding-complete state. After a failure
 * the decoder stays failed.
 */
package base64.stream;

import android.util.Base64;

/**
 * Base64 decoder that works chunk by chunk: a group of four characters may be split across
 * chunks. Characters outside the alphabet (line breaks, spaces) are skipped; '=' padding ends the
 * data.
 */
public class Base64Decoder extends Base64Coder {
    /**
     * Table value for bytes outside the alphabet; decodeChunk skips them without changing state.
     */
    private static final int SKIP = -1;
    /**
     * Table value for '='; it is negative like SKIP, so the d < 0 checks also catch padding.
     */
    private static final int EQUALS = -2;

    /**
     * Maps every byte value 0-255 to its six-bit value, SKIP or EQUALS.
     */
    private final int[] alphabet;
    /**
     * 0-3: characters of the current group read; 4: one '=' read after two characters, a second
     * one expected; 5: padding complete, only skipped characters may follow; 6: bad input.
     */
    private int state;
    /**
     * Bits of the current group, six more per character, so four characters fill 24 bits.
     */
    private int value;

    public Base64Decoder(int flags, byte[] output) {
        this.output = output;
        alphabet = decodeTable((flags & Base64.URL_SAFE) != 0);
    }

    /**
     * Worked values: 'C' maps to 2, 'c' to 28 and '5' to 57. Every byte not set here stays SKIP.
     */
    private static int[] decodeTable(boolean urlSafe) {
        int[] table = new int[256];
        java.util.Arrays.fill(table, SKIP);
        for (int i = 0; i < 26; i++) {
            table['A' + i] = i;
            table['a' + i] = 26 + i;
        }
        for (int i = 0; i < 10; i++) {
            table['0' + i] = 52 + i;
        }
        table[urlSafe ? '-' : '+'] = 62;
        table[urlSafe ? '_' : '/'] = 63;
        table['='] = EQUALS;
        return table;
    }

    @Override
    public int maxOutputLength(int input) {
        // Four characters yield at most three bytes; for 100 input bytes this gives 75 + 10 = 85.
        return input * 3 / 4 + 10;
    }

    @Override
    public boolean decodeChunk(byte[] input, int offset, int length, boolean last) {
        // Once failed, every later call returns false without writing and leaves outputLength as
        // the failing call set it.
        if (state == 6) {
            return false;
        }
        byte[] out = output;
        // Each call writes from index 0, so the caller must take outputLength bytes before the
        // next call overwrites them.
        int op = 0;
        int end = offset + length;

        for (int p = offset; p < end; p++) {
            // The mask turns negative bytes into 128-255 so the table index stays in range.
            int d = alphabet[input[p] & 0xff];
            if (d == SKIP) {
                continue;
            }
            switch (state) {
                case 0:
                case 1:
                    // Padding as the first or second character of a group is an error.
                    if (d < 0) {
                        return fail(op);
                    }
                    value = state == 0 ? d : (value << 6) | d;
                    state++;
                    break;
                case 2:
                    if (d >= 0) {
                        value = (value << 6) | d;
                        state = 3;
                    } else {
                        // "xx==": twelve bits, one byte
                        out[op++] = (byte) (value >> 4);
                        state = 4;
                    }
                    break;
                case 3:
                    if (d >= 0) {
                        value = (value << 6) | d;
                        // For "TWFu" (19, 22, 5, 46), value is 0x4D616E and the three bytes are
                        // 'M', 'a', 'n'.
                        out[op++] = (byte) (value >> 16);
                        out[op++] = (byte) (value >> 8);
                        out[op++] = (byte) value;
                        state = 0;
                    } else {
                        // "xxx=": eighteen bits, two bytes
                        out[op++] = (byte) (value >> 10);
                        out[op++] = (byte) (value >> 2);
                        state = 5;
                    }
                    break;
                case 4:
                    if (d != EQUALS) {
                        return fail(op);
                    }
                    state = 5;
                    break;
                // Only state 5 reaches this point, because state 6 returns on entry.
                default:
                    // data after the padding
                    return fail(op);
            }
        }

        // State 0 has nothing pending, and state 5 has already written its bytes.
        if (last) {
            // Input without padding: the bits of a partial group still make whole bytes.
            switch (state) {
                // State 1 holds only six bits, too few for a byte; state 4 still lacks its second
                // '='.
                case 1:
                case 4:
                    return fail(op);
                case 2:
                    out[op++] = (byte) (value >> 4);
                    break;
                case 3:
                    out[op++] = (byte) (value >> 10);
                    out[op++] = (byte) (value >> 2);
                    break;
                default:
                    break;
            }
            // Any data passed in a later call now fails.
            state = 5;
        }
        outputLength = op;
        return true;
    }

    /**
     * Keeps the bytes decoded before the bad character available through outputLength.
     */
    private boolean fail(int op) {
        state = 6;
        outputLength = op;
        return false;
    }
}
