/*
 * Does money arithmetic on doubles through BigDecimal values built from each double's shortest
 * decimal string, then turns the exact result back into a double.
 */
package mybank.nicelife.com.util;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic for money.
 */
public class DoubleUtil {

    public static double add(double v1, double v2) {
        // Going through Double.toString makes 0.1 + 0.2 come out as 0.3 rather than the binary sum
        // 0.30000000000000004; sub and mul work the same way.
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double sub(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double mul(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    /**
     * Rounds half up to the given number of decimal places.
     */
    public static double round(double v, int scale) {
        // Half up on the decimal string: round(2.345, 2) starts from the digits 2.345 and gives
        // 2.35.
        return new BigDecimal(Double.toString(v)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
