/*
 * Serializable enum of the formats camera subscription terms can take.
 */
package cz.talsazo.myjablotron.model;

import java.io.Serializable;

public enum CameraSubscriptionTermsFormatEnum implements Serializable {
    PDF, HTML, PLAIN;
}
