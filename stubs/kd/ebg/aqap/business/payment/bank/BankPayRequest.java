/*
 * Stand-in for the bank-gateway platform's BankPayRequest (the platform is not available here):
 * the payments sent or asked about together, and their debit account.
 */
package kd.ebg.aqap.business.payment.bank;

import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.model.bank.BankAcnt;

public class BankPayRequest {

    private final BankAcnt acnt;
    private final List<PaymentInfo> paymentInfos;

    public BankPayRequest(BankAcnt acnt, List<PaymentInfo> paymentInfos) {
        this.acnt = acnt;
        this.paymentInfos = paymentInfos;
    }

    public BankAcnt getAcnt() {
        return acnt;
    }

    public List<PaymentInfo> getPaymentInfos() {
        return paymentInfos;
    }
}
