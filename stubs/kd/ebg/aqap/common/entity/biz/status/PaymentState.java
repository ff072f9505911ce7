/*
 * Stand-in for the bank-gateway platform's PaymentState (the platform is not available here).
 */
package kd.ebg.aqap.common.entity.biz.status;

public enum PaymentState {
    SUBMITED,
    SUCCESS,
    FAIL,
    UNKNOWN
}
