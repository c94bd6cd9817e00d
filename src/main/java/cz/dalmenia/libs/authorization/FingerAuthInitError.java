/*
 * Reasons a fingerprint session could not be set up, passed to onInitError.
 */
package cz.dalmenia.libs.authorization;

public enum FingerAuthInitError {
    NO_HW_DETECTED,
    NO_ENROLLED_FINGERPRINTS,
    INIT_ERROR
}
