/*
 * Maps the bank's transaction status codes to a display description and to the platform's
 * PaymentState. Several bank states share one platform state: pending, processing and processed
 * all count as submitted.
 */
package kd.ebg.aqap.banks.hlb.dc.services.pay;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;

/**
 * The code is what the inquiry reply carries in TxnStatus, and the paymentState is the outcome
 * given to matching.
 */
public enum TxnStatus {
    PND("PND", "Pending", PaymentState.SUBMITED),
    SUB("SUB", "Processing", PaymentState.SUBMITED),
    PRD("PRD", "Processed", PaymentState.SUBMITED),
    SUS("SUS", "Successful", PaymentState.SUCCESS),
    FAIL("FAIL", "Failed", PaymentState.FAIL),
    UNK("UNK", "Unknown", PaymentState.UNKNOWN),
    UNA("UNA", "Unavailable", PaymentState.UNKNOWN),
    /**
     * A cancelled transaction is treated as failed, not unknown.
     */
    CAC("CAC", "Cancelled", PaymentState.FAIL);

    private final String code;
    private final String description;
    private final PaymentState paymentState;

    TxnStatus(String code, String description, PaymentState paymentState) {
        this.code = code;
        this.description = description;
        this.paymentState = paymentState;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public PaymentState getPaymentState() {
        return paymentState;
    }

    /**
     * The lookup ignores case, so "sus" and "SUS" both give SUS; null or an unlisted code returns
     * null instead of throwing.
     */
    public static TxnStatus fromCode(String code) {
        if (code == null) {
            return null;
        }
        for (TxnStatus status : values()) {
            if (status.code.equalsIgnoreCase(code)) {
                return status;
            }
        }
        return null;
    }
}
