/*
 * Pairs a BigDecimal value with an inclusive flag; the flag is package-private.
 */
package cz.talsazo.myjablotron.common;

import java.math.BigDecimal;

public class ValueLimit {
    boolean inclusive;
    public BigDecimal value;

    public ValueLimit(boolean inclusive, BigDecimal value) {
        this.inclusive = inclusive;
        this.value = value;
    }
}
