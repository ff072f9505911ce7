/*
 * Stand-in for the bank-gateway platform's IQueryPay (the platform is not available here): a
 * payment status service; the host calls process until isLastPage.
 */
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;

public interface IQueryPay extends IBankService {

    EBBankPayResponse process(BankPayRequest request);

    String pack(BankPayRequest request);

    EBBankPayResponse parse(BankPayRequest request, String responseBody);

    int getBatchSize();

    boolean isSupportPage();

    boolean isLastPage();
}
