/*
 * Writes MT940 and MT942 files, dated from the current clock, into a temporary folder and runs the
 * statement job over it. The checks cover the printed balances and the details that the date query
 * returns. Dates follow the real day, so the expectations hold on any day. MT940 entries dated
 * yesterday come back through the history query; the MT942 entries dated today come back through
 * the today query, and an MT942 entry dated yesterday does not.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StatementJobTest {

    /**
     * JUnit gives each test method a new empty folder.
     */
    @TempDir
    Path dir;

    @Test
    void statementReadsMt940AndTodaysMt942EntriesAndQueriesThemByDate() throws Exception {
        LocalDate today = LocalDate.now();
        LocalDate yesterday = today.minusDays(1);
        // Files use six-digit yyMMdd dates. Each :61: line appends the four-digit MMdd entry date
        // taken from y.substring(2).
        String y = yesterday.format(DateTimeFormatter.ofPattern("yyMMdd"));
        String t = today.format(DateTimeFormatter.ofPattern("yyMMdd"));
        Files.write(dir.resolve("HLB_MT940_20000000001_" + y + ".txt"), Arrays.asList(
                "{1:F01HLBBMYKLAXXX0000000000}{2:O940HLBBMYKLAXXX}{4:", ":20:STMT1", ":25:20000000001",
                ":28C:00360/001", ":60F:D" + y + "MYR1000,00", ":61:" + y + y.substring(2) + "C2500,00NTRFINV-1//HLB1",
                "OMEGA RETAIL", ":86:IBG CREDIT", ":61:" + y + y.substring(2) + "D300,00NTRFINV-2//HLB2",
                ":62F:C" + y + "MYR1200,00", ":64:C" + y + "MYR900,00", "-}"));
        Files.write(dir.resolve("HLB_MT942_20000000001_" + t + ".txt"), Arrays.asList(
                "{1:F01HLBBMYKLAXXX0000000000}{2:O942HLBBMYKLAXXX}{4:", ":20:INTRA1", ":25:20000000001",
                ":34F:MYRD0,00", ":61:" + t + t.substring(2) + "C300,00NTRFREF-A//HLB10", "KAPPA FOODS",
                ":61:" + y + y.substring(2) + "D40,00NTRFREF-OLD//HLB11", ":61:" + t + t.substring(2)
                        + "D75,25NTRFREF-B//HLB12", ":86:BILL PAYMENT", "-}"));

        List<String> history = statement("C-HISTORY", "20000000001", yesterday);
        // The opening D1000,00 prints as -1000.00, since a debit mark becomes a negative sign. The
        // running balances trace -1000.00 + 2500.00 = 1500.00, then 1500.00 - 300.00 = 1200.00,
        // which matches the closing C1200,00.
        assertEquals(Arrays.asList("balance 20000000001 MYR at " + yesterday + "T00:00: opening -1000.00, "
                        + "closing 1200.00, available 900.00",
                yesterday + " debit 0 credit 2500.00 balance 1500.00 MYR | OMEGA RETAIL | NTRF inv-1 HLB1 IBG CREDIT",
                yesterday + " debit 300.00 credit 0 balance 1200.00 MYR |  | NTRF inv-2 HLB2"), history);

        List<String> current = statement("C-TODAY", "20000000001", today);
        // subList(1, ...) skips the first line, the balance line that the file pass prints again
        // on this run.
        assertEquals(Arrays.asList(today + " debit 0 credit 300.00 balance null MYR | KAPPA FOODS | NTRF ref-a HLB10",
                today + " debit 75.25 credit 0 balance null MYR |  | NTRF ref-b HLB12 BILL PAYMENT"),
                current.subList(1, current.size()));
    }

    @Test
    void eachMessageOfAFileKeepsItsAccountAndReversalsAndDebitBalancesKeepTheirSign() throws Exception {
        LocalDate today = LocalDate.now();
        LocalDate yesterday = today.minusDays(1);
        String y = yesterday.format(DateTimeFormatter.ofPattern("yyMMdd"));
        String t = today.format(DateTimeFormatter.ofPattern("yyMMdd"));
        // One file holds two messages for different :25: accounts, and each message's entries must
        // stay under its own account.
        Files.write(dir.resolve("HLB_MT940_MULTI_" + y + ".txt"), Arrays.asList(
                "{1:F01HLBBMYKLAXXX0000000000}{2:O940HLBBMYKLAXXX}{4:", ":20:STMT1", ":25:20000000001",
                ":60F:C" + y + "MYR10,00", ":61:" + y + y.substring(2) + "C5,00NTRFINV-1", ":62F:C" + y + "MYR15,00",
                "-}", "{1:F01HLBBMYKLAXXX0000000000}{2:O940HLBBMYKLAXXX}{4:", ":20:STMT2", ":25:20000000002",
                ":60F:D" + y + "MYR100,00", ":61:" + y + y.substring(2) + "RD50,00NTRFREV-1",
                ":61:" + y + y.substring(2) + "RC20,00NTRFREV-2", ":62F:D" + y + "MYR70,00", ":64:D" + y + "MYR70,00",
                "-}"));
        Files.write(dir.resolve("HLB_MT942_MULTI_" + t + ".txt"), Arrays.asList(
                "{1:F01HLBBMYKLAXXX0000000000}{2:O942HLBBMYKLAXXX}{4:", ":20:INTRA1", ":25:20000000001",
                ":34F:MYRD0,00", ":61:" + t + t.substring(2) + "C300,00NTRFREF-A", "-}",
                "{1:F01HLBBMYKLAXXX0000000000}{2:O942HLBBMYKLAXXX}{4:", ":20:INTRA2", ":25:20000000002",
                ":34F:USDD0,00", ":61:" + t + t.substring(2) + "RD45,00NTRFREF-R", "-}"));

        // Reversal marks flip the side: RD50,00 prints as a credit of 50.00 and RC20,00 as a debit
        // of 20.00. From -100.00 the balances run to -50.00 and then -70.00, matching the closing
        // D70,00.
        assertEquals(Arrays.asList("balance 20000000001 MYR at " + yesterday + "T00:00: opening 10.00, closing 15.00, "
                        + "available null",
                "balance 20000000002 MYR at " + yesterday + "T00:00: opening -100.00, closing -70.00, available -70.00",
                yesterday + " debit 0 credit 50.00 balance -50.00 MYR |  | NTRF rev-1",
                yesterday + " debit 20.00 credit 0 balance -70.00 MYR |  | NTRF rev-2"),
                statement("C-MULTI-HISTORY", "20000000002", yesterday));
        List<String> current = statement("C-MULTI-TODAY", "20000000002", today);
        // subList(2, ...) skips the two balance lines, one per MT940 message, that the file pass
        // prints again.
        assertEquals(Arrays.asList(today + " debit 0 credit 45.00 balance null USD |  | NTRF ref-r"),
                current.subList(2, current.size()));
    }

    /**
     * Runs the statement job on the folder for that day, as a customer of its own, since every run
     * saves the files' details again.
     */
    private List<String> statement(String customId, String accNo, LocalDate day) throws Exception {
        Properties settings = ExampleRun.settings();
        settings.setProperty("customId", customId);
        // FROM and TO are the same day, so a run for today goes through detail() and a run for
        // yesterday through hisDetail().
        String out = ExampleRun.run(settings, "statement", dir.toString(), accNo, day.toString(), day.toString());
        return out.lines().collect(Collectors.toList());
    }
}
