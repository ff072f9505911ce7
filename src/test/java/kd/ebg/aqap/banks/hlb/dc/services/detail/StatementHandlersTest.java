/*
 * Covers the statement side of the plug-in. The MT940 and MT942 handlers choose files by name. An
 * MT940 handler fed several statement files appends each file's transactions to one shared list,
 * with each balance running from that file's own opening balance. DetailImpl.hisDetail fails on a
 * stored detail whose debit/credit flag it does not know. The last test saves through the
 * OverseaDetailRepository bean from SpringContextUtil, so it needs that context.
 */
package kd.ebg.aqap.banks.hlb.dc.services.detail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kd.ebg.aqap.banks.hlb.dc.TestContexts;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;
import kd.ebg.aqap.proxy.oversea.repository.OverseaDetailRepository;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.model.bank.BankAcnt;

class StatementHandlersTest {

    @Test
    void eachHandlerRefusesTheOthersFileNames() {
        HLB_DC_MT940_Handler mt940 = new HLB_DC_MT940_Handler();
        HLB_DC_MT942_Handler mt942 = new HLB_DC_MT942_Handler();
        // The two names differ only in the MT940 or MT942 tag, and each handler must accept its
        // own and refuse the other's.
        assertTrue(mt940.isNeedToProcessFile("HLB_MT940_20000000001_261215.txt"));
        assertFalse(mt940.isNeedToProcessFile("HLB_MT942_20000000001_261216.txt"));
        assertTrue(mt942.isNeedToProcessFile("HLB_MT942_20000000001_261216.txt"));
        assertFalse(mt942.isNeedToProcessFile("HLB_MT940_20000000001_261215.txt"));
    }

    @Test
    void statementsProcessedIntoOneListKeepTheirOwnRunningBalances(@TempDir Path dir) throws Exception {
        TestContexts.withCachedUserCode("DETAIL_SHARED_LIST");
        HLB_DC_MT940_Handler handler = new HLB_DC_MT940_Handler();
        // initContext gets the context that TestContexts has just set on this thread.
        handler.initContext(EBContext.getContext());
        List<OverseaDetail> details = new ArrayList<>();
        // Each row holds the date, the opening balance and one entry. The first file opens at
        // 1000,00 with a credit of 100,00, and the second opens at 1100,00 with a debit of 50,00.
        // Amounts use the comma as decimal mark, as SWIFT MT messages do.
        String[][] statements = {{"261201", "1000,00", "C100,00"}, {"261202", "1100,00", "D50,00"}};
        for (String[] statement : statements) {
            File file = dir.resolve("HLB_MT940_20000000066_" + statement[0] + ".txt").toFile();
            // Lines are :25: with the account, :60F: with an opening credit balance, date and
            // currency, and :61: with the value date, the entry date (the date without its year,
            // e.g. 1201 from 261201), the D/C mark and amount, then NTRF and a reference. :62F: is
            // 0,00 in both files, so the expected balances can only come from the opening balance
            // plus the entry.
            Files.write(file.toPath(), Arrays.asList(":25:20000000066", ":60F:C" + statement[0] + "MYR" + statement[1],
                    ":61:" + statement[0] + statement[0].substring(2) + statement[2] + "NTRFREF",
                    ":62F:C" + statement[0] + "MYR0,00"));
            // Every call shares the same details list, while the two other lists are new each
            // time.
            handler.processFile(file, details, new ArrayList<>(), new ArrayList<>());
        }
        // 1000.00 + 100.00 gives 1100.00 for the first file, and 1100.00 - 50.00 gives 1050.00 for
        // the second, printed with scale 2 by BigDecimal.toString.
        assertEquals(Arrays.asList("1100.00", "1050.00"),
                details.stream().map(detail -> detail.getBalance().toString()).collect(Collectors.toList()));
    }

    @Test
    void aStoredDetailWithAnUnknownDebitCreditFlagFailsTheQuery() {
        TestContexts.withCachedUserCode("DETAIL_FLAG");
        OverseaDetail detail = new OverseaDetail();
        // The custom ID matches the C-TEST that TestContexts puts in the context, and the flag
        // REVERSAL is neither a debit nor a credit mark.
        detail.setCustomId("C-TEST");
        detail.setNumber("20000000055");
        detail.setTxDate(LocalDate.of(2026, 12, 1));
        detail.setCordFlag("REVERSAL");
        detail.setTxAmt(BigDecimal.TEN);
        SpringContextUtil.getBean(OverseaDetailRepository.class).saveAll(Collections.singletonList(detail));
        BankAcnt acnt = new BankAcnt();
        acnt.setAccNo("20000000055");

        // A query over that single day for the same account must throw, and the message must name
        // the unknown flag.
        EBServiceException error = assertThrows(EBServiceException.class, () -> new DetailImpl()
                .hisDetail(new BankDetailRequest(acnt, LocalDate.of(2026, 12, 1), LocalDate.of(2026, 12, 1), null)));
        assertTrue(error.getMessage().contains("REVERSAL"));
    }
}
