/*
 * Stand-in for the bank-gateway platform's PropertyConfigItem (the platform is not available
 * here): a property item with its builder. The host sets its value per object (for an account
 * item, per account number); an object without a value gets the first default value.
 */
package kd.ebg.aqap.common.framework.properties;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class PropertyConfigItem {

    private String key;
    private MultiLangEnumBridge mlName;
    private List<MultiLangEnumBridge> mlDesc;
    private List<MultiLangEnumBridge> mlSourceNames;
    private List<String> sourceValues;
    private List<String> defaultValues;
    private boolean isAccNo;
    private final Map<String, String> valuesByObjectID = new ConcurrentHashMap<>();

    public static Builder builder() {
        return new Builder();
    }

    public String getKey() {
        return key;
    }

    public String getCurrentValueWithObjectID(String objectID) {
        String value = valuesByObjectID.get(objectID);
        if (value == null && defaultValues != null && !defaultValues.isEmpty()) {
            return defaultValues.get(0);
        }
        return value;
    }

    public void setCurrentValueWithObjectID(String objectID, String value) {
        valuesByObjectID.put(objectID, value);
    }

    public static class Builder {
        private final PropertyConfigItem item = new PropertyConfigItem();

        public Builder key(String key) {
            item.key = key;
            return this;
        }

        public Builder mlName(MultiLangEnumBridge mlName) {
            item.mlName = mlName;
            return this;
        }

        public Builder mlDesc(List<MultiLangEnumBridge> mlDesc) {
            item.mlDesc = mlDesc;
            return this;
        }

        public Builder mlSourceNames(List<MultiLangEnumBridge> mlSourceNames) {
            item.mlSourceNames = mlSourceNames;
            return this;
        }

        public Builder sourceValues(List<String> sourceValues) {
            item.sourceValues = sourceValues;
            return this;
        }

        public Builder defaultValues(List<String> defaultValues) {
            item.defaultValues = defaultValues;
            return this;
        }

        public Builder isAccNo(boolean isAccNo) {
            item.isAccNo = isAccNo;
            return this;
        }

        public PropertyConfigItem build() {
            return item;
        }
    }
}
