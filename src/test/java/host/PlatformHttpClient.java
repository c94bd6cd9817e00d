package host;

import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.net.ProxySelector;

/**
 * Android's own Apache client (org.apache.http inside the platform) plans its routes through the
 * system's ProxySelector; httpclient 4.5, which stands in for it here, connects directly. Its
 * DefaultHttpClient inherits the planner from AbstractHttpClient, so the platform's choice is put there.
 */
@Implements(AbstractHttpClient.class)
public class PlatformHttpClient {
    @RealObject
    private AbstractHttpClient realObject;

    @Implementation
    protected HttpRoutePlanner createHttpRoutePlanner() {
        return new ProxySelectorRoutePlanner(realObject.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault());
    }
}
