package kd.ebg.aqap.banks.hlb.dc.services.detail;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.ebg.aqap.banks.hlb.dc.TestContexts;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;
import kd.ebg.aqap.proxy.oversea.repository.OverseaDetailRepository;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.model.bank.BankAcnt;

class StatementHandlersTest {

    @Test
    void eachHandlerRefusesTheOthersFileNames() {
        HLB_DC_MT940_Handler mt940 = new HLB_DC_MT940_Handler();
        HLB_DC_MT942_Handler mt942 = new HLB_DC_MT942_Handler();
        assertTrue(mt940.isNeedToProcessFile("HLB_MT940_20000000001_261215.txt"));
        assertFalse(mt940.isNeedToProcessFile("HLB_MT942_20000000001_261216.txt"));
        assertTrue(mt942.isNeedToProcessFile("HLB_MT942_20000000001_261216.txt"));
        assertFalse(mt942.isNeedToProcessFile("HLB_MT940_20000000001_261215.txt"));
    }

    @Test
    void aStoredDetailWithAnUnknownDebitCreditFlagFailsTheQuery() {
        TestContexts.withCachedUserCode("DETAIL_FLAG");
        OverseaDetail detail = new OverseaDetail();
        detail.setCustomId("C-TEST");
        detail.setNumber("20000000055");
        detail.setTxDate(LocalDate.of(2026, 12, 1));
        detail.setCordFlag("REVERSAL");
        detail.setTxAmt(BigDecimal.TEN);
        SpringContextUtil.getBean(OverseaDetailRepository.class).saveAll(Collections.singletonList(detail));
        BankAcnt acnt = new BankAcnt();
        acnt.setAccNo("20000000055");

        EBServiceException error = assertThrows(EBServiceException.class, () -> new DetailImpl()
                .hisDetail(new BankDetailRequest(acnt, LocalDate.of(2026, 12, 1), LocalDate.of(2026, 12, 1), null)));
        assertTrue(error.getMessage().contains("REVERSAL"));
    }
}
