/*
 * Abstract chunk coder: Base64InputStream sizes output with maxOutputLength(2048), then reads
 * outputLength bytes of output after each decodeChunk call.
 */
package base64.stream;

/**
 * Base64 encoder/decoder.
 */
public abstract class Base64Coder {
    public byte[] output;
    public int outputLength;

    public abstract boolean decodeChunk(byte[] input, int offset, int length, boolean last);
    public abstract int maxOutputLength(int input);
}
