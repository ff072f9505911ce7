/*
 * Stand-in for the bank-gateway platform's EBGBusinessUtils (the platform is not available here):
 * sets the outcome of a request on each of its payments.
 */
package kd.ebg.aqap.business.payment.utils;

import java.util.List;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;

public class EBGBusinessUtils {

    public static void setPaymentState(List<PaymentInfo> paymentInfos, PaymentState state, String message,
                                       String bankStatus, String bankMsg) {
        for (PaymentInfo paymentInfo : paymentInfos) {
            paymentInfo.setPaymentState(state);
            paymentInfo.setMessage(message);
            paymentInfo.setBankStatus(bankStatus);
            paymentInfo.setBankMsg(bankMsg);
        }
    }

    public static void setBankRefId(List<PaymentInfo> paymentInfos, String bankRefId) {
        for (PaymentInfo paymentInfo : paymentInfos) {
            paymentInfo.setBankRefID(bankRefId);
        }
    }
}
