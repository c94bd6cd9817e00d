/*
 * Wraps FingerprintManager for a single authentication session. The constructor checks for
 * hardware and enrolled fingerprints, creates an AES/CBC/PKCS7 key in the Android Keystore that
 * requires user authentication, and initialises an encrypting cipher with it. At the first failure
 * it reports onInitError to the callback it was given and stops. start() authenticates with that
 * cipher as the CryptoObject, and the inner handler sends the system results to every registered
 * callback. cancel() marks the session cancelled, cancels the signal and notifies the callbacks
 * directly.
 */
package cz.dalmenia.libs.authorization;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.ProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * This is class for fingerprint authentication.
 *
 *
 */

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintAuth {

    /**
     * Alias the key is generated under during init and read back from in cipherInit.
     */
    private final String DEFAULT_KEY_NAME = "default_key";

    private KeyStore keyStore;
    private Cipher cipher;
    private CancellationSignal cancellationSignal;
    private List<FingerprintAuthCallbacks> callbacksList;
    /**
     * Set by cancel(); the handler uses it to swallow the CANCELED error that follows its own
     * cancel.
     */
    private boolean cancelled = false;
    FingerprintManager manager;

    public FingerprintAuth(Context context, FingerprintAuthCallbacks fingerprintAuthCallbacks) {
        init(context, fingerprintAuthCallbacks);
    }

    /**
     * Listeners are notified here directly instead of waiting for a system error.
     */
    public void cancel() {
        cancelled = true;
        if (cancellationSignal != null) cancellationSignal.cancel();
        if (callbacksList != null) {
            for (FingerprintAuthCallbacks callbacks : callbacksList) {
                callbacks.onAuthCancelled();
            }
        }
    }

    public void addFingerprintAuthCallbacks(FingerprintAuthCallbacks callbacks) {
        if (callbacksList == null) callbacksList = new ArrayList<>();
        callbacksList.add(callbacks);
    }

    /**
     * Each check returns at the first failure, so at most one onInitError is sent. The
     * cancellation signal is created and the callback registered only after every check has
     * passed.
     */
    private void init(Context context, FingerprintAuthCallbacks fingerprintAuthCallbacks) {
        manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);

        if (!manager.isHardwareDetected()) {
            fingerprintAuthCallbacks.onInitError(FingerAuthInitError.NO_HW_DETECTED);
            return;
        }

        if (!manager.hasEnrolledFingerprints()) {
            fingerprintAuthCallbacks.onInitError(FingerAuthInitError.NO_ENROLLED_FINGERPRINTS);
            return;
        }

        if (!generateKey()) {
            fingerprintAuthCallbacks.onInitError(FingerAuthInitError.INIT_ERROR);
            return;
        }

        if (!cipherInit()) {
            fingerprintAuthCallbacks.onInitError(FingerAuthInitError.INIT_ERROR);
            return;
        }

        cancellationSignal = new CancellationSignal();

        addFingerprintAuthCallbacks(fingerprintAuthCallbacks);
    }

    public void start() {
        try {
            // Flags are 0, and a null handler makes FingerprintManager deliver results on the main
            // looper. An IllegalStateException from authenticate is reported as INIT_ERROR.
            manager.authenticate(new FingerprintManager.CryptoObject(cipher), cancellationSignal, 0, new FingerprintHandler(), null);
            if (callbacksList != null) {
                for (FingerprintAuthCallbacks callbacks : callbacksList) {
                    callbacks.onAuthStarted();
                }
            }
        } catch (IllegalStateException e) {
            if (callbacksList != null) {
                for (FingerprintAuthCallbacks callbacks : callbacksList) {
                    callbacks.onInitError(FingerAuthInitError.INIT_ERROR);
                }
            }
        }
    }

    /**
     * setUserAuthenticationRequired(true) lets the key be used only after the user authenticates,
     * which the fingerprint success grants through the CryptoObject. Any listed exception turns
     * into a false result.
     */
    private boolean generateKey() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(
                    DEFAULT_KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);
            builder.setBlockModes(KeyProperties.BLOCK_MODE_CBC);
            builder.setUserAuthenticationRequired(true);
            builder.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
            keyGenerator.init(builder.build());
            keyGenerator.generateKey();
        } catch (KeyStoreException | NoSuchAlgorithmException | NoSuchProviderException | ProviderException | InvalidAlgorithmParameterException e) {
            return false;
        }
        return true;
    }

    /**
     * The Android Keystore must be loaded with null before getKey can find the key generated under
     * the same alias. Any listed exception turns into a false result.
     */
    private boolean cipherInit() {
        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(DEFAULT_KEY_NAME, null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | KeyStoreException | CertificateException | UnrecoverableKeyException | IOException | InvalidKeyException e) {
            return false;
        }
        return true;
    }

    private class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

        /**
         * Both flags, with cancelled, decide when a later CANCELED error is swallowed.
         */
        private boolean authSucceeded;
        private boolean locked;

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            super.onAuthenticationError(errMsgId, errString);

            // Example: after success the handler cancels the signal itself, the system then
            // reports CANCELED, and this early return keeps onAuthError from firing.
            switch (errMsgId) {
                case FingerprintManager.FINGERPRINT_ERROR_CANCELED:
                    if (authSucceeded || locked || cancelled) return;
                    break;
                // A lockout is forwarded once, and any CANCELED that follows it is ignored.
                case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
                    locked = true;
                    break;
                default:
                    break;
            }

            for (FingerprintAuthCallbacks callbacks : callbacksList) {
                callbacks.onAuthError(errString.toString());
            }
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            super.onAuthenticationHelp(helpMsgId, helpString);
            for (FingerprintAuthCallbacks callbacks : callbacksList) {
                callbacks.onAuthHelp(helpString.toString());
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            // Listeners run before authSucceeded is set and the signal is cancelled. The CANCELED
            // that the cancel causes arrives later through the handler and is suppressed by the
            // flag.
            if (callbacksList != null && !callbacksList.isEmpty()) {
                for (FingerprintAuthCallbacks callbacks : callbacksList) {
                    callbacks.onAuthSucceeded();
                }
            }
            authSucceeded = true;
            cancellationSignal.cancel();
        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            for (FingerprintAuthCallbacks callbacks : callbacksList) {
                callbacks.onAuthFailed();
            }
        }
    }
}
