/*
 * Stand-in for the bank-gateway platform's BankDetailRequest (the platform is not available here):
 * the account, date range and currency that details are asked for.
 */
package kd.ebg.aqap.business.detail.bank;

import java.time.LocalDate;

import kd.ebg.egf.common.model.bank.BankAcnt;

public class BankDetailRequest {

    private final BankAcnt acnt;
    private final LocalDate startDate;
    private final LocalDate endDate;
    private final String bankCurrency;

    public BankDetailRequest(BankAcnt acnt, LocalDate startDate, LocalDate endDate, String bankCurrency) {
        this.acnt = acnt;
        this.startDate = startDate;
        this.endDate = endDate;
        this.bankCurrency = bankCurrency;
    }

    public BankAcnt getAcnt() {
        return acnt;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    public String getBankCurrency() {
        return bankCurrency;
    }
}
