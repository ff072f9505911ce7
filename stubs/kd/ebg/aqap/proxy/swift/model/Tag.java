/*
 * Stand-in for the bank-gateway platform's SWIFT Tag (the platform is not available here): one
 * field of a text block, by name (such as 61) and value.
 */
package kd.ebg.aqap.proxy.swift.model;

public class Tag {

    private final String name;
    private final String tagValue;

    public Tag(String name, String tagValue) {
        this.name = name;
        this.tagValue = tagValue;
    }

    public String getName() {
        return name;
    }

    public String getTagValue() {
        return tagValue;
    }
}
