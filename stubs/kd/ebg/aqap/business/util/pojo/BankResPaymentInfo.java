/*
 * Stand-in for the bank-gateway platform's BankResPaymentInfo (the platform is not available
 * here): one payment record as the bank reports it, with the outcome to give the matching payment.
 */
package kd.ebg.aqap.business.util.pojo;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;

public class BankResPaymentInfo {

    private final String accNo;
    private final String accName;
    private final String amount;
    private PaymentState paymentState;
    private String bankStatus;
    private String bankMsg;

    public BankResPaymentInfo(String accNo, String accName, String amount) {
        this.accNo = accNo;
        this.accName = accName;
        this.amount = amount;
    }

    public String getAccNo() {
        return accNo;
    }

    public String getAccName() {
        return accName;
    }

    public String getAmount() {
        return amount;
    }

    public PaymentState getPaymentState() {
        return paymentState;
    }

    public void setPaymentState(PaymentState paymentState) {
        this.paymentState = paymentState;
    }

    public String getBankStatus() {
        return bankStatus;
    }

    public void setBankStatus(String bankStatus) {
        this.bankStatus = bankStatus;
    }

    public String getBankMsg() {
        return bankMsg;
    }

    public void setBankMsg(String bankMsg) {
        this.bankMsg = bankMsg;
    }
}
