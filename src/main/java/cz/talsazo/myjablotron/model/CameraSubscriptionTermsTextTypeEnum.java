/*
 * Kinds of text blocks used within camera subscription terms.
 */
package cz.talsazo.myjablotron.model;

import java.io.Serializable;

public enum CameraSubscriptionTermsTextTypeEnum implements Serializable {
    BEFORE_PAYMENT,
    PAYMENT_SUCCESS,
    PAYMENT_FAIL,
    FOOTER,
    TERMS_OF_USE_AGREE
}
