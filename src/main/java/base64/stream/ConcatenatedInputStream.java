/*
 * Reads several streams back to back as one, closing each once it has been passed. The constructor
 * copies the array and calls advance to reach the first non-null entry. read pulls from that entry
 * and, on -1, advances until a byte arrives or the array runs out.
 */
package base64.stream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Concatenating the array of {@link InputStream} provided. Note that the streams
 * will be closed when they are exausted.
 */
public class ConcatenatedInputStream extends InputStream{

    public InputStream[] streams;
    public int index;

    public ConcatenatedInputStream(InputStream... streams) {
        if (streams.length == 0) {
            throw new IllegalArgumentException("Input streams parameter are not valid");
        }
        this.streams = Arrays.copyOf(streams, streams.length);
        index = -1;
        advance();
    }

    /**
     * Close failures are ignored and null entries are skipped; false means index is past the end,
     * after which read keeps returning -1.
     */
    public final boolean advance() {
        if(index != -1 && index < streams.length) {
            try {
                streams[index].close();
            } catch (IOException ex) { }
        }

        do {
            index++;
        } while (index < streams.length && streams[index] == null);

        return index < streams.length;
    }

    @Override
    public int read() throws IOException {
        int result = -1;
        if(index > -1 && index < streams.length) {
            do {
                result = streams[index].read();
            } while (result == -1 && advance());
        }
        return result;
    }
}
