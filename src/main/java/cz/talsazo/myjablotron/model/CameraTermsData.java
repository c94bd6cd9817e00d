/*
 * Serializable bundle of camera subscription terms: variant, format and link for both camera and
 * general documents, typed text blocks, and two flags.
 */
package cz.talsazo.myjablotron.model;

import java.io.Serializable;
import java.util.List;

public class CameraTermsData implements Serializable {

    public CameraSubscriptionTermsTypeEnum type;

    public CameraSubscriptionTermsFormatEnum cameraFormat;
    public String cameraLink;
    public CameraSubscriptionTermsFormatEnum generalFormat;
    public String generalLink;
    public List<CameraTermsTextData> textData;
    public boolean paymentFailed;
    public boolean confirmRequired;

}
