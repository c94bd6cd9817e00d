/*
 * One typed block of terms text, held in a CameraTermsData list.
 */
package cz.talsazo.myjablotron.model;

import java.io.Serializable;

public class CameraTermsTextData implements Serializable {

    public CameraSubscriptionTermsTextTypeEnum type;
    public String content;

}
