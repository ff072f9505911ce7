/*
 * Stand-in for the bank-gateway platform's ResManager (the platform is not available here): there
 * are no translations, so loadKDString returns the default text it is given.
 */
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resourceID, String project, Object... args) {
        return text;
    }
}
