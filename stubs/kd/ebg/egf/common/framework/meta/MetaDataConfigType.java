/*
 * Stand-in for the bank-gateway platform's MetaDataConfigType (the platform is not available
 * here): the tags that tell connection fields from bank fields.
 */
package kd.ebg.egf.common.framework.meta;

public enum MetaDataConfigType {
    BASE_CONFIG("base_config"),
    BANKS_CONFIG("banks_config");

    private final String name;

    MetaDataConfigType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
