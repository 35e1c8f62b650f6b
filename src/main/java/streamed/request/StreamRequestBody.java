/*
 * Builds an OkHttp request body that streams a JSON template with content parts spliced into it.
 * The json string is split on the literal marker "<?>", and each gap is filled by the stream
 * AppHelpers.openStreamPart opens for the matching entry of streams. All pieces are chained in one
 * ConcatenatedInputStream, which writeTo copies to the sink. The type argument selects how parts
 * are opened and whether the body is labelled JSON or octet-stream.
 */
package streamed.request;

import android.util.Log;

import app.support.AppHelpers;

import m1x.webservice.MediaTypes;

import base64.stream.ConcatenatedInputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

public class StreamRequestBody extends RequestBody {

    public final ConcatenatedInputStream stream;
    public final boolean useJsonType;

    public StreamRequestBody(int type, String json, String... streams) {
        // Pattern.quote makes "?" literal. split drops trailing empty strings, so a template that
        // is exactly "<?>" gives an empty array, which the next branch handles separately.
        String[] splits = json.split(Pattern.quote("<?>"));

        boolean jsonExclusive = "<?>".equals(json);
        if(jsonExclusive && streams.length == 1) {
            InputStream[] stream = new InputStream[]{ AppHelpers.openStreamPart(type, streams[0])};
            this.stream = new ConcatenatedInputStream(stream);
        } else if (streams.length + 1 == splits.length) {
            int splitIndex = 0;
            int streamIndex = 0;
            int uriIndex = 0;
            InputStream[] contentStreams = new InputStream[splits.length + streams.length];

            for (int i = 0; i < contentStreams.length; i++) {
                // Even slots take the next text piece and odd slots the next content part;
                // streamIndex always equals i.
                if(i % 2 == 0) {
                    String string = splits[splitIndex];
                    try {
                        contentStreams[streamIndex] = new ByteArrayInputStream(string.getBytes("utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        // If encoding fails the slot stays null, and ConcatenatedInputStream skips
                        // null entries.
                        Log.e("StreamChuckedHelper", "Error encoding string", e);
                    }
                    splitIndex++;
                } else {
                    String contentUri = streams[uriIndex];
                    contentStreams[streamIndex] = AppHelpers.openStreamPart(type, contentUri);
                    uriIndex++;
                }
                streamIndex++;
            }

            this.stream = new ConcatenatedInputStream(contentStreams);
        } else {
            // Any other count mismatch is rejected, including a template ending in the marker,
            // such as {"a":<?> with one stream, which splits to a single piece.
            throw new RuntimeException("Invalid json request");
        }
        // content types 0 and 2 are sent with the JSON media type
        this.useJsonType = type == 0  || type == 2;
    }

    @Override
    public MediaType contentType() {
        return useJsonType ? MediaTypes.jsonType : MediaTypes.octetStreamType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws java.io.IOException {
        Source jsonSource = null;
        try {
            jsonSource = Okio.source(stream);
            sink.writeAll(jsonSource);
        } finally {
            Util.closeQuietly(jsonSource);
        }
    }
}
