/*
 * Provides the JSON and octet-stream media types, and HTTP clients derived from one lazily built,
 * process-wide client that carries a fixed user agent. Each instance copies that client, and its
 * client field adds a call timeout of maxTimeoutMs.
 */
package m1x.webservice;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import app.support.ContentUtils;

import java.util.concurrent.TimeUnit;

public class MediaTypes extends HttpClientBase {
    public static final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType octetStreamType = MediaType.parse("application/octet-stream");
    public final OkHttpClient baseClient;
    public final OkHttpClient client;
    public static volatile OkHttpClient sharedClient;

    public MediaTypes() {
        this.baseClient = createClient();
        OkHttpClient.Builder builder = this.baseClient.newBuilder();
        builder.callTimeout(BufferConfig.getInstance().maxTimeoutMs, TimeUnit.MILLISECONDS);
        this.client = builder.build();
    }

    public static OkHttpClient createClient() {
        if (null == sharedClient) {
            synchronized (MediaTypes.class) {
                if (null == sharedClient) {
                    sharedClient = ContentUtils.createUserAgentClient( "M1x Android Client 3.1.0" );
                }
            }
        }

        OkHttpClient baseClient = sharedClient;
        // newBuilder().build() gives a separate client that shares the connection pool and
        // dispatcher, so per-instance settings leave sharedClient unchanged.
        return baseClient.newBuilder().build();
    }
}
