package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import bankserver.HlbGapiServer;

class PayJobTest {

    private HlbGapiServer bank;

    @BeforeEach
    void startBank() throws Exception {
        bank = ExampleRun.startBank();
    }

    @AfterEach
    void stopBank() {
        bank.stop();
    }

    @Test
    void paySendsRoutedPaymentsInBulkAndSingleRequestsAndRecordsTheBanksAnswers() throws Exception {
        Properties settings = ExampleRun.settings(bank);
        String out = ExampleRun.run(settings, "pay", "example/payments.json");

        assertTrue(out.contains("Cheque 80.00 MYR from 20000000002 to 5566778899 DELTA PRINTING: refused: "
                + "Payment type 'Cheque' is not supported."));
        for (String sent : new String[] {"IBG 150.00", "TT 250.00", "DuitNow 120.00", "Loan Payment 500.00"}) {
            assertTrue(out.lines().anyMatch(line -> line.startsWith(sent) && line.matches(
                    ".*: SUBMITED, bank ref TPSSTxnRefno:TP\\d{19};HLCFTxnRefno:HLCF\\w{16}, bank status PI, .*")),
                    sent);
        }
        assertTrue(out.contains("IBG 60.00 MYR from 29999999999 to 4433221100 EPSILON LOGISTICS: UNKNOWN, "));
        assertTrue(out.contains("bank status RJ, message 'Debit account 29999999999 not found', "
                + "bank message 'ErrorCode:E102;ErrorDesc:Debit account 29999999999 not found'"));

        List<JSONObject> payments = bank.getRequests().stream().filter(r -> r.contains("GAPIPaymentReq"))
                .map(r -> JSONObject.parseObject(r.substring(r.indexOf(' ') + 1)).getJSONObject("GAPIPaymentReq"))
                .collect(Collectors.toList());
        assertEquals(3, payments.size());
        assertEquals("B [IB, TT, DN]", modeAndTypes(payments.get(0)));
        assertEquals("S [FT]", modeAndTypes(payments.get(1)));
        assertEquals("S [IB]", modeAndTypes(payments.get(2)));
        assertEquals("29999999999", payments.get(2).getJSONObject("TxnHeader").getString("DrAccountNo"));

        assertTrue(ExampleRun.run(settings, "balance", "20000000002").contains("available 280.00 current 280.00"));
    }

    private static String modeAndTypes(JSONObject payment) {
        JSONArray lines = payment.getJSONArray("PymtTxnDtls");
        return payment.getJSONObject("TxnHeader").getString("PaymentInstMode") + " " + lines.stream()
                .map(line -> ((JSONObject) line).getString("PaymentType")).collect(Collectors.toList());
    }
}
