/*
 * Stand-in for the bank-gateway platform's MultiLangEnumBridge (the platform is not available
 * here): a text with its resource key and project; there are no translations.
 */
package kd.ebg.egf.common.framework.lang;

public class MultiLangEnumBridge {

    private final String description;
    private final String resourceID;
    private final String project;

    public MultiLangEnumBridge(String description, String resourceID, String project) {
        this.description = description;
        this.resourceID = resourceID;
        this.project = project;
    }
}
