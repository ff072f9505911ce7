/*
 * Checks how the balance inquiry service pages across calls on one instance. The first pack asks
 * with MoreRecord N. Parsing a reply whose HasMoreRecord says more leaves isLastPage false, and
 * the next pack then echoes that reply's markers. A reply without the GAPIAccountInquiryRes root
 * must throw. Before each test the context is set for a login with a cached userCode, which pack
 * is expected to copy into UserCode.
 */
package kd.ebg.aqap.banks.hlb.dc.services.balance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.ebg.aqap.banks.hlb.dc.TestContexts;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.model.bank.BankAcnt;

class AccountInquiryApiServiceTest {

    /**
     * This is a field initializer, and JUnit makes a new test instance per method by default, so
     * each test starts with a service that holds no paging state from another test.
     */
    private final AccountInquiryApiService service = new AccountInquiryApiService();
    private BankBalanceRequest request;

    @BeforeEach
    void context() {
        // Login ID BALANCE_PAGING makes the cached userCode UC-BALANCE_PAGING, which the paging
        // test expects back in the next request.
        TestContexts.withCachedUserCode("BALANCE_PAGING");
        BankAcnt acnt = new BankAcnt();
        acnt.setAccNo("20000000001");
        request = new BankBalanceRequest(Collections.singletonList(acnt), "MYR");
    }

    @Test
    void aReplyWithMoreRecordsKeepsPagingAndTheNextPackSendsItsMarkers() {
        // Before any reply has been parsed, the service is expected to ask for the first page with
        // MoreRecord N.
        assertEquals("N", inquiry(service.pack(request)).getString("MoreRecord"));

        // HasMoreRecord is the lower-case y here, so the test also requires the flag to be read
        // without regard to case.
        service.parseMessage(request, JSONObject.parseObject("{\"GAPIAccountInquiryRes\":{\"AccountDetail\":"
                + "{\"Currency\":\"MYR\",\"AvailableBalance\":\"10.00\",\"LedgerBalance\":\"12.50\","
                + "\"HasMoreRecord\":\"y\",\"LastRecord\":\"R7\",\"Balance\":\"12.50\",\"FileName\":\"F1\"}}}"));
        assertFalse(service.isLastPage());

        // The second pack on the same instance must switch MoreRecord to Y and carry the
        // LastRecord, Balance and FileName of the parsed reply.
        JSONObject next = inquiry(service.pack(request));
        assertEquals("Y", next.getString("MoreRecord"));
        assertEquals("R7", next.getString("LastRecord"));
        assertEquals("12.50", next.getString("Balance"));
        assertEquals("F1", next.getString("FileName"));
        assertEquals("UC-BALANCE_PAGING", next.getString("UserCode"));
    }

    @Test
    void aReplyWithMoreRecordsButAnEmptyLastRecordStillAsksForTheNextPage() {
        // LastRecord is empty and HasMoreRecord is upper-case Y. Paging must still go on, so an
        // empty marker may not be taken as the end.
        service.parseMessage(request, JSONObject.parseObject("{\"GAPIAccountInquiryRes\":{\"AccountDetail\":"
                + "{\"AvailableBalance\":\"1.00\",\"LedgerBalance\":\"1.00\",\"HasMoreRecord\":\"Y\",\"LastRecord\":\"\","
                + "\"FileName\":\"F2\"}}}"));
        assertFalse(service.isLastPage());

        JSONObject next = inquiry(service.pack(request));
        assertEquals("Y", next.getString("MoreRecord"));
        assertEquals("F2", next.getString("FileName"));
    }

    @Test
    void aReplyWithoutTheInquiryRootThrows() {
        JSONObject reply = JSONObject.parseObject("{\"error\":\"invalid_request\"}");
        // The reply carries only an error key and no GAPIAccountInquiryRes, and parseMessage must
        // throw EBServiceException rather than return.
        assertThrows(EBServiceException.class, () -> service.parseMessage(request, reply));
    }

    /**
     * Unwraps the body pack returns, whose root key is GAPIAccountInquiryReq. A missing root gives
     * null here, and the asserts that follow then fail with a NullPointerException.
     */
    private static JSONObject inquiry(String body) {
        return JSONObject.parseObject(body).getJSONObject("GAPIAccountInquiryReq");
    }
}
