/*
 * Stand-in for the bank-gateway platform's PretreatmentTrace (the platform is not available here):
 * tells overseas payments apart and records the routing on the payment.
 */
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.common.model.PaymentInfo;

public abstract class PretreatmentTrace {

    private static final String PAY_FOR_OVERSEA_PAY = "pay_for_overseaPay";

    public boolean isPay_for_overseaPay(PaymentInfo paymentInfo) {
        return PAY_FOR_OVERSEA_PAY.equals(paymentInfo.getSubBizType());
    }

    public void setImplClassName(PaymentInfo paymentInfo, String implClassName) {
        paymentInfo.setImplClassName(implClassName);
    }

    public void setPayRouteTrace(PaymentInfo paymentInfo) {
        paymentInfo.setPayRouteTrace(getClass().getName() + " -> " + paymentInfo.getImplClassName());
    }
}
