/*
 * Stand-in for the bank-gateway platform's IDetail (the platform is not available here): today's
 * transaction details.
 */
package kd.ebg.aqap.business.detail.atomic;

import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;

public interface IDetail extends IBankService {

    EBBankDetailResponse detail(BankDetailRequest request);
}
