/*
 * Checks the balance job and the token and user-code services against one stub G-API server,
 * shared by the whole class. Each test takes settings from ExampleRun.settings(bank), which point
 * at that server under a new bank login, so a token obtained in one test is never reused in
 * another. Request counts are read from the server's recorded request list.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import bankserver.HlbGapiServer;
import kd.ebg.aqap.banks.hlb.dc.services.token.TokenApiService;
import kd.ebg.aqap.banks.hlb.dc.services.usercode.UserCodeApiService;
import kd.ebg.egf.common.exception.EBServiceException;

class BalanceJobTest {

    private static HlbGapiServer bank;

    @BeforeAll
    static void startBank() throws Exception {
        bank = ExampleRun.startBank();
    }

    @AfterAll
    static void stopBank() {
        bank.stop();
    }

    @Test
    void balancePrintsTheBanksBalancesAndNothingForAnUnknownAccount() throws Exception {
        Properties settings = ExampleRun.settings(bank);
        assertTrue(ExampleRun.run(settings, "balance", "20000000001")
                .contains("20000000001 MYR available 145000.00 current 150000.00 at "));
        assertTrue(ExampleRun.run(settings, "balance", "20000000003", "USD")
                .contains("20000000003 USD available 52000.50 current 52000.50 at "));

        String unknown = ExampleRun.run(settings, "balance", "99999999999");
        // trim removes the line separator that println adds after the only line.
        assertEquals("no balance for 99999999999", unknown.trim());
    }

    @Test
    void tokenAndUserCodeAreAskedForOnceInAContext() throws Exception {
        // start() alone installs the context the two services read. The count taken before the
        // calls excludes requests that earlier tests made to the shared server.
        ExampleHost.start(ExampleRun.settings(bank));
        int before = bank.getRequests().size();

        String userCode = UserCodeApiService.getUserCode();
        assertEquals(userCode, UserCodeApiService.getUserCode());
        String token = TokenApiService.getAccessToken();
        assertEquals(token, TokenApiService.getAccessToken());

        // Each value is asked for twice, yet only two requests arrive, one to /token and then one
        // to /gapi, so both values are kept within the context after the first call.
        assertEquals(2, bank.getRequests().size() - before);
        assertTrue(bank.getRequests().get(before).startsWith("/token "));
        assertTrue(bank.getRequests().get(before + 1).startsWith("/gapi {\"gapi\""));
    }

    @Test
    void aWrongClientSecretEndsInTheBanksRefusal() throws Exception {
        Properties settings = ExampleRun.settings(bank);
        settings.setProperty("bank.client_secret", "wrong-secret");
        ExampleHost.start(settings);

        EBServiceException refusal = assertThrows(EBServiceException.class, TokenApiService::getAccessToken);
        assertTrue(refusal.getMessage().contains("\"error\":\"invalid_client\""));
        // The refusal ends the balance job with an error line, so no balance is printed.
        assertFalse(ExampleRun.run(settings, "balance", "20000000001").contains("available"));
    }
}
