/*
 * Stand-in for the bank-gateway platform's AbstractPayImpl (the platform is not available here):
 * the base of payment services, with the process flags a payment leaves on the context.
 */
package kd.ebg.aqap.business.payment.atomic;

public abstract class AbstractPayImpl {

    public static final String PROCESS_PACK = "pack";
    public static final String PROCESS_PARSE = "parse";
}
