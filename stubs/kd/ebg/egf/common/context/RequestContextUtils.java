/*
 * Stand-in for the bank-gateway platform's RequestContextUtils (the platform is not available
 * here): reads the bank parameters and reads and writes the running params of the current
 * thread's EBContext.
 */
package kd.ebg.egf.common.context;

public class RequestContextUtils {

    public static String getBankParameterValue(String key) {
        return EBContext.getContext().getBankParameters().get(key);
    }

    public static String getRunningParam(String key) {
        return EBContext.getContext().getRunningParams().get(key);
    }

    public static void setRunningParam(String key, String value) {
        EBContext.getContext().getRunningParams().put(key, value);
    }
}
