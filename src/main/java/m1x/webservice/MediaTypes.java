package m1x.webservice;

import i.t;
import i.u;

import support.util.ContentUtils;

import java.util.concurrent.TimeUnit;

public class MediaTypes extends HttpClientBase {
    public static final t jsonType = t.b("application/json; charset=utf-8");
    public static final t octetStreamType = t.b("application/octet-stream");
    public final u baseClient;
    public final u client;
    /**
     * Built once and shared; each instance derives its own client from it.
     */
    public static volatile u sharedClient;

    public MediaTypes() {
        this.baseClient = createClient();
        u.b builder = new u.b(this.baseClient);
        // The timeout is set from maxTimeoutMs, 120000 ms by default.
        builder.z = i.d0.c_2.d("timeout", BufferConfig.getInstance().maxTimeoutMs, TimeUnit.MILLISECONDS);
        this.client = new u(builder);
    }

    public static u createClient() {
        // Double-checked so the user-agent client is created once; volatile makes it visible to
        // other threads.
        if (null == sharedClient) {
            synchronized (MediaTypes.class) {
                if (null == sharedClient) {
                    sharedClient = ContentUtils.createUserAgentClient( "M1x Android Client 3.1.0" );
                }
            }
        }

        u baseClient = sharedClient;
        // Each caller gets a new client built from the shared one.
        return new u(new u.b(baseClient));
    }
}
