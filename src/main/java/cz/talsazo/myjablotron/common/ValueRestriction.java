/*
 * Pairs a float value with a CompareFlag, either highRestriction or lowRestriction; both fields
 * are package-private.
 */
package cz.talsazo.myjablotron.common;

public class ValueRestriction {
    public enum CompareFlag {
        highRestriction, lowRestriction
    }
    CompareFlag compareFlag;
    float value;

    public ValueRestriction(CompareFlag flag, float value) {
        compareFlag = flag;
        this.value = value;
    }
}
