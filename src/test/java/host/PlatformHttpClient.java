package host;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.conn.BasicClientConnectionManager;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.SchemeRegistryFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.net.ProxySelector;

/**
 * Android's own Apache client (org.apache.http inside the platform) plans its routes through the
 * system's ProxySelector; httpclient 4.5, which stands in for it here, connects directly. Its
 * DefaultHttpClient inherits the planner from AbstractHttpClient, so the platform's choice is put there.
 * Likewise the platform registers its SSLSocketFactory (android-all's, which hides 4.5's) as a layered
 * https scheme, so that https goes through a proxy's tunnel; 4.5's default registry takes it as plain.
 */
@Implements(AbstractHttpClient.class)
public class PlatformHttpClient {
    @RealObject
    private AbstractHttpClient realObject;

    @Implementation
    protected HttpRoutePlanner createHttpRoutePlanner() {
        return new ProxySelectorRoutePlanner(realObject.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault());
    }

    @Implementation
    protected ClientConnectionManager createClientConnectionManager() {
        SchemeRegistry registry = SchemeRegistryFactory.createDefault();
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        return new BasicClientConnectionManager(registry);
    }
}
