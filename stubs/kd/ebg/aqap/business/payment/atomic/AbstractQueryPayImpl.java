/*
 * Stand-in for the bank-gateway platform's AbstractQueryPayImpl (the platform is not available
 * here): keeps the paging state of a status query; pages count from "1".
 */
package kd.ebg.aqap.business.payment.atomic;

public abstract class AbstractQueryPayImpl {

    private boolean lastPage = true;
    private String currentPage = "1";

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }
}
