/*
 * Stand-in for the bank-gateway platform's IBankService (the platform is not available here): the
 * type of every service class a bank plug-in registers.
 */
package kd.ebg.egf.common.framework.bank.api;

public interface IBankService {

    String getDeveloper();

    String getBizCode();

    String getBizDesc();
}
