/*
 * Stand-in for the bank-gateway platform's BusiImplInfo (the platform is not available here).
 */
package kd.ebg.aqap.business.payment.atomic;

public class BusiImplInfo {

    private String packageKey;

    public void setPackageKey(String packageKey) {
        this.packageKey = packageKey;
    }
}
