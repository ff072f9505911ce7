/*
 * Stand-in for the bank-gateway platform's EBBankPayResponse (the platform is not available here).
 */
package kd.ebg.aqap.business.payment.bank;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;

public class EBBankPayResponse {

    private final List<PaymentInfo> paymentInfos;

    public EBBankPayResponse() {
        this(new ArrayList<>());
    }

    public EBBankPayResponse(List<PaymentInfo> paymentInfos) {
        this.paymentInfos = paymentInfos;
    }

    public List<PaymentInfo> getPaymentInfos() {
        return paymentInfos;
    }
}
