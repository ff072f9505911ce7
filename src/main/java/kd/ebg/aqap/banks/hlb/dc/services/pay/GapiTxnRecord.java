/*
 * Holds the result of one GAPI transaction: its TPSS reference, status, error code and
 * description, and the payment type, beneficiary account, name and amount it concerns. It is a
 * plain mutable bean with no validation, and getPaymentState is its only derived value.
 */
package kd.ebg.aqap.banks.hlb.dc.services.pay;

import java.math.BigDecimal;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;

/**
 * GAPI transaction record.
 *
 */
public class GapiTxnRecord {

    private String tpsTxnRefno;
    private TxnStatus txnStatus;
    private String txnErrorCode;
    private String txnErrDesc;
    private String paymentType;
    private String beneAccountNo;
    private String beneName;
    /**
     * The amount is held as BigDecimal, so it keeps the exact decimal value it was set with.
     */
    private BigDecimal txnAmount;

    public String getTpsTxnRefno() {
        return tpsTxnRefno;
    }

    public void setTpsTxnRefno(String tpsTxnRefno) {
        this.tpsTxnRefno = tpsTxnRefno;
    }

    public TxnStatus getTxnStatus() {
        return txnStatus;
    }

    public void setTxnStatus(TxnStatus txnStatus) {
        this.txnStatus = txnStatus;
    }

    /**
     * Get PaymentState derived from the TxnStatus
     */
    public PaymentState getPaymentState() {
        // Delegates to the TxnStatus; with no status set it returns null instead of a default
        // state, so callers must handle a missing state.
        return txnStatus != null ? txnStatus.getPaymentState() : null;
    }

    public String getTxnErrorCode() {
        return txnErrorCode;
    }

    public void setTxnErrorCode(String txnErrorCode) {
        this.txnErrorCode = txnErrorCode;
    }

    public String getTxnErrDesc() {
        return txnErrDesc;
    }

    public void setTxnErrDesc(String txnErrDesc) {
        this.txnErrDesc = txnErrDesc;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getBeneAccountNo() {
        return beneAccountNo;
    }

    public void setBeneAccountNo(String beneAccountNo) {
        this.beneAccountNo = beneAccountNo;
    }

    public String getBeneName() {
        return beneName;
    }

    public void setBeneName(String beneName) {
        this.beneName = beneName;
    }

    public BigDecimal getTxnAmount() {
        return txnAmount;
    }

    public void setTxnAmount(BigDecimal txnAmount) {
        this.txnAmount = txnAmount;
    }
}
