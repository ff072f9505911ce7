/*
 * Stand-in for the bank-gateway platform's BankPropertyConfig (the platform is not available
 * here): a bank's property items. The platform adds no items of its own here.
 */
package kd.ebg.aqap.common.framework.properties;

import java.util.ArrayList;
import java.util.List;

public abstract class BankPropertyConfig {

    public List<PropertyConfigItem> getBankAddtionalPropertyConfigItems(boolean first, boolean second,
                                                                         boolean third) {
        return new ArrayList<>();
    }

    public abstract List<PropertyConfigItem> getAllPropertyConfigItems();

    public boolean isForeignBank() {
        return false;
    }
}
