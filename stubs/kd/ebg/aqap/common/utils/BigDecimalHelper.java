/*
 * Stand-in for the bank-gateway platform's BigDecimalHelper (the platform is not available here).
 */
package kd.ebg.aqap.common.utils;

import java.math.BigDecimal;

public class BigDecimalHelper {

    public static final BigDecimal ZERO = BigDecimal.ZERO;
}
