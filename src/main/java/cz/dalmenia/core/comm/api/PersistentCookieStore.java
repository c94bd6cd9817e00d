/*
 * Keeps HTTP cookies in one static in-memory store shared by every instance, and keeps the public
 * static sid equal to a Cookie header built from all stored cookies. add and remove rebuild sid
 * from the whole store after each change, removeAll clears it, and the read methods pass straight
 * through without touching it.
 */
package cz.dalmenia.core.comm.api;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

/**
 * Process-wide cookie store; sid holds the Cookie header value ("name=value; ...") of the kept
 * cookies, or null when there are none.
 */
public class PersistentCookieStore implements CookieStore {
    /**
     * Static, so it reflects the one shared store whichever instance changed it.
     */
    public static String sid;
    /**
     * Static, so every PersistentCookieStore reads and writes the same cookies.
     */
    private static final CookieStore store = new CookieManager().getCookieStore();

    @Override
    public void add(URI uri, HttpCookie cookie) {
        store.add(uri, cookie);
        updateSid();
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return store.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return store.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return store.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        boolean removed = store.remove(uri, cookie);
        updateSid();
        return removed;
    }

    @Override
    public boolean removeAll() {
        boolean removed = store.removeAll();
        sid = null;
        return removed;
    }

    private static void updateSid() {
        StringBuilder header = new StringBuilder();
        // All cookies are joined, not only those of the changed URI; cookies a=1 and b=2 give
        // "a=1; b=2".
        for (HttpCookie cookie : store.getCookies()) {
            if (header.length() > 0) {
                header.append("; ");
            }
            header.append(cookie.getName()).append('=').append(cookie.getValue());
        }
        // An empty store gives null rather than an empty string.
        sid = header.length() > 0 ? header.toString() : null;
    }
}
