/*
 * Stand-in for the bank-gateway platform's BankLoginConfig (the platform is not available here):
 * one field of a bank login's configuration, with its key, name, description, default value,
 * flags, input type, choices and type tag.
 */
package kd.ebg.egf.common.model.bank.login;

import java.util.List;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankLoginConfig {

    private final String key;
    private final MultiLangEnumBridge name;
    private MultiLangEnumBridge desc;
    private final String value;
    private final boolean readOnly;
    private final boolean secret;
    private final boolean multiSelect;
    private final String inputType;
    private final List<MultiLangEnumBridge> sourceNames;
    private final List<String> sourceValues;
    private String type;
    private boolean integer;
    private int maxValueNum;

    public BankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc, String value,
                           boolean readOnly, boolean secret, boolean multiSelect, String inputType,
                           List<MultiLangEnumBridge> sourceNames, List<String> sourceValues) {
        this.key = key;
        this.name = name;
        this.desc = desc;
        this.value = value;
        this.readOnly = readOnly;
        this.secret = secret;
        this.multiSelect = multiSelect;
        this.inputType = inputType;
        this.sourceNames = sourceNames;
        this.sourceValues = sourceValues;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDesc(MultiLangEnumBridge desc) {
        this.desc = desc;
    }

    public BankLoginConfig set2Integer() {
        this.integer = true;
        return this;
    }

    public BankLoginConfig set2MaxValueNum(int maxValueNum) {
        this.maxValueNum = maxValueNum;
        return this;
    }
}
