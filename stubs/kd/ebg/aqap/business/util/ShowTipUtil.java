/*
 * Stand-in for the bank-gateway platform's ShowTipUtil (the platform is not available here).
 */
package kd.ebg.aqap.business.util;

public class ShowTipUtil {

    public static String getSubBizTypeCheckMsg(String subBizType) {
        return "The bank does not support payments of sub-business type '" + subBizType + "'.";
    }
}
