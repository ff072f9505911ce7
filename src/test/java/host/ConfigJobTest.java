/*
 * Runs the config job from the plain settings file, with no stub server started, and checks the
 * printed registration: login fields and their types in order, a default value, the PGP fields,
 * the property items and the residency value for two accounts.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ConfigJobTest {

    @Test
    void configListsFieldsInOrderAndTheResidencyItemPerAccount() throws Exception {
        String out = ExampleRun.run(ExampleRun.settings(), "config", "20000000002");

        // Login-field lines are the only ones indented by two spaces. Cutting from " default"
        // keeps key and type, so "  api_url [base_config] default 'x'" becomes "api_url
        // [base_config]".
        List<String> fields = out.lines().filter(line -> line.startsWith("  "))
                .map(line -> line.trim().replaceAll(" default .*", "")).collect(Collectors.toList());
        assertEquals(Arrays.asList("api_url [base_config]", "api_port [base_config]",
                "exchangeProtocol [base_config]", "timeout [base_config]", "api_charset [base_config]",
                "sftp_ip [null]", "sftp_port [null]", "sftp_user [null]", "sftp_password [null]",
                "client_id [banks_config]", "client_secret [banks_config]", "redirect_uri [banks_config]",
                "auth_code [banks_config]", "company_code [banks_config]", "tpss_id [banks_config]",
                "transaction_status_url [banks_config]", "account_inquiry_url [banks_config]",
                "payment_url [banks_config]"), fields);
        assertTrue(out.contains("  exchangeProtocol [base_config] default 'HTTPS'"));
        assertTrue(out.contains("pgp fields: is_need_pgp, bank_pgp_public_key, custom_pgp_private_key, "
                + "custom_pgp_private_key_ciper"));
        // The residency item must be the last property item listed.
        assertTrue(out.lines().anyMatch(line -> line.startsWith("property items: ")
                && line.endsWith("hlb_dc_tt_remitter_resident_status")));
        // The two accounts print different statuses, Non-Resident for 20000000002 and Resident for
        // 12345678901, so the value is looked up per account.
        assertTrue(out.contains("TT remitter resident status of 20000000002: Non-Resident"));

        String other = ExampleRun.run(ExampleRun.settings(), "config", "12345678901");
        assertTrue(other.contains("TT remitter resident status of 12345678901: Resident"));
    }
}
