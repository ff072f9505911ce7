/*
 * Checks the JSON body that GAPIPaymentService.pack builds from PaymentInfo objects. One payment
 * gives instruction mode S and several give bulk mode B. The fields of each line depend on that
 * payment's useCN: RENTAS, TT or DuitNow. The payment helper sets each beneficiary account to
 * BENE- plus the amount, so lines can be told apart and the DuitNow ID can be predicted.
 */
package kd.ebg.aqap.banks.hlb.dc.services.pay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.ebg.aqap.banks.hlb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.hlb.dc.TestContexts;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.model.PaymentInfo;

class GAPIPaymentServiceTest {

    @BeforeEach
    void context() {
        TestContexts.withCachedUserCode("PAY_PACK");
    }

    @Test
    void aSingleRentasPaymentHasAPaddedDebitAccountAndItsAddressInLinesOf35() {
        // The account 12-3456 has a hyphen. The expected DrAccountNo 00000123456 shows the hyphen
        // dropped and the six digits left-padded with zeros to 11 characters.
        PaymentInfo rentas = payment("12-3456", "RENTAS", "1000.00");
        // The address is 80 characters long. The expected lines are the first 35, the next 35 and
        // the last 10, so the split is by fixed width, not at spaces.
        rentas.setIncomeAddress("A".repeat(35) + "B".repeat(35) + "C".repeat(10));

        JSONObject req = pack(rentas);
        JSONObject header = req.getJSONObject("TxnHeader");
        assertEquals("00000123456", header.getString("DrAccountNo"));
        assertEquals("S", header.getString("PaymentInstMode"));
        JSONObject line = req.getJSONArray("PymtTxnDtls").getJSONObject(0);
        // RENTAS must map to payment type RT with RENTAS transaction type TPT.
        assertEquals("RT", line.getString("PaymentType"));
        assertEquals("TPT", line.getString("RENTASTxnType"));
        assertEquals("A".repeat(35), line.getString("BeneAddress1"));
        assertEquals("B".repeat(35), line.getString("BeneAddress2"));
        assertEquals("C".repeat(10), line.getString("BeneAddress3"));
    }

    @Test
    void aBulkGivesTtLinesTheAccountsResidencyAndChargeTypeAndDuitNowLinesTheirId() {
        // The residency setting is given for account 20000000077 only, which is the debit account
        // of all three payments.
        BankBusinessConfig.HLB_DC_TT_REMITTER_RESIDENT_STATUS.setCurrentValueWithObjectID("20000000077",
                "Non-Resident");
        PaymentInfo ourTt = payment("20000000077", "TT", "10.00");
        // Payer fee type 01 must give charge type OUR. The second TT has no fee type set and must
        // give SHA.
        ourTt.setPayerFeeType("01");
        ourTt.setIncomeAddress("1 RAFFLES PLACE");
        PaymentInfo shaTt = payment("20000000077", "TT", "20.00");
        PaymentInfo duitNow = payment("20000000077", "DuitNow", "30.00");

        JSONObject req = pack(ourTt, shaTt, duitNow);
        assertEquals("B", req.getJSONObject("TxnHeader").getString("PaymentInstMode"));
        JSONArray lines = req.getJSONArray("PymtTxnDtls");
        JSONObject our = lines.getJSONObject(0);
        assertEquals("OUR", our.getJSONObject("TT").getString("TTChargeType"));
        assertEquals("Non-Resident", our.getJSONObject("TT").getString("TTRemitterResidentStatus"));
        // The TT line must not carry BeneAddress1 even though an address is set, unlike the RENTAS
        // case.
        assertFalse(our.containsKey("BeneAddress1"));
        assertEquals("SHA", lines.getJSONObject(1).getJSONObject("TT").getString("TTChargeType"));
        JSONObject dn = lines.getJSONObject(2).getJSONObject("DuitNow");
        assertEquals("DuitNow", dn.getString("DuitNowIDType"));
        // The DuitNow ID must be the income account, BENE-30.00 from the helper, and its ID type
        // DuitNow.
        assertEquals("BENE-30.00", dn.getString("DuitNowID"));
        assertFalse(lines.getJSONObject(2).containsKey("TT"));
    }

    private static PaymentInfo payment(String accNo, String useCN, String amount) {
        PaymentInfo payment = new PaymentInfo();
        payment.setAccNo(accNo);
        payment.setUseCN(useCN);
        payment.setAmount(new BigDecimal(amount));
        payment.setIncomeAccNo("BENE-" + amount);
        return payment;
    }

    private static JSONObject pack(PaymentInfo... payments) {
        // A new service is used for each call, and the body's root key is GAPIPaymentReq.
        String body = new GAPIPaymentService().pack(new BankPayRequest(null, Arrays.asList(payments)));
        return JSONObject.parseObject(body).getJSONObject("GAPIPaymentReq");
    }
}
