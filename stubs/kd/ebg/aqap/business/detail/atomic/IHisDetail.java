/*
 * Stand-in for the bank-gateway platform's IHisDetail (the platform is not available here):
 * transaction details of earlier days.
 */
package kd.ebg.aqap.business.detail.atomic;

import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;

public interface IHisDetail extends IBankService {

    EBBankDetailResponse hisDetail(BankDetailRequest request);
}
