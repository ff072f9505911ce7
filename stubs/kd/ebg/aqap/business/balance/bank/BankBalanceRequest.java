/*
 * Stand-in for the bank-gateway platform's BankBalanceRequest (the platform is not available
 * here): the accounts and currency a balance is asked for.
 */
package kd.ebg.aqap.business.balance.bank;

import java.util.List;

import kd.ebg.egf.common.model.bank.BankAcnt;

public class BankBalanceRequest {

    private final List<BankAcnt> bankAcntList;
    private final String bankCurrency;

    public BankBalanceRequest(List<BankAcnt> bankAcntList, String bankCurrency) {
        this.bankAcntList = bankAcntList;
        this.bankCurrency = bankCurrency;
    }

    public List<BankAcnt> getBankAcntList() {
        return bankAcntList;
    }

    public String getBankCurrency() {
        return bankCurrency;
    }
}
