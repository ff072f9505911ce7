/*
 * Stand-in for the bank-gateway platform's EBContext (the platform is not available here): the
 * request context of the current thread, set by the host before it calls the plug-in. It holds the
 * customer, bank login and bank version, the bank parameters configured for the login, the running
 * params and result that carry state between paged calls, and the process flag and throwable that
 * a payment leaves after sending.
 */
package kd.ebg.egf.common.context;

import java.util.HashMap;
import java.util.Map;

public class EBContext {

    private static final ThreadLocal<EBContext> CONTEXT = new ThreadLocal<>();

    private String customID;
    private String bankLoginID;
    private String bankVersionID;
    private final Map<String, String> bankParameters = new HashMap<>();
    private final Map<String, String> runningParams = new HashMap<>();
    private Object result;
    private String processFlag;
    private Throwable throwableAfterSend;

    public static EBContext getContext() {
        return CONTEXT.get();
    }

    public static void setContext(EBContext context) {
        CONTEXT.set(context);
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getBankLoginID() {
        return bankLoginID;
    }

    public void setBankLoginID(String bankLoginID) {
        this.bankLoginID = bankLoginID;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public Map<String, String> getBankParameters() {
        return bankParameters;
    }

    public Map<String, String> getRunningParams() {
        return runningParams;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public void setProcessFlag(String processFlag) {
        this.processFlag = processFlag;
    }

    public Throwable getThrowableAfterSend() {
        return throwableAfterSend;
    }

    public void setThrowableAfterSend(Throwable throwableAfterSend) {
        this.throwableAfterSend = throwableAfterSend;
    }
}
