/*
 * Runs the pay and status jobs on example/payments.json against a stub server that is started anew
 * for each test, so one test's recorded requests never appear in the other's. Output lines are
 * found by their describe() label, and the JSON bodies the server received are decoded to check
 * how payments were batched and paged.
 */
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

class PaymentJobsTest {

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
        // This payment is sent but rejected by the bank with status RJ, while its state prints as
        // UNKNOWN.
        assertTrue(out.contains("IBG 60.00 MYR from 29999999999 to 4433221100 EPSILON LOGISTICS: UNKNOWN, "));
        assertTrue(out.contains("bank status RJ, message 'Debit account 29999999999 not found', "
                + "bank message 'ErrorCode:E102;ErrorDesc:Debit account 29999999999 not found'"));

        // Three payment requests in all: one bulk request ("B") carrying the IB, TT and DN lines,
        // then two single ones ("S"), the last for the payment from account 29999999999.
        List<JSONObject> payments = received("GAPIPaymentReq");
        assertEquals(3, payments.size());
        assertEquals("B [IB, TT, DN]", modeAndTypes(payments.get(0)));
        assertEquals("S [FT]", modeAndTypes(payments.get(1)));
        assertEquals("S [IB]", modeAndTypes(payments.get(2)));
        assertEquals("29999999999", payments.get(2).getJSONObject("TxnHeader").getString("DrAccountNo"));

        // The balance job run after paying sees the server's balance once these payments are in.
        assertTrue(ExampleRun.run(settings, "balance", "20000000002").contains("available 280.00 current 280.00"));
    }

    @Test
    void statusPagesThroughTheBanksRecordsAndMatchesThemToTheBatch() throws Exception {
        Properties settings = ExampleRun.settings(bank);
        ExampleRun.run(settings, "pay", "example/payments.json");
        // Pay runs first so that the stub server holds records for the status query to find.
        String out = ExampleRun.run(settings, "status", "example/payments.json");

        // Sorted so that the checks do not depend on the order in which the pages return records.
        List<String> lines = out.lines().sorted().collect(Collectors.toList());
        // Only four payment lines come back, fewer than the file's payments.
        assertEquals(4, lines.size());
        assertTrue(lines.get(0).startsWith("DuitNow 120.00 MYR from 20000000002 to 60123456789 GAMMA ENTERPRISE: "
                + "SUCCESS, bank status SUS"));
        assertTrue(lines.get(1).startsWith("IBG 150.00 MYR from 20000000002 to 1122334455 ALPHA TRADING SDN BHD: "
                + "SUCCESS, bank status SUS"));
        assertEquals("Loan Payment 500.00 MYR from 20000000002 to 30000000009 HLB TERM LOAN: FAIL, bank status FAIL, "
                + "bank message 'ErrorCode:E301;Insufficient available balance'", lines.get(2));
        assertTrue(lines.get(3).startsWith("TT 250.00 USD from 20000000002 to 6677889900 BETA SUPPLIES PTE LTD: "
                + "SUCCESS, bank status SUS"));

        List<JSONObject> inquiries = received("GAPITxnInquiryReq");
        // The second inquiry asks for page 2 after record id 2, which shows process was called
        // again until isLastPage().
        assertEquals(2, inquiries.size());
        assertEquals("2", inquiries.get(1).getString("RequestPageNo"));
        assertEquals("2", inquiries.get(1).getString("LastRecordId"));
        assertEquals("20000000002", inquiries.get(1).getString("AccountNo"));
    }

    /**
     * Each recorded request is the path, a space, then the body. The body after the first space is
     * parsed and its object under root is returned, so "/gapi {\"GAPIPaymentReq\":{...}}" yields
     * the inner object.
     */
    private List<JSONObject> received(String root) {
        return bank.getRequests().stream().filter(request -> request.contains(root))
                .map(request -> JSONObject.parseObject(request.substring(request.indexOf(' ') + 1)).getJSONObject(root))
                .collect(Collectors.toList());
    }

    /**
     * Returns the instruction mode and the line types, for example "B [IB, TT, DN]".
     */
    private static String modeAndTypes(JSONObject payment) {
        JSONArray lines = payment.getJSONArray("PymtTxnDtls");
        return payment.getJSONObject("TxnHeader").getString("PaymentInstMode") + " " + lines.stream()
                .map(line -> ((JSONObject) line).getString("PaymentType")).collect(Collectors.toList());
    }
}
