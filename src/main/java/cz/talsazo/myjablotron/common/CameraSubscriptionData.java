/*
 * Serializable description of one camera subscription plan: its id, plan type, VAT-inclusive
 * price, currency, payment period, recommended and promotional flags with a promotion date, and a
 * terms type. The constructor sets every value and the class offers only getters, so a built
 * instance cannot be changed.
 */
package cz.talsazo.myjablotron.common;

import cz.talsazo.myjablotron.model.CameraSubscriptionTermsTypeEnum;

import io.swagger.client.model.CameraSubscriptionType;

import java.io.Serializable;

public class CameraSubscriptionData implements Serializable {


    /**
     * Id
     */

    private int id;
    private boolean recommended;
    private boolean promotional;
    private String promotionalDate;

    private CameraSubscriptionTermsTypeEnum termsType;

    public int getId() {
        return id;
    }

    public CameraSubscriptionType getType() {
        return type;
    }

    /**
     * Boxed, so it can be null; the item view shows both null and 0 as free.
     */
    public Float getPriceWithVat() {
        return priceWithVat;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPaymentPeriod() {
        return paymentPeriod;
    }

    /**
     * Decided by the plan type rather than the price, so type must be non-null; a FREE plan counts
     * as free even if it has a nonzero price.
     */
    public Boolean isFree() {
        return type.equals(CameraSubscriptionType.FREE);
    }

    /**
     * Description: Type of subscription.
     **/
    private CameraSubscriptionType type = null;

    /**
     * Subscription price (with VAT).
     **/
    private Float priceWithVat = null;

    /**
     * Currency code.
     **/
    private String currency = null;


    /**
     * Description: How often should the customer pay for this subscription.
     **/
    private String paymentPeriod = null;

    public CameraSubscriptionData(int id, CameraSubscriptionType type, Float priceWithVat, String currency, String paymentPeriod, boolean recommended,boolean promotional, String promotionalDate, CameraSubscriptionTermsTypeEnum termsType) {
        this.id = id;
        this.type = type;
        this.priceWithVat = priceWithVat;
        this.currency = currency;
        this.paymentPeriod = paymentPeriod;
        this.recommended = recommended;
        this.promotional = promotional;
        this.promotionalDate = promotionalDate;
        this.termsType = termsType;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public boolean isPromotional() {
        return promotional;
    }

    public String getPromotionalDate() {
        return promotionalDate;
    }

    public CameraSubscriptionTermsTypeEnum getTermsType() {
        return termsType;
    }
}
