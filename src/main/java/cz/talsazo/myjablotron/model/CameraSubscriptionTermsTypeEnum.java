/*
 * Two variants of camera subscription terms, stored in CameraTermsData.type.
 */
package cz.talsazo.myjablotron.model;

public enum CameraSubscriptionTermsTypeEnum {
    JA_SECURITY,
    WORLD
}
