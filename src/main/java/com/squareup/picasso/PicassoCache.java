/*
 * Evicts entries from the Picasso instance's cache for each given key prefix, and for the
 * "filtered" prefix.
 */
package com.squareup.picasso;

@SuppressWarnings("WeakerAccess")
public class PicassoCache {

    public static void clearFilesWithKeyPrefix(Picasso picasso, String[] keyPrefixes) {
        for (String keyPrefix : keyPrefixes) {
            picasso.cache.clearKeyUri(keyPrefix);
        }
        picasso.cache.clearKeyUri("filtered");
    }
}
