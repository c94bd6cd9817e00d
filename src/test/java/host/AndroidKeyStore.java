/*
 * Registers a JCA provider named "AndroidKeyStore" whose AES KeyGenerator and whose KeyStore share
 * one static map from alias to key. A key generated after init with a KeyGenParameterSpec is
 * stored under that spec's alias, and the KeyStore then answers getKey, containsAlias, deleteEntry
 * and aliases from the same map. install() empties the map and registers this provider only if the
 * one currently registered is not an instance of this class, so it must run before any key is
 * made.
 */
package host;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Android's key store (the "AndroidKeyStore" provider), which Robolectric lacks: AES keys made by
 * its KeyGenerator are kept, by alias, in memory. The fingerprint sign-in builds its cipher on one.
 */
public final class AndroidKeyStore extends Provider {
    /**
     * Shared by every Store and AesGenerator instance and cleared only by install(), so keys
     * outlive the objects that made them. It is a ConcurrentHashMap, so the generator and the
     * store can use it from different threads.
     */
    private static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    public AndroidKeyStore() {
        super("AndroidKeyStore", 1.0, "Android key store (in memory)");
        // JCA creates these by class name through reflection, which is why both nested classes are
        // public, static and have no-argument constructors.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
    }

    static void install() {
        // Clearing first gives each run an empty store, even when the registered provider is kept.
        KEYS.clear();
        // one JVM runs tests in more than one sandbox: a provider of another sandbox's classes can't take this one's specs
        if (!(Security.getProvider("AndroidKeyStore") instanceof AndroidKeyStore)) {
            Security.removeProvider("AndroidKeyStore");
            Security.addProvider(new AndroidKeyStore());
        }
    }

    public static class AesGenerator extends KeyGeneratorSpi {
        private String alias;

        @Override
        protected void engineInit(SecureRandom random) {
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            // Only a KeyGenParameterSpec is accepted; any other spec throws ClassCastException. If
            // the generator is not initialised this way, the alias stays null and the key is
            // returned but not stored.
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
        }

        @Override
        protected SecretKey engineGenerateKey() {
            // Each call makes a fresh random 128-bit key; the keysize and the SecureRandom passed
            // to engineInit are ignored.
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            if (alias != null) {
                KEYS.put(alias, key);
            }
            return key;
        }
    }

    public static class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            return KEYS.get(alias);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            // Gives the time of the query, not of creation, because no timestamp is kept.
            return KEYS.containsKey(alias) ? new Date() : null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            KEYS.put(alias, key);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        /**
         * Load and store do nothing, so KeyStore.load(null) succeeds and keys live only in the
         * map.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }
}
