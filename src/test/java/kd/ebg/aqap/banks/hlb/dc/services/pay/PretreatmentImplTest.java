/*
 * Checks that PretreatmentImpl.appendData refuses a payment whose sub-business type is
 * pay_for_salary, even with a useCN of IBG, naming the type in its message and leaving
 * implClassName unset.
 */
package kd.ebg.aqap.banks.hlb.dc.services.pay;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;

class PretreatmentImplTest {

    @Test
    void aPaymentOfAnotherSubBusinessTypeIsRefusedWhateverItsUseCN() {
        PaymentInfo salary = new PaymentInfo();
        salary.setSubBizType("pay_for_salary");
        salary.setUseCN("IBG");

        EBServiceException refusal = assertThrows(EBServiceException.class,
                () -> new PretreatmentImpl().appendData(salary));
        assertTrue(refusal.getMessage().contains("pay_for_salary"));
        assertNull(salary.getImplClassName());
    }
}
