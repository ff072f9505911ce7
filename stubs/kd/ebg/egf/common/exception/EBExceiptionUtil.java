/*
 * Stand-in for the bank-gateway platform's EBExceiptionUtil (the platform is not available here):
 * every factory returns an EBServiceException with the message and, where given, the cause.
 */
package kd.ebg.egf.common.exception;

public class EBExceiptionUtil {

    public static EBServiceException serviceException(String message) {
        return new EBServiceException(message, null);
    }

    public static EBServiceException serviceException(String message, Throwable cause) {
        return new EBServiceException(message, cause);
    }

    public static EBServiceException preCheckException(String message) {
        return new EBServiceException(message, null);
    }

    public static EBServiceException payFailException(String message, Throwable cause) {
        return new EBServiceException(message, cause);
    }
}
