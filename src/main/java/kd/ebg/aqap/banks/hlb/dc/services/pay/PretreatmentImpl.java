/*
 * Chooses, before a payment is sent, which HLB payment implementation will handle it, and rejects
 * payments it cannot route. appendData runs getBusiImplInfo for its side effect of recording the
 * implementation class name on the payment, then records the route trace. Only payments for which
 * isPay_for_overseaPay holds are accepted. Among them, Loan Payment goes to
 * SingleGAPIPaymentService, and UseCN values accepted by GAPIPaymentService.isSupportedUseCN go to
 * GAPIPaymentService.
 */
package kd.ebg.aqap.banks.hlb.dc.services.pay;

import kd.ebg.aqap.banks.hlb.dc.services.pay.single.SingleGAPIPaymentService;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.PretreatmentTrace;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class PretreatmentImpl extends PretreatmentTrace implements IPretreat {

    public void appendData(PaymentInfo paymentInfo) {
        // The returned BusiImplInfo is discarded; what counts is the class name stored on
        // paymentInfo, and an unroutable payment throws here before the trace is set.
        getBusiImplInfo(paymentInfo);
        setPayRouteTrace(paymentInfo);
    }

    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = new BusiImplInfo();
        busiImplInfo.setPackageKey("");
        if (isPay_for_overseaPay(paymentInfo)) {
            // UseCN is compared exactly, so a differently cased value such as 'ibg' fails the
            // pre-check with a message listing the accepted names.
            if (!"Loan Payment".equals(paymentInfo.getUseCN())
                    && !GAPIPaymentService.isSupportedUseCN(paymentInfo.getUseCN())) {
                throw EBExceiptionUtil.preCheckException("Payment type '" + paymentInfo.getUseCN()
                        + "' is not supported. Supported types: IBG, RENTAS, DuitNow, TT, Loan Payment, Fund Transfer.");
            }
            // Loan Payment -> single payment implementation
            if ("Loan Payment".equals(paymentInfo.getUseCN())) {
                setImplClassName(paymentInfo, SingleGAPIPaymentService.class.getName());
            } else {
                setImplClassName(paymentInfo, GAPIPaymentService.class.getName());
            }
        } else {
            // Payments outside this sub-business type fail with a service exception whose message
            // is built from their sub-business type.
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getSubBizTypeCheckMsg(paymentInfo.getSubBizType()));
        }
        return busiImplInfo;
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        // Returns null; this class only routes payments and sends nothing itself.
        return null;
    }

    public String getDeveloper() {
        return "";
    }

    public String getBizCode() {
        return "";
    }

    public String getBizDesc() {
        return "";
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }
}
