/*
 * Stand-in for the bank-gateway platform's AbstractBalanceImpl (the platform is not available
 * here): keeps the paging state and fills a BalanceInfo with the account, the currency (as the
 * bank gives it, else as requested) and the amounts parsed from the bank's text.
 */
package kd.ebg.aqap.business.balance.atomic;

import java.math.BigDecimal;

import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;

public abstract class AbstractBalanceImpl {

    private boolean lastPage = true;

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    protected void setBankAcnt(BalanceInfo balanceInfo, BankAcnt acnt) {
        balanceInfo.setAccNo(acnt.getAccNo());
    }

    protected void setBankCurrency(BalanceInfo balanceInfo, String requestCurrency, String bankCurrency) {
        balanceInfo.setCurrency(StringUtils.isNotEmpty(bankCurrency) ? bankCurrency : requestCurrency);
    }

    protected void setAvailableBalance(BalanceInfo balanceInfo, String amount) {
        balanceInfo.setAvailableBalance(new BigDecimal(amount));
    }

    protected void setCurrentBalance(BalanceInfo balanceInfo, String amount) {
        balanceInfo.setCurrentBalance(new BigDecimal(amount));
    }
}
