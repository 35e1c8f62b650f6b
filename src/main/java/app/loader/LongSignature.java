/*
 * Wraps a long as a Glide cache key: its bytes feed the disk cache digest, and equals and hashCode
 * compare that same value, so equal longs address the same cached entry.
 */
package app.loader;

import com.bumptech.glide.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class LongSignature implements Key {

    public final long signature;

    public LongSignature(long signature) {
        this.signature = signature;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Writes the value as 8 big-endian bytes (64 / 8); for example, 1 becomes seven zero bytes
        // followed by 0x01.
        messageDigest.update(ByteBuffer.allocate(Long.SIZE / Byte.SIZE).putLong(signature).array());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || LongSignature.class != o.getClass()) {
            return false;
        }

        LongSignature that = (LongSignature) o;

        return signature == that.signature;
    }

    @Override
    public int hashCode() {
        return (int) (signature ^ (signature >>> 32));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("LongSignature{");
        sb.append("signature=").append(signature);
        sb.append('}');
        return sb.toString();
    }
}
