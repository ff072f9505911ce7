/*
 * Checks how TransactionStatusApiService.parseMessage reads a GAPITxnInquiryRes reply. A non-zero
 * ErrorCode must raise EBServiceException quoting the code and the description. A record must be
 * matched back to the stored payment even when its TxnStatus is unknown. Before each test one IBG
 * payment is saved under batch BATCH-TXN-STATUS through CommonPayStatusMatchUtil, so the service
 * has a stored payment to match against.
 */
package kd.ebg.aqap.banks.hlb.dc.services.pay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.ebg.aqap.banks.hlb.dc.TestContexts;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.util.CommonPayStatusMatchUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;

class TransactionStatusApiServiceTest {

    private final TransactionStatusApiService service = new TransactionStatusApiService();
    /**
     * The payment is a field, so the match test can check the very object the service returns and
     * the fields it changed on it.
     */
    private final PaymentInfo payment = new PaymentInfo();
    private BankPayRequest request;

    @BeforeEach
    void batch() {
        TestContexts.withCachedUserCode("TXN_STATUS");
        payment.setUseCN("IBG");
        payment.setIncomeAccNo("1122334455");
        payment.setIncomeAccName("ALPHA TRADING SDN BHD");
        payment.setAmount(new BigDecimal("150.00"));
        payment.setBankBatchSeqID("BATCH-TXN-STATUS");
        // The batch key passed here is the same value as the payment's bankBatchSeqID.
        CommonPayStatusMatchUtil.savePaymentInfos("BATCH-TXN-STATUS", Collections.singletonList(payment));
        request = new BankPayRequest(null, Collections.singletonList(payment));
    }

    @Test
    void anErrorCodeOtherThanZeroThrowsWithTheBanksDescription() {
        JSONObject reply = JSONObject.parseObject(
                "{\"GAPITxnInquiryRes\":{\"ErrorCode\":\"E101\",\"ErrorDesc\":\"UserCode is not valid\"}}");
        EBServiceException error = assertThrows(EBServiceException.class, () -> service.parseMessage(request, reply));
        // The expected text puts the code in brackets ahead of the bank's description.
        assertTrue(error.getMessage().contains("[E101] UserCode is not valid"));
    }

    @Test
    void aRecordWithAnUnknownTxnStatusMatchesWithNoStateAndAnEmptyBankStatus() {
        // The single record agrees with the payment on bene account and name. Its TxnAmount is 150
        // while the payment holds 150.00, and its PaymentType is IB against the useCN IBG.
        JSONObject reply = JSONObject.parseObject("{\"GAPITxnInquiryRes\":{\"ErrorCode\":\"0\","
                + "\"CurrentPageNo\":\"1\",\"TotalPageNo\":\"1\",\"Fail_Inprocess_GAPIProcessRecord\":[{"
                + "\"TxnStatus\":\"XYZ\",\"PaymentType\":\"IB\",\"BeneAccountNo\":\"1122334455\","
                + "\"BeneName\":\"ALPHA TRADING SDN BHD\",\"TxnAmount\":\"150\",\"TxnErrDesc\":\"Held\"}]}}");

        List<PaymentInfo> matched = service.parseMessage(request, reply).getPaymentInfos();
        // The returned list must hold the same payment object that was saved for the batch.
        assertEquals(Collections.singletonList(payment), matched);
        // For the unknown status XYZ the payment state must stay null and the bank status must
        // become empty text, while TxnErrDesc becomes the bank message.
        assertNull(payment.getPaymentState());
        assertEquals("", payment.getBankStatus());
        assertEquals("Held", payment.getBankMsg());
    }
}
