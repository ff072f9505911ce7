/*
 * Stand-in for the bank-gateway platform's IBalance (the platform is not available here): a
 * balance service; the host calls process until isLastPage.
 */
package kd.ebg.aqap.business.balance.atomic;

import com.alibaba.fastjson.JSONObject;

import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;

public interface IBalance extends IBankService {

    EBBankBalanceResponse process(BankBalanceRequest request);

    String pack(BankBalanceRequest request);

    EBBankBalanceResponse parse(BankBalanceRequest request, String response);

    EBBankBalanceResponse parseMessage(BankBalanceRequest request, JSONObject responseBody);

    boolean isLastPage();
}
