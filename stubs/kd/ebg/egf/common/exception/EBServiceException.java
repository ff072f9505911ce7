/*
 * Stand-in for the bank-gateway platform's service exception (the platform is not available
 * here): the one runtime exception that EBExceiptionUtil hands out, carrying a message and cause.
 */
package kd.ebg.egf.common.exception;

public class EBServiceException extends RuntimeException {

    public EBServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
