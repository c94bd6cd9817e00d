/*
 * Builds an http or https base URL from a domain and path.
 */
package cz.talsazo.myjablotron.network.service;

public class ApiEndpoint {

    public Boolean useSSL = true;
    public String domain = null;
    public String path = null;

    public String getBaseUrl() {
        return (this.useSSL ? "https://" : "http://") + this.domain + this.path;
    }
}
